/*
 * Holds fixed integer identifiers for string resources, grouped in the nested StringIds class.
 * BaseRequestTask imports StringIds and passes these numbers to Context.getString and
 * Toast.makeText. Each value therefore works only while it equals the identifier the build gives
 * the matching string; the literals are not linked to the generated resource class, and nothing
 * here checks them.
 */
package com.sybevel.postemobilestore.service.network;

/**
 * Declares nothing besides StringIds and serves only as a namespace for it.
 */
public final class AppResIds {
    /**
     * Every entry is a compile-time int constant, so Java copies its value into each class that
     * reads it. After a number here changes, code that uses it must be recompiled to pick up the
     * new value.
     */
    public final static class StringIds {
        /**
         * Entries are listed in ascending numeric order, which here also follows the alphabetical
         * order of the names. A new entry goes where its number falls, so a value out of step with
         * its neighbours stands out.
         */
        public final static int abc_action_bar_home_description = 2131689596;
        public final static int abc_action_bar_up_description = 2131689597;
        public final static int abc_action_menu_overflow_description = 2131689598;
        public final static int abc_action_mode_done = 2131689599;
        public final static int abc_activity_chooser_view_see_all = 2131689600;
        public final static int abc_activitychooserview_choose_application = 2131689601;
        public final static int abc_capital_off = 2131689602;
        public final static int abc_capital_on = 2131689603;
        public final static int abc_font_family_body_1_material = 2131689604;
        public final static int abc_font_family_body_2_material = 2131689605;
        public final static int abc_font_family_button_material = 2131689606;
        public final static int abc_font_family_caption_material = 2131689607;
        public final static int abc_font_family_display_1_material = 2131689608;
        public final static int abc_font_family_display_2_material = 2131689609;
        public final static int abc_font_family_display_3_material = 2131689610;
        public final static int abc_font_family_display_4_material = 2131689611;
        public final static int abc_font_family_headline_material = 2131689612;
        public final static int abc_font_family_menu_material = 2131689613;
        public final static int abc_font_family_subhead_material = 2131689614;
        public final static int abc_font_family_title_material = 2131689615;
        public final static int abc_search_hint = 2131689616;
        public final static int abc_searchview_description_clear = 2131689617;
        public final static int abc_searchview_description_query = 2131689618;
        public final static int abc_searchview_description_search = 2131689619;
        public final static int abc_searchview_description_submit = 2131689620;
        public final static int abc_searchview_description_voice = 2131689621;
        public final static int abc_shareactionprovider_share_with = 2131689622;
        public final static int abc_shareactionprovider_share_with_application = 2131689623;
        public final static int abc_toolbar_collapse_description = 2131689624;
        public final static int afterDateMsg = 2131689651;
        public final static int app_name = 2131689717;
        public final static int appbar_scrolling_view_behavior = 2131689719;
        public final static int backward = 2131689748;
        public final static int beforeDateMsg = 2131689751;
        public final static int bottom_sheet_behavior = 2131689775;
        public final static int cab_title = 2131689791;
        public final static int cab_title_elements = 2131689792;
        public final static int cab_title_one_element = 2131689793;
        public final static int character_counter_pattern = 2131689839;
        public final static int common_google_play_services_enable_button = 2131689870;
        public final static int common_google_play_services_enable_text = 2131689871;
        public final static int common_google_play_services_enable_title = 2131689872;
        public final static int common_google_play_services_install_button = 2131689873;
        public final static int common_google_play_services_install_text = 2131689874;
        public final static int common_google_play_services_install_title = 2131689875;
        public final static int common_google_play_services_notification_channel_name = 2131689876;
        public final static int common_google_play_services_notification_ticker = 2131689877;
        public final static int common_google_play_services_unknown_issue = 2131689878;
        public final static int common_google_play_services_unsupported_text = 2131689879;
        public final static int common_google_play_services_update_button = 2131689880;
        public final static int common_google_play_services_update_text = 2131689881;
        public final static int common_google_play_services_update_title = 2131689882;
        public final static int common_google_play_services_updating_text = 2131689883;
        public final static int common_google_play_services_wear_update_text = 2131689884;
        public final static int common_open_on_phone = 2131689885;
        public final static int common_signin_button_text = 2131689886;
        public final static int common_signin_button_text_long = 2131689887;
        public final static int contactLoaded = 2131689903;
        public final static int contactLoadedErr = 2131689904;
        public final static int contactSaved = 2131689905;
        public final static int deleteActionItem = 2131689950;
        public final static int emailError = 2131690040;
        public final static int errorNotConnected = 2131690072;
        public final static int errorOnLocation = 2131690075;
        public final static int errorPayload = 2131690077;
        /**
         * Read by BaseRequestTask.handleResponse as the message of the dialog shown when a request
         * yields no response, with "(APP_001)" appended.
         */
        public final static int errorServiceUnavailable = 2131690079;
        /**
         * The string must be JSON that Gson can map onto every response class used with
         * BaseRequestTask.post. post parses it as the response when the server sends an empty body
         * or the exchange throws. If it does not parse, the exception leaves post and sendRequest
         * returns null.
         */
        public final static int errorServiceUnavailableJson = 2131690080;
        public final static int errorTimeoutDisp = 2131690083;
        public final static int errorTimeoutInfo = 2131690084;
        public final static int errorTimeoutInfoJson = 2131690085;
        public final static int fattone = 2131690111;
        public final static int fiscalCodeError = 2131690143;
        public final static int fiscalCodeError2 = 2131690144;
        public final static int fiscalCodeError3 = 2131690145;
        public final static int fiscalCodeError4 = 2131690146;
        public final static int fiscalCodeError5 = 2131690147;
        public final static int forward = 2131690160;
        public final static int gcm_fallback_notification_channel_label = 2131690193;
        /**
         * Shown in a long toast by BaseRequestTask.onPreExecute when required permissions are
         * missing, just before the activity is finished.
         */
        public final static int genericError = 2131690194;
        public final static int info = 2131690233;
        public final static int informations = 2131690244;
        public final static int modifyAuthorizationsDone = 2131690380;
        public final static int nameError = 2131690397;
        public final static int noConnection = 2131690415;
        public final static int password_toggle_content_description = 2131690483;
        public final static int path_password_eye = 2131690485;
        public final static int path_password_eye_mask_strike_through = 2131690486;
        public final static int path_password_eye_mask_visible = 2131690487;
        public final static int path_password_strike_through = 2131690488;
        public final static int permissionMessage = 2131690500;
        public final static int phoneError = 2131690513;
        public final static int pm_stub = 2131690560;
        public final static int prgsMessage = 2131690597;
        public final static int prgsTitle = 2131690598;
        /**
         * Title of both error dialogs in BaseRequestTask.handleResponse.
         */
        public final static int resultTitle = 2131690653;
        public final static int ricarica_sim_checkbox = 2131690657;
        public final static int search_menu_title = 2131690674;
        public final static int selectAllActionItem = 2131690689;
        public final static int settingUp = 2131690717;
        public final static int share_label = 2131690718;
        public final static int skip = 2131690759;
        public final static int startNow = 2131690770;
        public final static int status_bar_notification_info_overflow = 2131690772;
        public final static int surnameError = 2131690823;
    }
}

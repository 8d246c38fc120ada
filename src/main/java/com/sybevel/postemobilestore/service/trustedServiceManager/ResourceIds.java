/*
 * Groups int constants, one per name, in a nested StringResources class. Each value is a literal,
 * so these are compile-time constants that Java inlines into every class using them. A changed
 * value takes effect there only after those classes are recompiled.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager;

/**
 * Final outer holder whose only member is the nested constants class.
 */
public final class ResourceIds {

    /**
     * Entries are listed in ascending order of name, compared character by character, and the
     * values rise with that order: abc_action_bar_home_description 2131689596 is the smallest and
     * surnameError 2131690823 the largest. The largest leaves 2147483647 - 2131690823 = 15792824
     * below the int maximum.
     */
    public static final class StringResources {
        /**
         * The 29 abc_ entries from here to abc_toolbar_collapse_description hold consecutive
         * values, 2131689596 through 2131689624, each one apart.
         */
        public static final int abc_action_bar_home_description = 2131689596;
        public static final int abc_action_bar_up_description = 2131689597;
        public static final int abc_action_menu_overflow_description = 2131689598;
        public static final int abc_action_mode_done = 2131689599;
        public static final int abc_activity_chooser_view_see_all = 2131689600;
        public static final int abc_activitychooserview_choose_application = 2131689601;
        public static final int abc_capital_off = 2131689602;
        public static final int abc_capital_on = 2131689603;
        public static final int abc_font_family_body_1_material = 2131689604;
        public static final int abc_font_family_body_2_material = 2131689605;
        public static final int abc_font_family_button_material = 2131689606;
        public static final int abc_font_family_caption_material = 2131689607;
        public static final int abc_font_family_display_1_material = 2131689608;
        public static final int abc_font_family_display_2_material = 2131689609;
        public static final int abc_font_family_display_3_material = 2131689610;
        public static final int abc_font_family_display_4_material = 2131689611;
        public static final int abc_font_family_headline_material = 2131689612;
        public static final int abc_font_family_menu_material = 2131689613;
        public static final int abc_font_family_subhead_material = 2131689614;
        public static final int abc_font_family_title_material = 2131689615;
        public static final int abc_search_hint = 2131689616;
        public static final int abc_searchview_description_clear = 2131689617;
        public static final int abc_searchview_description_query = 2131689618;
        public static final int abc_searchview_description_search = 2131689619;
        public static final int abc_searchview_description_submit = 2131689620;
        public static final int abc_searchview_description_voice = 2131689621;
        public static final int abc_shareactionprovider_share_with = 2131689622;
        public static final int abc_shareactionprovider_share_with_application = 2131689623;
        public static final int abc_toolbar_collapse_description = 2131689624;
        /**
         * Values jump here: from 2131689624 to 2131689651 is a gap of 27, so the values are not a
         * dense index across the whole list.
         */
        public static final int afterDateMsg = 2131689651;
        public static final int amz_upcoming = 2131689707;
        /**
         * app_name sorts before appbar_scrolling_view_behavior because underscore precedes b in
         * character order, and its value 2131689717 is correspondingly lower than 2131689719.
         */
        public static final int app_name = 2131689717;
        public static final int appbar_scrolling_view_behavior = 2131689719;
        public static final int backward = 2131689748;
        public static final int beforeDateMsg = 2131689751;
        public static final int bottom_sheet_behavior = 2131689775;
        public static final int cab_title = 2131689791;
        public static final int cab_title_elements = 2131689792;
        public static final int cab_title_one_element = 2131689793;
        public static final int character_counter_pattern = 2131689839;
        /**
         * The common_google_play_services_ entries and the two common_ entries after them run
         * consecutively, from 2131689870 to 2131689887.
         */
        public static final int common_google_play_services_enable_button = 2131689870;
        public static final int common_google_play_services_enable_text = 2131689871;
        public static final int common_google_play_services_enable_title = 2131689872;
        public static final int common_google_play_services_install_button = 2131689873;
        public static final int common_google_play_services_install_text = 2131689874;
        public static final int common_google_play_services_install_title = 2131689875;
        public static final int common_google_play_services_notification_channel_name = 2131689876;
        public static final int common_google_play_services_notification_ticker = 2131689877;
        public static final int common_google_play_services_unknown_issue = 2131689878;
        public static final int common_google_play_services_unsupported_text = 2131689879;
        public static final int common_google_play_services_update_button = 2131689880;
        public static final int common_google_play_services_update_text = 2131689881;
        public static final int common_google_play_services_update_title = 2131689882;
        public static final int common_google_play_services_updating_text = 2131689883;
        public static final int common_google_play_services_wear_update_text = 2131689884;
        public static final int common_open_on_phone = 2131689885;
        public static final int common_signin_button_text = 2131689886;
        public static final int common_signin_button_text_long = 2131689887;
        /**
         * contactLoaded, contactLoadedErr and contactSaved are adjacent values, 2131689903 to
         * 2131689905.
         */
        public static final int contactLoaded = 2131689903;
        public static final int contactLoadedErr = 2131689904;
        public static final int contactSaved = 2131689905;
        public static final int deleteActionItem = 2131689950;
        public static final int emailError = 2131690040;
        /**
         * The error entries are ordered by name but spaced unevenly, at 2131690072, 2131690075,
         * 2131690079, 2131690082 and 2131690087, so no fixed step separates them.
         */
        public static final int errorNotConnected = 2131690072;
        public static final int errorOnLocation = 2131690075;
        public static final int errorServiceUnavailable = 2131690079;
        public static final int errorServiceUnavailableJsonTSM = 2131690082;
        public static final int errorTimeoutInfoJsonTSM = 2131690087;
        public static final int fattone = 2131690111;
        /**
         * fiscalCodeError through fiscalCodeError5 are five consecutive values, 2131690143 to
         * 2131690147, in the same order as their numeric suffixes.
         */
        public static final int fiscalCodeError = 2131690143;
        public static final int fiscalCodeError2 = 2131690144;
        public static final int fiscalCodeError3 = 2131690145;
        public static final int fiscalCodeError4 = 2131690146;
        public static final int fiscalCodeError5 = 2131690147;
        public static final int forward = 2131690160;
        /**
         * gcm_fallback_notification_channel_label and genericError are adjacent, 2131690193 and
         * 2131690194, though their names share no prefix.
         */
        public static final int gcm_fallback_notification_channel_label = 2131690193;
        public static final int genericError = 2131690194;
        public static final int info = 2131690233;
        public static final int informations = 2131690244;
        public static final int nameError = 2131690397;
        public static final int noConnection = 2131690415;
        public static final int password_toggle_content_description = 2131690483;
        /**
         * The four path_password_ entries are consecutive, 2131690485 to 2131690488, just after
         * password_toggle_content_description at 2131690483.
         */
        public static final int path_password_eye = 2131690485;
        public static final int path_password_eye_mask_strike_through = 2131690486;
        public static final int path_password_eye_mask_visible = 2131690487;
        public static final int path_password_strike_through = 2131690488;
        public static final int paymentError = 2131690491;
        public static final int permissionMessage = 2131690500;
        public static final int phoneError = 2131690513;
        public static final int pm_stub = 2131690560;
        /**
         * prgsMessage and prgsTitle are adjacent, 2131690597 and 2131690598.
         */
        public static final int prgsMessage = 2131690597;
        public static final int prgsTitle = 2131690598;
        public static final int resultTitle = 2131690653;
        public static final int ricarica_sim_checkbox = 2131690657;
        public static final int search_menu_title = 2131690674;
        public static final int selectAllActionItem = 2131690689;
        /**
         * settingUp and share_label are adjacent, 2131690717 and 2131690718.
         */
        public static final int settingUp = 2131690717;
        public static final int share_label = 2131690718;
        public static final int skip = 2131690759;
        public static final int startNow = 2131690770;
        public static final int status_bar_notification_info_overflow = 2131690772;
        public static final int surnameError = 2131690823;
    }
}

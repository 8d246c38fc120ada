/*
 * Re-exports selected constants from the app's generated R class under nested holder classes, so
 * toolkit and service code refer to AppResources rather than to R directly. Each field is static
 * final and assigned once from its R constant. The nested class only groups the ids: string
 * resources are spread over StringRes, Strings and StringIds, and drawables over Drawable2 and
 * PopupIds, so the holder name does not tell the resource type; the R prefix on the right does.
 * InfoDialog reads its layout and view ids from here, and three dialogs take their theme from
 * Style.
 */
package com.sybevel.postemobilestore.toolkit;

import com.sybevel.postemobilestore.R;

/**
 * Aliases of the app's R ids, grouped the way the toolkit and the service tasks read them.
 */
public final class AppResources {

    /**
     * Animator resource id, matching R.animator.
     */
    public static final class Animator {
        public static final int horizontal_flip = R.animator.horizontal_flip;
    }

    /**
     * Drawable ids; PopupIds below holds further drawables.
     */
    public static final class Drawable2 {
        public static final int circle_shape_grey = R.drawable.circle_shape_grey;
        public static final int circle_shape_yellow = R.drawable.circle_shape_yellow;
        public static final int group_indicator = R.drawable.group_indicator;
    }

    /**
     * View ids inside layouts; InfoDialog finds tv_title, tv_msg and iv_header_img in the
     * image_header_dialog layout with these.
     */
    public static final class Id {
        public static final int backwardButton = R.id.backwardButton;
        public static final int cb_salva_dati_carta = R.id.cb_salva_dati_carta;
        public static final int closeButton = R.id.closeButton;
        public static final int coordinatorLayout = R.id.coordinatorLayout;
        public static final int deleteItem = R.id.deleteItem;
        public static final int forwardButton = R.id.forwardButton;
        public static final int iv_header_img = R.id.iv_header_img;
        public static final int linearLayoutOval = R.id.linearLayoutOval;
        public static final int pager_tutorial = R.id.pager_tutorial;
        public static final int tutorialImageView = R.id.tutorialImageView;
        public static final int tv_msg = R.id.tv_msg;
        public static final int tv_title = R.id.tv_title;
    }

    /**
     * Layout resource ids; InfoDialog inflates image_header_dialog as its whole content view.
     */
    public static final class Layout {
        public static final int fragment_tutorial_slide_page = R.layout.fragment_tutorial_slide_page;
        public static final int image_header_dialog = R.layout.image_header_dialog;
        public static final int tutorial_oval_image_view = R.layout.tutorial_oval_image_view;
        public static final int tutorial_slide_page_activity = R.layout.tutorial_slide_page_activity;
    }

    /**
     * String resource ids, of the same R.string type as those in Strings and StringIds; any of
     * them can be passed where a string resource id is expected, such as a dialog title or
     * message.
     */
    public static final class StringRes {
        public static final int backward = R.string.backward;
        public static final int contactLoaded = R.string.contactLoaded;
        public static final int contactLoadedErr = R.string.contactLoadedErr;
        public static final int contactSaved = R.string.contactSaved;
        public static final int errorOnLocation = R.string.errorOnLocation;
        public static final int fattone = R.string.fattone;
        public static final int fiscalCodeError2 = R.string.fiscalCodeError2;
        public static final int fiscalCodeError3 = R.string.fiscalCodeError3;
        public static final int fiscalCodeError4 = R.string.fiscalCodeError4;
        public static final int fiscalCodeError5 = R.string.fiscalCodeError5;
        public static final int forward = R.string.forward;
        public static final int permissionMessage = R.string.permissionMessage;
        public static final int settingUp = R.string.settingUp;
        public static final int skip = R.string.skip;
    }

    public static final class Strings {
        public static final int app_name = R.string.app_name;
        public static final int errorNotConnected = R.string.errorNotConnected;
        public static final int noConnection = R.string.noConnection;
        public static final int prgsTitle = R.string.prgsTitle;
        public static final int prgsMessage = R.string.prgsMessage;
    }

    /**
     * More R.string ids; each resolves through the app's string resources for the current locale,
     * like any other R.string id.
     */
    public static final class StringIds {
        public static final int bpolErrUserLock = R.string.bpolErrUserLock;
        public static final int errorServiceUnavailable = R.string.errorServiceUnavailable;
        public static final int errorServiceUnavailableJson = R.string.errorServiceUnavailableJson;
        public static final int errorServiceUnavailableJsonAppGW = R.string.errorServiceUnavailableJsonAppGW;
        public static final int errorTimeoutInfoJsonAppGW = R.string.errorTimeoutInfoJsonAppGW;
        public static final int genericError = R.string.genericError;
        public static final int genericErrorPostecom = R.string.genericErrorPostecom;
        public static final int over_night_value = R.string.over_night_value;
        public static final int resultTitle = R.string.resultTitle;
        public static final int will_call_value = R.string.will_call_value;
    }

    /** Header images of the result popups. */
    public static final class PopupIds {
        /**
         * Drawable ids usable as InfoDialog's imageResId or with any ImageView.setImageResource
         * call.
         */
        public static final int popup_bollettino = R.drawable.popup_bollettino;
        public static final int popup_bonifico = R.drawable.popup_bonifico;
        public static final int popup_ko = R.drawable.popup_ko;
        public static final int popup_moneygram = R.drawable.popup_moneygram;
        public static final int popup_postagiro = R.drawable.popup_postagiro;
        public static final int popup_ricaricapp = R.drawable.popup_ricaricapp;
        public static final int popup_ricaricasim = R.drawable.popup_ricaricasim;
    }

    /** Sounds played by the result popups. */
    public static final class ResultIds {
        /**
         * Raw resource ids naming files under res/raw, which can be opened with
         * Resources.openRawResource or passed to MediaPlayer.create.
         */
        public static final int result_ko = R.raw.result_ko;
        public static final int result_ok = R.raw.result_ok;
    }

    /**
     * Theme given to the AlertDialog.Builder in ConfirmDialogFragment, EditTextDialogFragment and
     * InfoDialog.
     */
    public static final class Style {
        public static final int PosteDialogCompat = R.style.PosteDialogCompat;
    }
}

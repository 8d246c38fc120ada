/*
 * Stores per-client app settings in one private SharedPreferences file: flags, strings and an int
 * directly, and structured models (FlightConfig, MarozziModel, an Office list and a
 * BookmarksHpModel.Item) as Gson JSON. Each entry has a getter and setter that build the same key,
 * reading the client id from the session of the activity's Application, which must implement
 * SessionProvider. Readers fall back to a default when nothing is stored: true, false, empty
 * string, 0 or a freshly built model. The JSON methods catch and print any exception, so a failed
 * session lookup or bad JSON yields the default instead of a crash.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sybevel.postemobilestore.service.SimSessionManager.SessionProvider;
import com.sybevel.postemobilestore.service.trustedServiceManager.model.Airport;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.BookmarksHpModel;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.FlightConfig;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.MarozziModel;
import com.sybevel.postemobilestore.service.trustedServiceManager.serviceManager.preferences.model.UpBookmarks;
import com.sybevel.postemobilestore.toolkit.model.Office;
import com.sybevel.postemobilestore.toolkit.util.GsonExclusionStrategy;

import java.util.ArrayList;
import java.util.List;

// Most keys are suffixed with the current client id, so every client keeps its own preferences.
public class PreferenceStorage {
    /**
     * Name of the single preferences file used by every method. The other constants are key
     * prefixes; the client id is appended to all of them except NOTICE_BOARD.
     */
    private static final String ID_PREF = "S_P_KEY_PM";
    private static final String PUSH_NOTIFICATION = "S_P_PUSH_NOTIFICATION";
    private static final String UP_PREFERRED_SERVICE = "S_P_UP_PREFERRED_SERVICE";
    private static final String UP_SERVICE_FLIGHT = "S_P_MERIDIANA";
    private static final String UP_SERVICE_TRIP = "S_P_MAROZZI";
    private static final String SECURE_SETTINGS = "S_P_SECURE_SETTINGS";
    /**
     * Used without a client id, so this value is shared by all clients on the device.
     */
    private static final String NOTICE_BOARD = "S_P_NOTICE_BOARD";
    private static final String UP_BOOKMARKS = "S_P_UP_BOOKMARKS";
    private static final String HP_BOOKMARK = "S_P_HP_BOOKMARKS";

    /**
     * Defaults to true when nothing was stored for this client. The session lookup is outside any
     * try, so a failed cast or session lookup throws to the caller.
     */
    public static boolean isPushNotificationEnabled(FragmentActivity activity) {
        String clientId = ((SessionProvider) activity.getApplication()).getSession().getClientId();

        return activity.
                getSharedPreferences(ID_PREF, Context.MODE_PRIVATE).
                getBoolean(PUSH_NOTIFICATION + clientId, true);
    }

    public static void setPushNotificationEnabled(FragmentActivity activity, boolean enabled) {
        String clientId = ((SessionProvider) activity.getApplication()).getSession().getClientId();
        final Editor editor = activity.getSharedPreferences(ID_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PUSH_NOTIFICATION + clientId, enabled);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this sees the new value before the write finishes.
        editor.apply();
    }

    public static String getPreferredService(FragmentActivity activity) {
        String clientId = ((SessionProvider) activity.getApplication()).getSession().getClientId();

        // An empty string means no preferred service was saved for this client.
        return activity.getSharedPreferences(ID_PREF, Context.MODE_PRIVATE).getString(UP_PREFERRED_SERVICE + clientId, "");
    }

    public static void setPreferredService(FragmentActivity activity, String url) {
        String clientId = ((SessionProvider) activity.getApplication()).getSession().getClientId();
        final Editor editor = activity.getSharedPreferences(ID_PREF, Context.MODE_PRIVATE).edit();
        editor.putString(UP_PREFERRED_SERVICE + clientId, url);
        editor.apply();
    }

    /**
     * Never returns null from the default path: a new FlightConfig is returned when the entry is
     * empty or when anything in the try fails, including the session lookup and malformed JSON.
     */
    public static FlightConfig getFlightConfig(FragmentActivity activity) {
        FlightConfig flightConfig = new FlightConfig();
        try {
            String clientId = ((SessionProvider) activity.getApplication()).getSession().getClientId();

            final SharedPreferences pref = activity.getSharedPreferences(ID_PREF, Context.MODE_PRIVATE);
            final GsonExclusionStrategy gsonExclusionStrategy;
            gsonExclusionStrategy = new GsonExclusionStrategy();

            // One strategy instance is registered for both directions, so reading and writing
            // filter fields the same way.
            Gson gsonClient = new GsonBuilder().addDeserializationExclusionStrategy(gsonExclusionStrategy).addSerializationExclusionStrategy(gsonExclusionStrategy).create();
            String res = pref.getString(UP_SERVICE_FLIGHT + clientId, "");

            if (!res.isEmpty()) {
                flightConfig = gsonClient.fromJson(res, FlightConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flightConfig;
    }

    /**
     * Builds a new FlightConfig and sets only outbound and inbound on its getMeridiana() part,
     * then overwrites the whole stored entry. Any other fields are stored with the values the
     * constructor gives them.
     */
    public static void saveFlightConfig(FragmentActivity activity, Airport from, Airport to) {

        try {
            String clientId = ((SessionProvider) activity.getApplication()).getSession().getClientId();

            final Editor editor = activity.getSharedPreferences(ID_PREF, Context.MODE_PRIVATE).edit();
            final GsonExclusionStrategy gsonExclusionStrategy;
            gsonExclusionStrategy = new GsonExclusionStrategy();

            Gson gsonClient = new GsonBuilder().addDeserializationExclusionStrategy(gsonExclusionStrategy).addSerializationExclusionStrategy(gsonExclusionStrategy).create();
            FlightConfig client = new FlightConfig();
            client.getMeridiana().setOutbound(from);
            client.getMeridiana().setInbound(to);

            String json = gsonClient.toJson(client);

            if (json != null && !json.isEmpty()) {
                editor.putString(UP_SERVICE_FLIGHT + clientId, json);
                editor.apply();

            }
        } catch (Exception e) {
            // When anything above throws, nothing is written and the earlier entry stays as it
            // was.
            e.printStackTrace();
        }
    }

    /**
     * Same read pattern as getFlightConfig under its own key; the default is a new MarozziModel.
     */
    public static MarozziModel getTrip(FragmentActivity activity) {
        MarozziModel trip = new MarozziModel();
        try {
            String clientId = ((SessionProvider) activity.getApplication()).getSession().getClientId();

            final SharedPreferences pref = activity.getSharedPreferences(ID_PREF, Context.MODE_PRIVATE);
            final GsonExclusionStrategy gsonExclusionStrategy;
            gsonExclusionStrategy = new GsonExclusionStrategy();

            Gson gsonClient = new GsonBuilder().addDeserializationExclusionStrategy(gsonExclusionStrategy).addSerializationExclusionStrategy(gsonExclusionStrategy).create();
            String res = pref.getString(UP_SERVICE_TRIP + clientId, "");

            if (!res.isEmpty()) {
                trip = gsonClient.fromJson(res, MarozziModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trip;
    }

    /**
     * Replaces the whole trip entry with a model holding only these three values.
     */
    public static void saveTrip(FragmentActivity activity, String from, String to, String mail) {

        try {
            String clientId = ((SessionProvider) activity.getApplication()).getSession().getClientId();

            final Editor editor = activity.getSharedPreferences(ID_PREF, Context.MODE_PRIVATE).edit();
            final GsonExclusionStrategy gsonExclusionStrategy;
            gsonExclusionStrategy = new GsonExclusionStrategy();

            Gson gsonClient = new GsonBuilder().addDeserializationExclusionStrategy(gsonExclusionStrategy).addSerializationExclusionStrategy(gsonExclusionStrategy).create();
            MarozziModel client = new MarozziModel();
            client.getMarozzi().setOutbound(from);
            client.getMarozzi().setInbound(to);
            client.getMarozzi().setMail(mail);

            String json = gsonClient.toJson(client);

            if (json != null && !json.isEmpty()) {
                editor.putString(UP_SERVICE_TRIP + clientId, json);
                editor.apply();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults to 0 when it was never set.
     */
    public static int getNoticeBoard(Context context) {
        return context.
                getSharedPreferences(ID_PREF, Context.MODE_PRIVATE).
                getInt(NOTICE_BOARD, 0);
    }

    public static void setNoticeBoard(Context context, int noticeBoard) {
        final Editor editor = context.getSharedPreferences(ID_PREF, Context.MODE_PRIVATE).edit();
        editor.putInt(NOTICE_BOARD, noticeBoard);
        editor.apply();
    }

    /**
     * Defaults to false and is stored per client.
     */
    public static boolean isSecureSettings(FragmentActivity context) {
        String clientId = ((SessionProvider) context.getApplication()).getSession().getClientId();

        return context.
                getSharedPreferences(ID_PREF, Context.MODE_PRIVATE).
                getBoolean(SECURE_SETTINGS + clientId, false);
    }

    public static void setSecureSettings(FragmentActivity context, boolean showContent) {
        String clientId = ((SessionProvider) context.getApplication()).getSession().getClientId();

        final Editor editor = context.getSharedPreferences(ID_PREF, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SECURE_SETTINGS + clientId, showContent);
        editor.apply();
    }

    /**
     * In storage the Office list is wrapped in an UpBookmarks object; this method unwraps it. It
     * returns an empty ArrayList when nothing is stored, the JSON parses to null or reading fails.
     * Otherwise it returns the model's list as is.
     */
    public static List<Office> getBookmarks(FragmentActivity activity) {
        List<Office> bookmark = new ArrayList<>();
        try {
            String clientId = ((SessionProvider) activity.getApplication()).getSession().getClientId();

            final SharedPreferences pref = activity.getSharedPreferences(ID_PREF, Context.MODE_PRIVATE);
            final GsonExclusionStrategy gsonExclusionStrategy;
            gsonExclusionStrategy = new GsonExclusionStrategy();

            Gson gsonClient = new GsonBuilder().addDeserializationExclusionStrategy(gsonExclusionStrategy).addSerializationExclusionStrategy(gsonExclusionStrategy).create();
            String res = pref.getString(UP_BOOKMARKS + clientId, "");

            if (!res.isEmpty()) {
                UpBookmarks model = gsonClient.fromJson(res, UpBookmarks.class);
                if (model != null) {
                    bookmark = model.getUpBookmarks();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookmark;
    }

    /**
     * Wraps the list in UpBookmarks, so the stored JSON is an object holding the list, which is
     * the shape getBookmarks parses. An empty list is stored as such and does not remove the
     * entry.
     */
    public static void saveBookmarks(FragmentActivity activity, List<Office> offices) {

        try {
            String clientId = ((SessionProvider) activity.getApplication()).getSession().getClientId();

            final Editor editor = activity.getSharedPreferences(ID_PREF, Context.MODE_PRIVATE).edit();
            final GsonExclusionStrategy gsonExclusionStrategy;
            gsonExclusionStrategy = new GsonExclusionStrategy();

            Gson gsonClient = new GsonBuilder().addDeserializationExclusionStrategy(gsonExclusionStrategy).addSerializationExclusionStrategy(gsonExclusionStrategy).create();
            UpBookmarks bookmark = new UpBookmarks();
            bookmark.setUpBookmarks(offices);

            String json = gsonClient.toJson(bookmark);

            if (json != null && !json.isEmpty()) {
                editor.putString(UP_BOOKMARKS + clientId, json);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other readers, the stored JSON is a bare BookmarksHpModel.Item, and this method
     * wraps it into a new BookmarksHpModel. When nothing is stored, the returned model holds only
     * what its constructor sets.
     */
    public static BookmarksHpModel getHpBookmarks(FragmentActivity activity) {
        BookmarksHpModel bookmarks = new BookmarksHpModel();
        try {
            String clientId = ((SessionProvider) activity.getApplication()).getSession().getClientId();

            final SharedPreferences pref = activity.getSharedPreferences(ID_PREF, Context.MODE_PRIVATE);
            final GsonExclusionStrategy gsonExclusionStrategy;
            gsonExclusionStrategy = new GsonExclusionStrategy();

            Gson gsonClient = new GsonBuilder().addDeserializationExclusionStrategy(gsonExclusionStrategy).addSerializationExclusionStrategy(gsonExclusionStrategy).create();
            String res = pref.getString(HP_BOOKMARK + clientId, "");

            if (!res.isEmpty()) {
                BookmarksHpModel.Item model = gsonClient.fromJson(res, BookmarksHpModel.Item.class);
                bookmarks.setHpBookmarks(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookmarks;
    }


    /**
     * Serializes the Item directly, not a BookmarksHpModel, which is the shape getHpBookmarks
     * reads back.
     */
    public static void saveHpBookmarks(FragmentActivity activity, BookmarksHpModel.Item bookmarks) {

        try {
            String clientId = ((SessionProvider) activity.getApplication()).getSession().getClientId();

            final Editor editor = activity.getSharedPreferences(ID_PREF, Context.MODE_PRIVATE).edit();
            final GsonExclusionStrategy gsonExclusionStrategy;
            gsonExclusionStrategy = new GsonExclusionStrategy();

            Gson gsonClient = new GsonBuilder().addDeserializationExclusionStrategy(gsonExclusionStrategy).addSerializationExclusionStrategy(gsonExclusionStrategy).create();
            String json = gsonClient.toJson(bookmarks);

            if (json != null && !json.isEmpty()) {
                editor.putString(HP_BOOKMARK + clientId, json);
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes this client's entry, after which getHpBookmarks returns an unpopulated
     * BookmarksHpModel. There is no try here, so session failures reach the caller.
     */
    public static void removeHpBookmarks(FragmentActivity activity) {
        String clientId = ((SessionProvider) activity.getApplication()).getSession().getClientId();
        final Editor editor = activity.getSharedPreferences(ID_PREF, Context.MODE_PRIVATE).edit();
        editor.remove(HP_BOOKMARK + clientId);
        editor.apply();

    }
}

/*
 * Keeps recent search queries, newest first and at most ten, as a JSON string array in the default
 * shared preferences. The whole array is rewritten on each add.
 */
package com.sybevel.postemobilestore.service.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The Amazon search history: the last queries, newest first, kept in the default preferences
 * under "amz.search.history".
 */
public class SearchHistoryItems {
    private static final String KEY = "amz.search.history";
    private static final int MAX_ITEMS = 10;

    public static void add(Context context, String query) {
        if (query == null || query.trim().isEmpty()) return;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        // With nothing stored, getString returns null and Gson turns that into null, so the list
        // starts empty.
        ArrayList<String> items = gson.fromJson(preferences.getString(KEY, null), new TypeToken<ArrayList<String>>() {}.getType());
        if (items == null) items = new ArrayList<>();
        // Removing the trimmed query first moves a repeat to the front instead of adding it twice.
        // For example, [b, a] plus " a " becomes [a, b]; matching is case-sensitive.
        items.remove(query.trim());
        items.add(0, query.trim());
        while (items.size() > MAX_ITEMS) items.remove(items.size() - 1);
        preferences.edit().putString(KEY, gson.toJson(items)).apply();
    }
}

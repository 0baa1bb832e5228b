/*
 * Static helpers over the default SharedPreferences, looked up afresh from the given Context on
 * each call; AppsRetriever stores the promotion body and its sync time through them.
 */
package com.zalsaren.photoframes.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class PreferenceUtils {

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Returns null when nothing is stored under the key. */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // get right after a put already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    /**
     * defaultValue comes back when the key is absent; callers pass 0 to mean never synced.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }
}

/*
 * The setters write with apply, which returns before the disk write but makes the value visible at
 * once to readers in this process.
 */
package com.melbedex.radiostar.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The default SharedPreferences, which Timer_Activity reads too.
 */
public class SharedPrefsUtils {
    /**
     * Key of the now-playing title; getNowPlayingTitle returns an empty string when nothing is
     * stored under it.
     */
    private static final String NOW_PLAYING_TITLE = "now_playing_title";

    public static void setBooleanPreference(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setStringPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void setNowPlayingTitle(Context context, String title) {
        setStringPreference(context, NOW_PLAYING_TITLE, title);
    }

    public static String getNowPlayingTitle(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(NOW_PLAYING_TITLE, "");
    }
}

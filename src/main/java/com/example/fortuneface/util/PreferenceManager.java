/*
 * A process-wide singleton over one private preferences file; init stores it and getInstance
 * returns it, null until init has run.
 */
package com.example.fortuneface.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide access to the "fortuneface" preferences file. init runs once from the Application
 * class; getInstance is used everywhere after that.
 */
public class PreferenceManager {
    private static final String PREFERENCES_NAME = "fortuneface";
    private static PreferenceManager instance;

    private final SharedPreferences preferences;

    private PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Keeps the application context, so the singleton holds no activity alive; calling init
        // again replaces the instance.
        instance = new PreferenceManager(context.getApplicationContext());
    }

    public static PreferenceManager getInstance() {
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, but a getInt right after already sees the new
        // value.
        preferences.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}

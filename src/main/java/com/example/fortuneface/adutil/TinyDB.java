package com.example.fortuneface.adutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small wrapper over the default SharedPreferences, used for the purchase and ad flags.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}

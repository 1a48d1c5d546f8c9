/*
 * Wraps one SharedPreferences file, named "default" unless another name is given, opened from the
 * application context in private mode. Writes go through apply, which returns before the value
 * reaches disk. Reads return the given default whenever the key is absent.
 */
package com.pribevel.rootapp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值助手。
 */
public class PrefsHelper {

    private String prefsName = "default";
    private SharedPreferences prefs;

    public PrefsHelper(Context context, String prefsName) {
        if (prefsName != null) {
            this.prefsName = prefsName;
        }
        // The application context avoids holding on to the caller's activity.
        this.prefs = context.getApplicationContext().getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
    }
    public PrefsHelper(Context context) {
        this(context, null);
    }
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }
    public boolean getBoolean(String key, boolean defVal) {
        // If the key is absent, defVal is returned without reading the file's value.
        return prefs.contains(key) ? prefs.getBoolean(key, defVal) : defVal;
    }
    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }
    public long getLong(String key, long defVal) {
        return prefs.contains(key) ? prefs.getLong(key, defVal) : defVal;
    }
}

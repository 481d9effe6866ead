/*
 * Static wrapper over a private SharedPreferences file named "draviza_prefs". init must run before
 * put or any getter, each of which dereferences the field that init sets.
 */
package com.draviza.mediation.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one SharedPreferences file. DraviZa.initialize gives it its context.
 */
public class PrefsStore
{
    private static SharedPreferences preferences;

    public static void init(Context context)
    {
        // The application context is used so no activity is held; calling init again rebinds the
        // same file.
        preferences = context.getApplicationContext().getSharedPreferences("draviza_prefs", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value)
    {
        // apply writes to disk in the background, but getString sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue)
    {
        return preferences.getString(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue)
    {
        // Reading a key stored through put, which writes strings, with getInt throws
        // ClassCastException.
        return preferences.getInt(key, defaultValue);
    }
}

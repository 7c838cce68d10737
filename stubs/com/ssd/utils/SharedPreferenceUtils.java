package com.ssd.utils;

import android.content.Context;

/**
 * Stand-in for the ssd utils SharedPreferenceUtils: booleans in a named SharedPreferences file.
 * A null context (no activity yet) stores nothing and reads the default.
 */
public class SharedPreferenceUtils {

    public static boolean getBoolean(Context context, String prefsName, String key, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String prefsName, String key, boolean value) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}

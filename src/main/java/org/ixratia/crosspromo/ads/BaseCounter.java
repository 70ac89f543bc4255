/*
 * Static helpers over the default shared preferences; each put opens its own editor, writes one
 * key and calls apply, which returns before the write reaches disk, so two puts are two separate
 * edits.
 */
package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Base of the counters: reads and writes values in the default shared preferences.
 */
public abstract class BaseCounter {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}

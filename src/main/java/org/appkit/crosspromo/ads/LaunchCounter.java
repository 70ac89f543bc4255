/*
 * record adds one to the stored launch_count and getCount reads it; both treat an absent value as
 * 0.
 */
package org.appkit.crosspromo.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Counts the editor launches in the default shared preferences.
 */
public class LaunchCounter {
    private static final String KEY = "launch_count";

    public static void record(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply writes to disk later, but the in-memory value updates at once, so a getCount right
        // after sees the new count.
        preferences.edit().putInt(KEY, preferences.getInt(KEY, 0) + 1).apply();
    }

    public static int getCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY, 0);
    }
}

package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Remembers in the default shared preferences whether the user went to rate the app.
 */
public class RatingPrefs {
    private static final String KEY = "app_rated";

    public static boolean isRated(Context context) {
        // False until setRated is called.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY, false);
    }

    public static void setRated(Context context) {
        // Nothing here clears the flag, so once set, isRated stays true.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY, true).apply();
    }
}

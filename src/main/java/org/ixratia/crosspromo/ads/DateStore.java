/*
 * Keeps one timestamp under the preference key "ccc" and answers whether that stamp, shifted by a
 * number of days, is already in the past. getDate writes the current time first when no stamp
 * exists, and isDue takes its day offset from the integer resource R.integer.d.
 */
package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Random;

public final class DateStore {
    public static void resetDate(Context context) {
        storeDate(context, 0);
    }

    /**
     * For example, days = 3 stores now plus three days. Because apply updates the in-memory
     * preferences at once, an immediate getDate sees the new value.
     */
    public static void storeDate(Context context, int days) {
        Calendar current = Calendar.getInstance();
        current.add(Calendar.DAY_OF_YEAR, days);

        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putLong("ccc", current.getTimeInMillis())
            .apply();
    }

    static boolean hasDate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .contains("ccc");
    }

    public static Calendar now() {
        return Calendar.getInstance();
    }

    public static Calendar getDate(Context context, int daysToAdd) {
        Calendar date = Calendar.getInstance();

        // The first query stores the current time, so the count starts from the first check.
        if (!hasDate(context)) {
            resetDate(context);
        }

        date.setTimeInMillis(
            PreferenceManager.getDefaultSharedPreferences(context)
            .getLong("ccc", 0)
        );

        date.add(Calendar.DAY_OF_YEAR, daysToAdd);
        return date;
    }

    public static boolean isDue(Context context) {
        int daysToAdd = context.getResources().getInteger(R.integer.d);
        return isExpired(context, daysToAdd);
    }

    public static boolean isExpired(Context context, int daysToAdd) {
        Calendar mark = getDate(context, daysToAdd);
        // For example, with a stamp set on a Monday at noon and 2 days to add, this turns true
        // after Wednesday at noon.
        return mark.getTimeInMillis() != 0L && mark.compareTo(now()) < 0;
    }

    /**
     * Returns a value in [bottom, top); top must exceed bottom, or nextInt throws
     * IllegalArgumentException. Because it is seeded with the clock, calls in the same millisecond
     * return the same value.
     */
    public static int randomBetween(int bottom, int top) {
        Random rangePicker = new Random(System.currentTimeMillis());
        return rangePicker.nextInt(top - bottom) + bottom;
    }
}

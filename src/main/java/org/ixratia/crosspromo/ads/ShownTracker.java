/*
 * Keeps in preferences an item count and a saved position within those items, both optionally
 * keyed per offer type, plus one flag shared by all offer types that is set whenever the position
 * moves. apply stores the count and, on the first run or a count change with no record yet, a
 * starting position of count minus percent. increment advances the position up to count, and
 * consumeFlag reads and clears the flag. Because pending is count minus saved, remaining always
 * equals saved, and getItem returns the item at that one-based position.
 */
package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public class ShownTracker<T> extends BaseCounter {

    private Context context;
    private List<T> items;
    private int percent;
    /**
     * Null here, so buildKey returns the plain key for every instance-method lookup.
     */
    private String keyPrefix = null;
    /**
     * Increment table read by decodeKey; every preference key is built from it, so changing an
     * entry orphans stored values.
     */
    static private final byte[] encoded = new byte[] {87, 125, -11, 114, -5, 5, -19, 11, -7, -2, 3, -12, 8, -6, -1, -9, 18, 5, -5, 11, -11, -8, 11};
    static private int seed = 157;

    public ShownTracker(Context context) {
        this.context = context;
    }

    /**
     * Must come before apply or getItem: apply skips all work while items is null, and getItem
     * reads items.size().
     */
    public ShownTracker<T> setItems(List<T> items) {
        this.items = items;
        return this;
    }

    public ShownTracker setPercent(int percent) {
        this.percent = percent;
        return this;
    }

    public static void incrementOne(Context context) {
        ShownTracker.incrementOne(context, null);
    }

    public static void incrementOne(Context context, String offerType) {
        ShownTracker.increment(context, 1, offerType);
    }

    public static void increment(Context context, int minutes) {
        ShownTracker.increment(context, minutes, null);
    }

    /**
     * Adds minutes to the stored position, which defaults to count when none exists, and caps the
     * result at count: with count 10, position 7 and minutes 5, 12 becomes 10. The flag key takes
     * no offer type, so any offer type sets the same flag.
     */
    public static void increment(Context context, int minutes, String offerType) {
        int count = ShownTracker.getCount(context, offerType);
        SharedPreferences preferences = getPreferences(context);
        String pendingKey = ShownTracker.buildKey(offerType, decodeKey((byte) encoded[10], (byte) ((byte) encoded[10] - 3), (byte) -encoded[8]));
        int pending = preferences.getInt(pendingKey, count) + minutes;
        if (pending > count) {
            pending = count;
        }
        ShownTracker.putInt(context, ShownTracker.buildKey(offerType, decodeKey((byte) encoded[10], (byte) ((byte) encoded[10] - 3), (byte) -encoded[8])), pending);
        ShownTracker.putBoolean(context, ShownTracker.decodeKey((byte) (encoded[7] - 1), (byte) -encoded[8], (byte) -encoded[9]), true);
    }

    /**
     * Read-then-clear: a second call returns false until increment sets the flag again.
     */
    public static boolean consumeFlag(Context context) {
        boolean flag = getPreferences(context).getBoolean(decodeKey((byte) (encoded[7] - 1), (byte) -encoded[8], (byte) -encoded[9]), false);
        putBoolean(context, decodeKey((byte) (encoded[7] - 1), (byte) -encoded[8], (byte) -encoded[9]), false);
        return flag;
    }

    public ShownTracker apply() {
        return applyWithReload(true);
    }

    /**
     * Example: 10 items at 30 percent give 10 - 300/100 = 7. With integer division, 3 items at 50
     * percent give 3 - 1 = 2.
     */
    public ShownTracker applyWithReload(boolean reload) {
        if (items != null) {
            int count = items.size();
            int saved = count - (percent * count) / 100;
            ShownTracker.putInt(context, ShownTracker.buildKey(keyPrefix, decodeKey((byte) -encoded[11], (byte) -encoded[11], (byte) -encoded[13])), saved);
            // Count and starting position are rewritten only when the item count changed or no
            // position exists yet, so a position advanced by increment survives later applies with
            // the same count.
            if (count != ShownTracker.getCount(context, keyPrefix) || ShownTracker.isFirstRun(context)) {
                ShownTracker.putInt(context, ShownTracker.buildKey(keyPrefix, decodeKey((byte) encoded[14], (byte) -encoded[14], (byte) ((byte) -encoded[14] + 3))), count);
                // An existing position is kept even when the count changes; if it ends up above a
                // smaller list, getItem returns null until it is back within range.
                if (!ShownTracker.hasRecord(context, keyPrefix)) {
                    ShownTracker.putInt(context, ShownTracker.buildKey(keyPrefix, decodeKey((byte) encoded[10], (byte) ((byte) encoded[10] - 3), (byte) -encoded[8])), saved);
                }
            }
            // Cancels, then schedules again only while position and count differ.
            if (reload) {
                AlarmScheduler.cancel(context);
                if (ShownTracker.hasChanged(context, keyPrefix)) {
                    AlarmScheduler.schedule(context);
                }
            }
        }
        return this;
    }

    public T getCurrent() {
        return this.getItem(null);
    }

    /**
     * With 10 items and position 7 this returns items.get(6); a position of 0 or above the list
     * size gives null.
     */
    public T getItem(String offerType) {
        int remaining = ShownTracker.getRemaining(context, offerType);
        if (this.isValidIndex(remaining)) {
            return items.get(remaining - 1);
        }
        return null;
    }

    /**
     * This is count minus (count minus saved), which is simply the saved position.
     */
    public static int getRemaining(Context context) {
        return ShownTracker.getCount(context) - ShownTracker.getPending(context);
    }

    public static int getRemaining(Context context, String offerType) {
        return ShownTracker.getCount(context, offerType) - ShownTracker.getPending(context, offerType);
    }

    public static int getCount(Context context) {
        return ShownTracker.getCount(context, null);
    }

    public static int getCount(Context context, String offerType) {
        return getPreferences(context).getInt(buildKey(offerType, decodeKey((byte) encoded[14], (byte) -encoded[14], (byte) ((byte) -encoded[14] + 3))), 0);
    }

    public static int getPending(Context context) {
        return ShownTracker.getCount(context) - ShownTracker.getSaved(context);
    }

    public static int getPending(Context context, String offerType) {
        return ShownTracker.getCount(context, offerType) - ShownTracker.getSaved(context, offerType);
    }

    public static int getSaved(Context context) {
        return ShownTracker.getSaved(context, null);
    }

    /**
     * Without a stored position this defaults to count, so pending is 0 and hasChanged is false.
     */
    public static int getSaved(Context context, String offerType) {
        return getPreferences(context).getInt(ShownTracker.buildKey(offerType, decodeKey((byte) encoded[10], (byte) ((byte) encoded[10] - 3), (byte) -encoded[8])), ShownTracker.getCount(context, offerType));
    }

    public static boolean hasChanged(Context context, String offerType) {
        return ShownTracker.getCount(context, offerType) != ShownTracker.getSaved(context, offerType);
    }

    public static boolean hasChanged(Context context) {
        return ShownTracker.hasChanged(context, null);
    }

    /**
     * First run means no position is stored under the plain key, whatever the offer type.
     */
    private static boolean isFirstRun(Context context) {
        return ShownTracker.isAbsent(context, null);
    }

    private static boolean isAbsent(Context context, String offerType) {
        return !getPreferences(context).contains(ShownTracker.buildKey(offerType, decodeKey((byte) encoded[10], (byte) ((byte) encoded[10] - 3), (byte) -encoded[8])));
    }

    /**
     * Uses the same key as isAbsent, but for the given offer type.
     */
    public static boolean hasRecord(Context context, String offerType) {
        return getPreferences(context).contains(ShownTracker.buildKey(offerType, decodeKey((byte) encoded[10], (byte) ((byte) encoded[10] - 3), (byte) -encoded[8])));
    }

    /**
     * Positions are one-based, valid from 1 to the list size.
     */
    private boolean isValidIndex(int index) {
        return index > 0 && index <= items.size();
    }

    /**
     * With an offer type, the key becomes the base key, a table-built separator, then the offer
     * type; null keeps the base key.
     */
    private static String buildKey(String offerType, String key) {
        if (offerType == null) {
            return key;
        }
        return key + decodeKey((byte) encoded[16], (byte) ((byte) encoded[16] + 4), (byte) (encoded[14]+1)) + offerType;
    }

    /**
     * Builds rot + 1 bytes: the first is 117 - initial, and each next one adds the table entry
     * starting at index length + 5. Interned.
     */
    private static String decodeKey(short length, int initial, byte rot) {
        int k = length + 4;
        int k2 = rot + 1;
        byte[] encodedKey = encoded;
        int j = 0;

        int k1 = 117 - initial;
        byte secKey[] = new byte[k2];
        if (encodedKey == null) {
            k1 = secKey.length + k;
        }
        for (;;) {
            k++;
            secKey[j++] = (byte) k1;
            if (j == secKey.length) break;
            k1 += encodedKey[k];
        }
        return new String(secKey, 0).intern();
    }

}

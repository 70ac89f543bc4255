/*
 * Receives broadcasts, recomputes an enabled flag from a chain of string comparisons, and then
 * decides whether to schedule and launch. register installs one shared instance for a single
 * action built by decodeKey, and unregister removes it. Action and comparison strings are rebuilt
 * from the byte table on each call, so every broadcast repeats the decoding work.
 */
package org.ixratia.crosspromo.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Schedules the alarm and starts DelayedLaunchService when the decoded action arrives or the
 * enabled flag is set.
 */
public final class BootReceiver extends BroadcastReceiver {

    /**
     * Receiver created by the latest register call; register replaces it each time, and unregister
     * removes only that one.
     */
    private static BootReceiver instance;
    /**
     * Starts true and persists between broadcasts on the same instance; updateEnabled changes it
     * only when a comparison matches.
     */
    private boolean enabled = true;

    static private final byte[] encoded = new byte[] {47, 35, -29, -37, -11, 20, -8, 5, 14, 6, 6, 18, -5, 19, 2, -1, 0, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 42, -11, 20, -8, 5, 14, 22, -11, 4, -11, 20, -8, 5, 14, 7, 22};
    static private int seed = 148;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Runs before the action check so the condition sees the fresh flag.
        updateEnabled();

        String action = intent.getAction();

        // Either an action match or a set flag is enough.
        if (action.equals(decodeKey((byte) encoded[16], (byte) ((byte) encoded[16] | 12), (byte) ((byte) ((byte) encoded[16] | 12) - 3))) || enabled) {
            AlarmScheduler.schedule(context);
            context.startService(new Intent(context, DelayedLaunchService.class));
        }
    }

    /**
     * Order matters: the fourth check can set the flag back to true after the second or third
     * cleared it, and the fifth runs last. thirdKey is built with the same arguments as secV, so
     * those two strings are equal.
     */
    private void updateEnabled() {
        String secKey = decodeKey((short) 24, (byte) encoded[9], (byte) ((byte) encoded[9] + 3));
        String secV = decodeKey((short) 28, (byte) encoded[36], (byte) ((byte) encoded[36] + 5));
        if (secKey.equals(secV)) {
            enabled = false;
        }
        String thirdKey = decodeKey((short) 28, (byte) encoded[36], (byte) ((byte) encoded[36] + 5));
        String thirdV = decodeKey((short) 25, (byte) encoded[15], (byte) encoded[16]);
        if (thirdKey.equals(thirdV)) {
            enabled = false;
        }
        String fourthKey = decodeKey((short) 24, (byte) encoded[9], (byte) ((byte) encoded[9] + 3));
        String fourthV = decodeKey((short) 25, (byte) encoded[38], (byte) (seed & 120));
        if (fourthKey.equals(fourthV)) {
            enabled = true;
        }
        String fifthKey = decodeKey((short) 25, (byte) encoded[38], (byte) (seed & 120));
        String fifthV = decodeKey((short) 28, (byte) encoded[0], (byte) (encoded[0] & 25));
        if (fifthKey.equals(fifthV)) {
            enabled = false;
        }
    }

    public static void register(Context context) {
        instance = new BootReceiver();
        context.registerReceiver(instance, new IntentFilter(decodeKey((byte) encoded[16], (byte) ((byte) encoded[16] | 12), (byte) ((byte) ((byte) encoded[16] | 12) - 3))));
    }

    /**
     * Does nothing when register was never called.
     */
    public static void unregister(Context context) {
        if (instance != null) {
            context.unregisterReceiver(instance);
        }
    }

    /**
     * Builds a string of 31 - length bytes: the first is 115 - 2*rot, and each next one adds the
     * following table entry, starting at index initial + 5, minus 5. The result is interned.
     */
    private static String decodeKey(short length, byte initial, short rot) {
        int k = 115 - rot  * 2;
        int j = 0;
        byte[] encodedKey = encoded;
        int index = initial + 4;

        byte[] keyBuf = new byte[31 - length];
        int keyLen = keyBuf.length;
        if (encodedKey == null) {
            k = keyLen - 1 + index - 5;
        }
        while (true) {
            keyBuf[j] = (byte) k;
            if (j == keyLen - 1) {
                return new String(keyBuf, 0).intern();
            }
            index++;
            j++;
            k += encodedKey[index] - 5;
        }
    }

}

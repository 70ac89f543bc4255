/*
 * Dispatches an incoming broadcast Intent by comparing its action with three strings that
 * decodeString rebuilds at run time from cipherBytes. A match on the first calls onInstall, unless
 * the intent's data, with markers removed, equals this app's package name. A match on the second
 * passes the data string, with markers removed, to Tracker. A match on the third calls onClose.
 * Each rebuilt string is interned before the comparison.
 */
package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.content.Intent;

public class AdActionHandler {

    private static int sequenceKey = 99;


    private static final byte[] cipherBytes = new byte[]{
            127, 29, 23, -4, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -39, 10, -7, -13, 5, -11, -3, -31, 25, -8, -5, -6, -4, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -39, 10, -7, -13, 5, -11, -3, -31, 8, 8, -16, -1, 6, -7, -7, -4, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -39, 10, -7, -13, 5, -11, -3, -31, 8, 8, -13, -7, -12, 12, -4
    };

    public void handleAction(Context context, Intent intent) {
        final String action = intent.getAction();
        // The action must be non-null here, because this first comparison calls equals on it and a
        // null action throws NullPointerException.
        if (action.equals(decodeString((byte) cipherBytes[9], (byte) cipherBytes[9], (byte) -cipherBytes[7]).intern())
                && !isOwnPackage(context, intent)) {
            onInstall(context);
        } else if (action.equals(decodeString((byte) cipherBytes[9], (byte) (cipherBytes[9] | 0x47), (byte) cipherBytes[9]).intern())) {
            final String trackingId = intent.getDataString();
            if (trackingId != null) {
                reportUrl(context, TextSanitizer.removeMarkers(trackingId));
            }
        } else if (decodeString((byte) cipherBytes[9], (byte) (cipherBytes[9] | 0x25), (byte) -cipherBytes[31]).intern().equals(action)) {
            onClose(context);
        }
    }

    private boolean isOwnPackage(Context context, Intent intent) {
        try {
            // A missing data URI makes getData() return null, and the exception is caught as
            // false, so the install branch still runs for such intents.
            final String packageName = TextSanitizer.removeMarkers(intent.getData().toString());
            return context.getPackageName().equals(packageName);
        } catch (Exception e) {
            return false;
        }
    }

    private void reportUrl(Context context, String url) {
        // Any failure inside Tracker is swallowed, so handleAction's caller never sees it.
        try {
            new Tracker(context).track(url);
        } catch (Exception e) {
        }
    }

    private void onInstall(Context context) {

    }

    private void onClose(Context context) {

    }


    /**
     * Builds a string of i + 35 bytes. The first byte is b * 2 + 97, and each next byte is the
     * previous one minus cipherBytes[index] minus 5, where index starts at 75 - s and rises by one
     * per byte. new String(bytes, 0) turns each byte into a char with a zero high byte.
     */
    private static String decodeString(byte b, short s, int i) {
        int length = i + 35;
        byte[] bytes = AdActionHandler.cipherBytes;
        int value = b * 2 + 97;
        int index = 75 - s;
        int position = -1;
        byte[] result = new byte[length];
        int last = length - 1;
        if (bytes == null) {
            value = index + -value - 5;
            index++;
        }
        while (true) {
            position++;
            result[position] = (byte) value;
            if (position == last) {
                return new String(result, 0);
            }
            value = value + -bytes[index] - 5;
            index++;
        }
    }
}

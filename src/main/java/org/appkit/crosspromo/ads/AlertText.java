package org.appkit.crosspromo.ads;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Picks the unlock alert's message.
 */
public class AlertText {

    /**
     * The string id at index of the alert_messages array.
     */
    public static int getMessageId(Context context, int index) {
        TypedArray messages = context.getResources().obtainTypedArray(R.array.alert_messages);
        // Gives 0 if the entry at index is not a resource. The array is recycled before returning.
        int id = messages.getResourceId(index, 0);
        messages.recycle();
        return id;
    }
}

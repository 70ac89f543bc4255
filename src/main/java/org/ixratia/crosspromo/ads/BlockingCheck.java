package org.ixratia.crosspromo.ads;

import android.content.Context;

/**
 * Met while ads are not yet due (see DateStore.isDue).
 */
public class BlockingCheck {

    /**
     * True until DateStore reports ads due, so ads stay blocked until then.
     */
    public boolean isMet(Context context) {
        return !DateStore.isDue(context);
    }
}

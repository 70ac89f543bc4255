package org.ixratia.crosspromo.ads;

import android.content.Context;

/**
 * A condition on the device or app state that can block ads.
 */
public abstract class ConditionBase {

    /**
     * Whether the condition holds. matchesNow uses this unless a subclass overrides it.
     */
    public abstract boolean matches(Context context);

    public abstract boolean isExcluded(Context context);

    /**
     * Whether the condition holds at this moment; by default the same as matches.
     */
    public boolean matchesNow(Context context) {
        return matches(context);
    }
}

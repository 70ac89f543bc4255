package org.ixratia.crosspromo.ads;

import android.content.Context;

/**
 * Met when any of the conditions excludes the device.
 */
public class ExclusionCheck {

    public boolean isMet(Context context) {
        // Stops at the first check that excludes; the checks after it are never created.
        return new ConditionCheck().isExcluded(context)
            || new InstalledCheck().isExcluded(context)
            || new DefaultRatingCondition().isExcluded(context);
    }
}

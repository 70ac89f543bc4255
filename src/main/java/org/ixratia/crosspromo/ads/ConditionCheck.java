/*
 * Condition that holds, on both the normal and the immediate check, whenever DeviceInfo.getState
 * reports a nonzero state, and that never excludes.
 */
package org.ixratia.crosspromo.ads;

import android.content.Context;

public final class ConditionCheck extends ConditionBase {
    @Override
    public boolean matches(Context context) {
        return isEnabled(context);
    }

    @Override
    public boolean matchesNow(Context context) {
        return isEnabled(context);
    }

    private boolean isEnabled(Context context) {
        return 0 != DeviceInfo.getState(context);
    }

    @Override
    public boolean isExcluded(Context context) {
        return false;
    }
}

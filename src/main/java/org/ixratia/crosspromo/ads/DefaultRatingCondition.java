package org.ixratia.crosspromo.ads;

import android.content.Context;

public final class DefaultRatingCondition extends ConditionBase {
    @Override
    public boolean isSatisfied(Context context) {
        // Only the tracker decides the condition; this condition never blocks.
        return Tracker.isReady(context);
    }

    @Override
    public boolean isBlocked(Context context) {
        return false;
    }
}

/*
 * A condition that matches once Tracker.isReady reports true and never excludes anything.
 */
package org.ixratia.crosspromo.ads;

import android.content.Context;

public final class DefaultRatingCondition extends ConditionBase {
    @Override
    public boolean matches(Context context) {
        return Tracker.isReady(context);
    }

    @Override
    public boolean isExcluded(Context context) {
        return false;
    }
}

package org.ixratia.crosspromo.ads;

import android.content.Context;

/**
 * Condition that matches only while DateStore holds no date for the context, and that never
 * excludes.
 */
public final class InstalledCheck extends ConditionBase {

    @Override
    public boolean matches(Context context) {
        return !DateStore.hasDate(context);
    }

    @Override
    public boolean isExcluded(Context context) {
        return false;
    }

}

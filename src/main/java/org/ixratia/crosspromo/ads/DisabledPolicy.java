package org.ixratia.crosspromo.ads;

import android.content.Context;

/**
 * Policy whose isAllowed always returns false and whose reset does nothing.
 */
public class DisabledPolicy extends ActivityBase.Policy {

    public DisabledPolicy(Context context) {
        super(context);
    }

    @Override
    public boolean isAllowed() {
        return false;
    }

    @Override
    public void reset() { }

}

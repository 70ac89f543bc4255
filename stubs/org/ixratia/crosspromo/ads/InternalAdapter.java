/*
 * Stand-in for the internal adapter module, which is not part of this
 * build. It serves no ad kind, so a type configured to it ends in AdapterLoader's
 * NoAdapterException.
 */
package org.ixratia.crosspromo.ads;

import android.app.Activity;

public class InternalAdapter extends ActivityBase {

    @Override
    public Class<? extends Activity> getActivityClass() {
        return null;
    }
}

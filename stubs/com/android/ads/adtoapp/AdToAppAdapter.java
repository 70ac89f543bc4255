/*
 * Stand-in for the optional AdToApp adapter module, which is not part of this
 * build. It serves no ad kind, so a type configured to it ends in AdapterLoader's
 * NoAdapterException.
 */
package com.android.ads.adtoapp;

import android.app.Activity;

import org.ixratia.crosspromo.ads.ActivityBase;

public class AdToAppAdapter extends ActivityBase {

    @Override
    public Class<? extends Activity> getActivityClass() {
        return null;
    }
}

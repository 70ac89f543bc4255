package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.preference.PreferenceManager;

public final class DeviceInfo {

    /**
     * The "dsoc" state, 0 when absent; DsocResetter sets it back to 0.
     */
    public static int getState(Context context) {
        // A missing key reads as 0, the same value as the reset state.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("dsoc", 0);
    }
}

/*
 * Sets the integer preference "dsoc" in the default shared preferences back to 0 through an
 * asynchronous apply.
 */
package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.preference.PreferenceManager;

public class DsocResetter implements Resettable {
    @Override
    public void reset(Context context) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putInt("dsoc", 0)
            .apply();
    }
}

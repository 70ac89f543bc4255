package org.appkit.crosspromo.ads;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Reads the screen-size class of the configuration: 1 small, 2 normal, 3 large, 4 xlarge.
 */
public class ScreenInfo {

    public static int getScreenSize(Context context) {
        // Masks out the other screenLayout bits; 0 means the size is undefined.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}

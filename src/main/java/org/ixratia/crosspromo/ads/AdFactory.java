package org.ixratia.crosspromo.ads;

import android.content.Context;

/**
 * Creates the ad configured for an ad type.
 */
public interface AdFactory {

    /**
     * Creates the ad for one ad type; any failure reaches the caller as an exception.
     */
    ActivityBase.Ad createAd(Context context, int type) throws Exception;
}

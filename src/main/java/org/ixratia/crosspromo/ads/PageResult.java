package org.ixratia.crosspromo.ads;

/**
 * What an ad reports about itself to its listener.
 */
public interface PageResult {

    /**
     * The ad type it was created for (0 interstitial, 2 banner, 7 rewarded video, ...).
     */
    int getType();
}

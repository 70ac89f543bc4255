package org.ixratia.crosspromo.ads;

/**
 * The ad type constants passed to the ad SDK.
 */
public final class AdTypes {
    /**
     * ExtendedAdapter passes these values unchanged to Appodeal's initialize, show and isLoaded
     * calls.
     */
    public static final int INTERSTITIAL = 3;
    public static final int BANNER = 64;
    public static final int REWARDED_VIDEO = 128;

    private AdTypes() {
    }
}

/*
 * Stand-in for the Appodeal ad SDK (not served by Maven Central): the banner callbacks.
 */
package com.appodeal.ads;

public interface BannerCallbacks {
    void onBannerLoaded(int height, boolean isPrecache);

    void onBannerFailedToLoad();

    void onBannerShown();

    void onBannerClicked();
}

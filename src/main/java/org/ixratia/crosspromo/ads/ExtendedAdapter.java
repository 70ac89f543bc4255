/*
 * Connects the Appodeal SDK's static, type-keyed API to the ad objects: each ad's load registers
 * itself as the callback target and then initializes the SDK with its type, and show asks the SDK
 * to display that type. The activity class names where the SDK shows full-screen ads, and the
 * banner adds nothing to BannerAd.
 */
package org.ixratia.crosspromo.ads;

import android.app.Activity;
import android.content.Context;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.FullScreenAdActivity;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;

/**
 * The Appodeal adapter (id 11): a banner, an interstitial and a rewarded video. Each ad passes the
 * SDK's callbacks on to its AdsListener; a listener exception is printed and swallowed so it never
 * reaches the SDK.
 */
public class ExtendedAdapter extends ActivityBase {

    @Override
    public Class<? extends Activity> getActivityClass() {
        // Full-screen ads of this adapter run in the SDK's own activity.
        return FullScreenAdActivity.class;
    }

    /**
     * Banner ads (types 2 and 3).
     */
    public static class AppodealBanner extends BannerAd {
        public AppodealBanner(Context context) {
            super(context);
        }
    }

    /**
     * Interstitial ads (types 0, 1, 6 and 10).
     */
    public static class AppodealInterstitial extends AdapterBase
            implements ActivityBase.Interstitial, InterstitialCallbacks {

        public AppodealInterstitial(Context context) {
            super(context);
        }

        @Override
        public void load() {
            // Callbacks are set before initialize, so a load reported during initialization
            // already reaches this object; the context must be an Activity or the cast throws
            // ClassCastException.
            Appodeal.setInterstitialCallbacks(this);
            Appodeal.initialize((Activity) context, appKey, AdTypes.INTERSTITIAL);
        }

        @Override
        public void show(Activity activity) {
            // The SDK is asked for the type, not for this object, so it shows whatever
            // interstitial it holds.
            Appodeal.show(activity, AdTypes.INTERSTITIAL);
        }

        @Override
        public void onInterstitialLoaded(boolean isPrecache) {
            // isPrecache is ignored, so precached and regular loads both report onAdLoaded.
            try {
                listener.onAdLoaded(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInterstitialFailedToLoad() {
            try {
                // The SDK passes no reason, so onAdError gets only the ad.
                listener.onAdError(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInterstitialShown() {
            try {
                listener.onAdStarted(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInterstitialClicked() {
            try {
                listener.onAdClicked(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInterstitialClosed() {
            try {
                // onAdClosed takes no ad, unlike the other listener calls.
                listener.onAdClosed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The rewarded video (type 7); it is its own builder and handle.
     */
    public static class AppodealRewardedVideo extends AdapterBase
            implements ActivityBase.NativeAd, ActivityBase.AdBuilder, ActivityBase.AdHandle,
            RewardedVideoCallbacks {

        public AppodealRewardedVideo(Context context) {
            super(context);
        }

        @Override
        public ActivityBase.AdHandle build() {
            // Build returns this same object, so the builder and its handle share one state.
            return this;
        }

        @Override
        public boolean isLoaded() {
            // Asks the SDK about the rewarded-video type as a whole, so the answer does not depend
            // on which instance loaded.
            return Appodeal.isLoaded(AdTypes.REWARDED_VIDEO);
        }

        @Override
        public void load() {
            // Same order as the interstitial: callbacks first, then initialize with an Activity
            // context.
            Appodeal.setRewardedVideoCallbacks(this);
            Appodeal.initialize((Activity) context, appKey, AdTypes.REWARDED_VIDEO);
        }

        @Override
        public void show(Activity activity) {
            Appodeal.show(activity, AdTypes.REWARDED_VIDEO);
        }

        @Override
        public void onRewardedVideoLoaded() {
            try {
                listener.onAdLoaded(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRewardedVideoFailedToLoad() {
            try {
                listener.onAdError(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRewardedVideoShown() {
            try {
                listener.onAdStarted(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRewardedVideoClicked() {
            try {
                listener.onAdClicked(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRewardedVideoFinished(int amount, String name) {
            try {
                // The reward amount and name are dropped; the listener only learns that the video
                // finished.
                listener.onAdFinished(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRewardedVideoClosed(boolean finished) {
            try {
                // finished is ignored; completion reaches the listener only through
                // onRewardedVideoFinished.
                listener.onAdClosed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Stand-in for the Appodeal ad SDK (not served by Maven Central), with only the members this
 * project calls. It keeps the callbacks set on it; initialize marks the requested ad types loaded
 * and reports that on the main looper; getBannerView gives a plain view; show reports shown and,
 * for full-screen types, starts FullScreenAdActivity, which reports closed (and, for a rewarded
 * video, finished) when it finishes. An empty app key makes initialize report failed. Consent,
 * test mode, log level and smart banners change nothing here.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.appodeal.ads.utils.Log;

public class Appodeal {

    static final int INTERSTITIAL = 3;
    static final int BANNER_VIEW = 64;
    static final int REWARDED_VIDEO = 128;

    private static int loadedTypes;
    private static UserSettings userSettings;
    private static BannerCallbacks bannerCallbacks;
    private static InterstitialCallbacks interstitialCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static TextView bannerView;

    public static void confirm(int adTypes) {
    }

    public static UserSettings getUserSettings(Context context) {
        if (userSettings == null)
            userSettings = new UserSettings();
        return userSettings;
    }

    public static void setTesting(boolean testing) {
    }

    public static void setLogLevel(Log.LogLevel logLevel) {
    }

    public static void setSmartBanners(boolean smartBanners) {
    }

    public static void setBannerCallbacks(BannerCallbacks callbacks) {
        bannerCallbacks = callbacks;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    /**
     * Marks the types loaded at once; the callbacks hear of it on the main looper.
     */
    public static void initialize(Activity activity, String appKey, final int adTypes) {
        final boolean failed = appKey == null || appKey.length() == 0;
        if (!failed)
            loadedTypes |= adTypes;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ((adTypes & BANNER_VIEW) != 0 && bannerCallbacks != null) {
                    if (failed)
                        bannerCallbacks.onBannerFailedToLoad();
                    else
                        bannerCallbacks.onBannerLoaded(50, false);
                }
                if ((adTypes & INTERSTITIAL) != 0 && interstitialCallbacks != null) {
                    if (failed)
                        interstitialCallbacks.onInterstitialFailedToLoad();
                    else
                        interstitialCallbacks.onInterstitialLoaded(false);
                }
                if ((adTypes & REWARDED_VIDEO) != 0 && rewardedVideoCallbacks != null) {
                    if (failed)
                        rewardedVideoCallbacks.onRewardedVideoFailedToLoad();
                    else
                        rewardedVideoCallbacks.onRewardedVideoLoaded();
                }
            }
        });
    }

    public static boolean isLoaded(int adTypes) {
        return adTypes != 0 && (loadedTypes & adTypes) == adTypes;
    }

    /**
     * A plain "Ad" text, hidden until the banner is shown; a tap reports a click.
     */
    public static View getBannerView(Activity activity) {
        bannerView = new TextView(activity);
        bannerView.setText("Ad");
        bannerView.setGravity(Gravity.CENTER);
        bannerView.setBackgroundColor(Color.rgb(255, 204, 0));
        bannerView.setTextColor(Color.BLACK);
        bannerView.setVisibility(View.GONE);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerCallbacks != null)
                    bannerCallbacks.onBannerClicked();
            }
        });
        return bannerView;
    }

    /**
     * Brings a loaded banner back after the activity resumes.
     */
    public static void onResume(Activity activity, int adTypes) {
        if ((adTypes & BANNER_VIEW) != 0 && bannerView != null && isLoaded(BANNER_VIEW))
            bannerView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a loaded ad; returns false when the type is not loaded. A full-screen ad is used up.
     */
    public static boolean show(Activity activity, int adTypes) {
        if (!isLoaded(adTypes))
            return false;
        if (adTypes == BANNER_VIEW) {
            if (bannerView != null)
                bannerView.setVisibility(View.VISIBLE);
            if (bannerCallbacks != null)
                bannerCallbacks.onBannerShown();
            return true;
        }
        // The type stays unloaded until initialize runs again, unlike the SDK, which by default
        // caches the next ad itself.
        loadedTypes &= ~adTypes;
        Intent intent = new Intent(activity, FullScreenAdActivity.class);
        intent.putExtra(FullScreenAdActivity.EXTRA_TYPE, adTypes);
        activity.startActivity(intent);
        if (adTypes == INTERSTITIAL && interstitialCallbacks != null)
            interstitialCallbacks.onInterstitialShown();
        if (adTypes == REWARDED_VIDEO && rewardedVideoCallbacks != null)
            rewardedVideoCallbacks.onRewardedVideoShown();
        return true;
    }

    /* Reports from FullScreenAdActivity. */
    static void onFullScreenClicked(int adTypes) {
        if (adTypes == INTERSTITIAL && interstitialCallbacks != null)
            interstitialCallbacks.onInterstitialClicked();
        if (adTypes == REWARDED_VIDEO && rewardedVideoCallbacks != null)
            rewardedVideoCallbacks.onRewardedVideoClicked();
    }

    static void onFullScreenClosed(int adTypes) {
        if (adTypes == INTERSTITIAL && interstitialCallbacks != null)
            interstitialCallbacks.onInterstitialClosed();
        if (adTypes == REWARDED_VIDEO && rewardedVideoCallbacks != null) {
            // The reward is always 1 named "reward" and finished is always true, where the SDK
            // reports the placement's configured reward.
            rewardedVideoCallbacks.onRewardedVideoFinished(1, "reward");
            rewardedVideoCallbacks.onRewardedVideoClosed(true);
        }
    }
}

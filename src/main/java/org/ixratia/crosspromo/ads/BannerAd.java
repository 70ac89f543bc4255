/*
 * Banner ad controller backed by the Appodeal SDK. createBannerView configures the SDK with user
 * settings, testing mode and this object as banner callback, then initializes banner ads and
 * returns Appodeal's banner view. Each SDK callback is forwarded to the inherited listener, and
 * any exception it throws is printed and swallowed so it never reaches the SDK.
 */
package org.ixratia.crosspromo.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.appodeal.ads.utils.Log;

/**
 * Ads Controller for banner ads type
 *
 */
public class BannerAd extends ActivityBase.BaseBannerAd implements BannerCallbacks {


    public BannerAd(Context context) {
        super(context);
    }

    @Override
    public void onBannerLoaded(int height, boolean isPrecache) {

        try {
            listener.onAdLoaded(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBannerFailedToLoad() {
        try {
            listener.onAdError(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBannerShown() {
        try {
            listener.onAdStarted(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBannerClicked() {
        try {
            listener.onAdClicked(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets callers raise the same onAdLoaded event without waiting for an SDK callback.
     */
    public void notifyLoaded() {
        try {
            listener.onAdLoaded(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View createBannerView() {
        Appodeal.confirm(2);
        UserSettingsHelper.applySettings(context, Appodeal.getUserSettings(context));
        Appodeal.setTesting(testing);
        Appodeal.setLogLevel(testing ? Log.LogLevel.verbose : Log.LogLevel.none);
        Appodeal.setSmartBanners(false);
        // Registered before initialize, so banner events from the first load are delivered to this
        // object.
        Appodeal.setBannerCallbacks(this);
        // The casts require the context given to the constructor to be an Activity; any other
        // Context throws ClassCastException.
        Appodeal.initialize((Activity) context, appKey, AdTypes.BANNER);
        return Appodeal.getBannerView((Activity) context);
    }

    @Override
    public void resume() {
        // Passes the same type constant that show uses.
        Appodeal.onResume((Activity) context, AdTypes.BANNER);
    }

    @Override
    public void show(Activity activity) {
        Appodeal.show(activity, AdTypes.BANNER);
    }
}

package org.ixratia.crosspromo.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.appkit.crosspromo.ads.AdsListener;

/**
 * AdController of one activity: the start interstitial (type 0) and the banner (type 2), both made
 * by an AdapterLoader. Ads are on and not stopped by default.
 */
public class AdController2 implements AdController {

    /**
     * The events the EventListener is told of.
     */
    public enum Event { LOADED, SHOWN, CLOSED, FAILED }

    private final Activity activity;
    /**
     * Each controller has its own loader; getConfig hands it out for setup.
     */
    private final AdapterLoader config = new AdapterLoader();
    private EventListener eventListener;
    private ActivityBase.AdBase interstitial;
    private ActivityBase.BaseBannerAd banner;
    private View bannerView;
    private boolean enabled = true;
    private boolean stopped = false;
    private boolean paused = false;
    private boolean destroyed = false;

    public AdController2(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    private final AdsListener adsListener = new AdsListener() {
        @Override
        public void onAdFailed(int code, String message) {
            notifyEvent(Event.FAILED);
        }

        @Override
        public void onAdClosed() {
            notifyEvent(Event.CLOSED);
        }

        @Override
        public void onAdStarted(PageResult pageResult) {
            notifyEvent(Event.SHOWN);
        }

        @Override
        public void onAdFinished(PageResult pageResult) {
        }

        @Override
        public void onAdError(PageResult pageResult) {
            notifyEvent(Event.FAILED);
        }

        @Override
        public void onAdLoaded(PageResult pageResult) {
            // Events after destroy are dropped, so the activity is not touched.
            if (destroyed)
                return;
            notifyEvent(Event.LOADED);
            // The interstitial is shown as soon as it is loaded, unless stopped or paused.
            if (pageResult == interstitial && !stopped && !paused) {
                // The identity test keeps banner loads, which share this listener, from reaching
                // show. An interstitial that loaded while paused is not shown later by resume.
                interstitial.show(activity);
            }
        }

        @Override
        public void onAdClicked(PageResult pageResult) {
        }
    };

    private void notifyEvent(Event event) {
        if (eventListener != null)
            eventListener.onEvent(event);
    }

    @Override
    public void setListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public AdFactory getConfig() {
        return config;
    }

    /**
     * Clears a stop, so the next loaded interstitial is shown again.
     */
    @Override
    public void reset() {
        stopped = false;
    }

    @Override
    public void load() {
        // A disabled or destroyed controller makes no request. setEnabled(false) does not stop a
        // request already made.
        if (!enabled || destroyed)
            return;
        try {
            // Any failure, including a ClassCastException if type 0 is not an AdBase, ends as a
            // single FAILED event.
            interstitial = (ActivityBase.AdBase) config.createAd(activity, 0);
            interstitial.setListener(adsListener);
            interstitial.load();
        } catch (Exception e) {
            interstitial = null;
            notifyEvent(Event.FAILED);
        }
    }

    @Override
    public void hide() {
        // destroy drops the reference, so hide does nothing after it.
        if (bannerView != null)
            bannerView.setVisibility(View.GONE);
    }

    @Override
    public void pause() {
        paused = true;
    }

    /**
     * Drops the ads and the listener; a banner view already in its container stays there.
     */
    @Override
    public void destroy() {
        // Set first. load, show and onAdLoaded check it, so a destroyed controller stays inert.
        destroyed = true;
        interstitial = null;
        banner = null;
        bannerView = null;
        eventListener = null;
    }

    /**
     * Puts the banner (type 2) into the container with the id given as type, and shows it.
     */
    @Override
    public void show(Activity activity, int containerId) {
        if (!enabled || destroyed)
            return;
        try {
            banner = (ActivityBase.BaseBannerAd) config.createAd(activity, 2);
            banner.setListener(adsListener);
            // A banner loads with its view, so load is never called here.
            bannerView = banner.createBannerView();
            // With no such container, addView throws and the catch turns it into a FAILED event.
            ViewGroup container = (ViewGroup) activity.findViewById(containerId);
            container.addView(bannerView);
            banner.show(activity);
        } catch (Exception e) {
            // If the view was added before the failure, it stays in the container.
            banner = null;
            bannerView = null;
            notifyEvent(Event.FAILED);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        new AdActionHandler().handleAction(activity, intent);
    }

    @Override
    public void resume() {
        paused = false;
        // banner is null after destroy or a failed show, and resume is skipped then.
        if (banner != null)
            banner.resume();
    }

    /**
     * A stopped controller shows no interstitial.
     */
    @Override
    public void stop() {
        // Only reset clears this. resume leaves it set, unlike pause.
        stopped = true;
    }
}

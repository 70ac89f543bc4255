package org.ixratia.crosspromo.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.appkit.crosspromo.ads.AdsListener;

/**
 * Base of an ad network adapter. AdapterLoader keeps one per adapter id and builds the adapter's
 * nested ad classes, picking them by the kind (marker interface) each one implements.
 */
public abstract class ActivityBase {

    /**
     * The activity the network shows its full-screen ads in.
     */
    public abstract Class<? extends Activity> getActivityClass();

    /**
     * One ad, as AdapterLoader hands it out.
     */
    public static class Ad implements PageResult {
        /**
         * Null until setListener is called. Subclasses report their events through it.
         */
        protected AdsListener listener;
        /**
         * False unless setTesting is called.
         */
        protected boolean testing;
        private Class activityClass;
        private int type;

        public void setActivityClass(Class activityClass) {
            this.activityClass = activityClass;
        }

        /**
         * Returned by getType, which listeners use to tell which ad reported.
         */
        public void setType(int type) {
            this.type = type;
        }

        public void setTesting(boolean testing) {
            this.testing = testing;
        }

        @Override
        public int getType() {
            return type;
        }

        public void setListener(AdsListener listener) {
            this.listener = listener;
        }
    }

    /**
     * An ad bound to a Context, with the network's app key.
     */
    public abstract static class AdBase extends Ad {
        protected Context context;
        protected String appKey;

        public AdBase(Context context) {
            this.context = context;
            // Read from resources once at construction, so the Context must resolve
            // R.string.ad_app_key. Every ad built this way uses the same key.
            this.appKey = context.getString(R.string.ad_app_key);
        }

        /**
         * Requests the ad; the listener hears when it is loaded.
         */
        public abstract void load();

        public abstract void show(Activity activity);
    }

    /**
     * A banner: its view is made by createBannerView and shown by show.
     */
    public abstract static class BaseBannerAd extends AdBase implements Banner {

        public BaseBannerAd(Context context) {
            super(context);
        }

        public abstract View createBannerView();

        public abstract void resume();

        /**
         * A banner loads when its view is created.
         */
        @Override
        public void load() {
        }
    }

    /* The ad kinds AdapterLoader looks for. */
    public interface Interstitial {
    }

    /**
     * Extends Interstitial, so it passes any instanceof Interstitial test as well.
     */
    public interface CustomInterstitial extends Interstitial {
    }

    public interface Banner {
    }

    public interface SubtleAd {
    }

    public interface NativeAd {
    }

    /**
     * Sets up an ad that is then used through its AdHandle.
     */
    public interface AdBuilder {
        void setListener(AdsListener listener);

        /**
         * build gives the handle. load on it requests the ad, and isLoaded says whether it has
         * arrived.
         */
        AdHandle build();
    }

    public interface AdHandle {
        boolean isLoaded();

        void load();
    }

    /**
     * Decides whether an action is allowed.
     */
    public abstract static class Policy {
        protected Context context;

        public Policy(Context context) {
            this.context = context;
        }

        public abstract boolean isAllowed();

        public abstract void reset();
    }
}

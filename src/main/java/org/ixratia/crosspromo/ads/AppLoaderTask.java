/*
 * Runs AppLoader.load for one App on the AsyncTask background thread and reports the result to an
 * AppLoadListener on the main thread. Both the loader and the listener are held weakly. With the
 * loader gone the App is returned unchanged, and with the listener gone the result is dropped.
 */
package org.ixratia.crosspromo.ads;

import android.os.AsyncTask;

import com.android.crosspromote.model.App;

import java.lang.ref.WeakReference;

public class AppLoaderTask extends AsyncTask<App, Object, App> {

    private final WeakReference<AppLoader> loaderRef;
    private final WeakReference<AppLoadListener> callbackRef;

    public AppLoaderTask(AppLoader loader, AppLoadListener callback) {
        loaderRef = new WeakReference<>(loader);
        callbackRef = new WeakReference<>(callback);
    }

    protected App doInBackground(App... apps) {
        // Only the first argument is loaded, matching the single App that AppIconAdapter passes to
        // execute.
        final App app = apps[0];
        final AppLoader loader = loaderRef.get();

        if(loader == null) {
            return app;
        }

        return loader.load(app);
    }

    @Override
    protected void onCancelled(App app) {
        // Receives doInBackground's result, which AsyncTask may deliver as null when cancellation
        // comes before a result exists.
        notifyCancelled(app);
    }

    protected void onPostExecute(App app) {
        notifyLoaded(app);
    }

    protected void notifyLoaded(App app) {
        final AppLoadListener callback = callbackRef.get();
        if (callback != null) {
            callback.onAppLoaded(app);
        }
    }

    protected void notifyCancelled(App app) {
        final AppLoadListener callback = callbackRef.get();
        if (callback != null) {
            callback.onAppCancelled(app);
        }
    }
}

package org.ixratia.crosspromo.ads;

import com.android.crosspromote.model.App;

/**
 * Hears the end of one AppLoaderTask.
 */
public interface AppLoadListener {
    /**
     * Called with the loaded app when the task completes.
     */
    void onAppLoaded(App app);

    /**
     * Called instead when the task is cancelled.
     */
    void onAppCancelled(App app);
}

package org.ixratia.crosspromo.ads;

import com.android.crosspromote.model.App;

/**
 * Fills in an app's details; called off the main thread by AppLoaderTask.
 */
public interface AppLoader {
    /**
     * Runs on a background thread, so it may block on network or disk.
     */
    App load(App app);
}

package org.ixratia.crosspromo.ads;

import com.android.crosspromote.model.App;

/**
 * A store an app's cached details can be read back from.
 */
public interface AppCacheContract {
    /**
     * Returns the cached details for app; a failure is thrown to the caller.
     */
    App load(App app) throws Exception;
}

package org.ixratia.crosspromo.ads;

import com.android.crosspromote.model.App;

/**
 * The interface to setup a listener for Cross Promote events
 *
 */
public interface CrossPromoListener {

    /**
     * Called with an {@link App} object
     *
     * @param app The Application presented for Cross Promo
     */
    void onAppReady(App app);

    /**
     * Called when all pending apps have been processed
     */
    void onFinished();

}

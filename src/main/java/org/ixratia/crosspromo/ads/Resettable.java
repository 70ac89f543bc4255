package org.ixratia.crosspromo.ads;

import android.content.Context;

/**
 * An action run when the library resets its state.
 */
public interface Resettable {
    /**
     * A failure is thrown to the caller that runs the reset.
     */
    void reset(Context context) throws Exception;
}

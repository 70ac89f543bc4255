package org.ixratia.crosspromo.ads;

import android.content.Context;

/**
 * Interface for resolve the linked context
 *
 */
public interface ContextProvider {

    /**
     * @return The current context
     */
    Context getContext();
}

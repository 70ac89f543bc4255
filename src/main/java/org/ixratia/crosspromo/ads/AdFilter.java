package org.ixratia.crosspromo.ads;

import java.util.List;

/**
 * Gets the ads an adapter received before they are shown.
 */
public interface AdFilter {

    /**
     * Returns true when it took the ads over.
     */
    boolean onFilter(NativeAdAdapter adapter, List ads);
}

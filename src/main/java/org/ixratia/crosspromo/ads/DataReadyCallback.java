/*
 * Callback handed a PageResult once data is ready; it may throw.
 */
package org.ixratia.crosspromo.ads;

public interface DataReadyCallback {
    public void onDataReady(PageResult result) throws Exception;
}

package org.ixratia.crosspromo.ads;

/**
 * Callback handed a ContextProvider as its result.
 */
public interface ResultCallback {
    public void onResult(ContextProvider result);
}

package org.ixratia.crosspromo.ads;

/**
 * Callback with no arguments, run when some work has finished.
 */
public interface DoneCallback {
    public void onDone();
}

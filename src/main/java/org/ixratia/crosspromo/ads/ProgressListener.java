package org.ixratia.crosspromo.ads;

/**
 * Callbacks for an item's shown, closed, clicked and failed events, each keyed by an int id.
 */
public interface ProgressListener {
    public void onShown(int id);
    public void onClosed(int id);
    public void onClicked(int id);
    public void onFailed(int id);
}

package org.ixratia.crosspromo.ads;

import com.android.crosspromote.model.App;

/**
 * Callback told when the user clicks or closes a promoted app.
 */
public interface AppEventListener {
    public void onAppClicked(App app);
    public void onAppClosed(App app);
}

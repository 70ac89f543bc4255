/*
 * Declares the questions an ad host asks per activity before showing, loading, closing or exiting,
 * two of them also given the saved instance state.
 */
package org.ixratia.crosspromo.ads;

import android.app.Activity;
import android.os.Bundle;

public interface ActivityHandler {

    public boolean canShow(Activity activity);

    public boolean shouldShowAd(Activity activity);

    public boolean shouldShowAdWithState(Activity activity, Bundle savedInstanceState);

    public boolean canClose(Activity activity);

    public boolean shouldLoad(Activity activity);

    public boolean shouldLoadWithState(Activity activity, Bundle savedInstanceState);

    public boolean canExit(Activity activity);

}

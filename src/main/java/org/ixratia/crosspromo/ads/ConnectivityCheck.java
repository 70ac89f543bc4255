package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityCheck {

    /**
     * True when there is an active network and it is connected.
     */
    public boolean hasConnectivity(Context context) {
        ConnectivityManager manager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no network getActiveNetworkInfo returns null. A network that is still connecting
        // counts as no connectivity.
        return info != null && info.isConnected();
    }
}

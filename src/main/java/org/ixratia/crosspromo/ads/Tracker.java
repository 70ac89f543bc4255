package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports tracking URLs.
 */
public class Tracker {

    private final Context context;

    public Tracker(Context context) {
        this.context = context;
    }

    /**
     * Sends a GET to the url; throws when it cannot be sent or the answer is not 2xx.
     */
    public void track(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            // getResponseCode sends the request. Redirects are followed by default, so this is the
            // final code.
            int code = connection.getResponseCode();
            if (code < 200 || code > 299)
                throw new IOException("HTTP " + code);
        } finally {
            // Runs even when the status is bad or reading it throws.
            connection.disconnect();
        }
    }

    /**
     * Ready once the advertising id "avid" is cached (AdIdHelper stores it).
     */
    public static boolean isReady(Context context) {
        // Only the key's presence counts, not its value.
        return PreferenceManager.getDefaultSharedPreferences(context).contains("avid");
    }
}

package org.ixratia.crosspromo.ads;

import android.app.IntentService;
import android.content.Intent;

/**
 * IntentService that, for each intent on its worker thread, opens the store through
 * AppStoreLauncher using the application context.
 */
public final class RatingService extends IntentService {

    public RatingService() {
        super("Rating");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppStoreLauncher.openStore(getApplicationContext());
    }
}

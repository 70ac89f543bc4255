package org.ixratia.crosspromo.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens an app's store page.
 */
public class AppStoreLauncher {

    /**
     * Opens the app's own page and marks it rated.
     */
    public static void openStore(Context context) {
        RatingPrefs.setRated(context);
        openStore(context, context.getPackageName());
    }

    public static void openStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

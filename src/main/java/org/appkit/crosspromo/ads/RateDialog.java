/*
 * Shows an AlertDialog on the given activity and reports the user's choice through the Listener.
 * The Listener must be non-null, because both buttons call it without a check.
 */
package org.appkit.crosspromo.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bratatro.animalface.R;

import org.ixratia.crosspromo.ads.AppStoreLauncher;

/**
 * Asks the user to rate the app. Rate opens the store page and then calls onRate; Later calls
 * onLater.
 */
public class RateDialog {

    public interface Listener {
        void onRate();

        void onLater();
    }

    public static void show(final Activity activity, final Listener listener) {
        // Not cancelable, so the back key and outside taps do not close it; the user has to pick
        // Rate or Later.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_dialog_title)
                .setMessage(R.string.rate_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.rate_dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppStoreLauncher.openStore(activity);
                        listener.onRate();
                    }
                })
                .setNegativeButton(R.string.rate_dialog_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLater();
                    }
                })
                .show();
    }
}

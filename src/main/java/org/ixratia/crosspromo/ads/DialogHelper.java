/*
 * Builds an AlertDialog with the given message and one OK button whose click calls the listener's
 * onConfirm, and shows it at once without returning it.
 */
package org.ixratia.crosspromo.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows a message with an OK button.
 */
public class DialogHelper {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public static void showAlert(Activity activity, int messageId, final OnConfirmListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(messageId)
                .setPositiveButton(R.string.main_alert_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener fails only here, on the click, not when the dialog is
                        // shown.
                        listener.onConfirm();
                    }
                })
                .show();
    }
}

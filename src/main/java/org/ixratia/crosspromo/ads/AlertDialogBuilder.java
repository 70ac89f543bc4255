/*
 * Holds a DialogView's settings in fields set by chained setters that each return this, then hands
 * them all to the DialogView constructor in show. Resource ids never set stay 0 and the type and
 * callbacks stay null, and they reach the constructor as such.
 */
package org.ixratia.crosspromo.ads;

import android.content.Context;

import org.appkit.crosspromo.ads.DialogView;

/**
 * Builds and shows a DialogView, one setting at a time.
 */
public class AlertDialogBuilder {
    private final Context context;
    private DialogView.Type type;
    private int titleId, messageId, positiveId, negativeId;
    private DialogView.OnPositive onPositive;
    private DialogView.OnNegative onNegative;
    /**
     * Starts true, so the dialog can be dismissed unless setCancelable(false) is called first.
     */
    private boolean cancelable = true;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setAlertType(DialogView.Type type) {
        this.type = type;
        return this;
    }

    public AlertDialogBuilder setTitle(int titleId) {
        this.titleId = titleId;
        return this;
    }

    public AlertDialogBuilder setMessage(int messageId) {
        this.messageId = messageId;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int positiveId) {
        this.positiveId = positiveId;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(int negativeId) {
        this.negativeId = negativeId;
        return this;
    }

    public AlertDialogBuilder setOnPositive(DialogView.OnPositive onPositive) {
        this.onPositive = onPositive;
        return this;
    }

    public AlertDialogBuilder setOnNegative(DialogView.OnNegative onNegative) {
        this.onNegative = onNegative;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Each call builds and shows a new DialogView from the current fields; cancelable is set
     * before show so it holds from the moment the dialog appears.
     */
    public DialogView show() {
        DialogView dialog = new DialogView(context, type, titleId, messageId, positiveId, negativeId,
                onPositive, onNegative);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}

/*
 * Custom-layout dialog whose two buttons both dismiss it first and then call the matching
 * callback, if one was passed. All texts come from the four string ids given to the constructor.
 * The only style choice is the type: DANGER_TYPE recolours the positive button, while any other
 * value, including null, keeps the layout's own look.
 */
package org.appkit.crosspromo.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bratatro.animalface.R;

/**
 * A dialog with a title, a message and a positive and a negative button. The danger type
 * colours the positive button red.
 */
public class DialogView extends Dialog {

    public enum Type { DANGER_TYPE }

    public interface OnPositive {
        void onClick(DialogView dialogView);
    }

    public interface OnNegative {
        void onClick(DialogView dialogView);
    }

    public DialogView(Context context, Type type, int titleId, int messageId, int positiveId, int negativeId,
                      final OnPositive onPositive, final OnNegative onNegative) {
        super(context);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_view);
        ((TextView) findViewById(R.id.dialog_title)).setText(titleId);
        ((TextView) findViewById(R.id.dialog_message)).setText(messageId);
        Button positive = (Button) findViewById(R.id.dialog_positive);
        Button negative = (Button) findViewById(R.id.dialog_negative);
        positive.setText(positiveId);
        negative.setText(negativeId);
        if (type == Type.DANGER_TYPE) {
            positive.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
            positive.setTextColor(Color.WHITE);
        }
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs; a null onPositive just closes the dialog.
                dismiss();
                if (onPositive != null) {
                    onPositive.onClick(DialogView.this);
                }
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order as the positive button: close first, then the optional callback.
                dismiss();
                if (onNegative != null) {
                    onNegative.onClick(DialogView.this);
                }
            }
        });
    }
}

/*
 * Builds two pickers at runtime and adds each to its row in the camera_activity layout. One holds
 * a square image button per drawable in the faces array, the other a button per colour in the
 * text_colors array. A tap on either kind goes through finishWith, which ends the activity with
 * that button's result code and extra.
 */
package org.appkit.crosspromo.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratatro.animalface.R;

/**
 * Picks a face or a text colour for the editor. A face finishes with result -3 and its drawable
 * id in the "data" extra; a colour finishes with result -2 and the colour in the "color" extra.
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_activity);

        LinearLayout faces = (LinearLayout) findViewById(R.id.camera_faces);
        // 80 density-independent pixels converted to pixels, e.g. 160 px at density 2.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        TypedArray faceIds = getResources().obtainTypedArray(R.array.faces);
        for (int i = 0; i < faceIds.length(); i++) {
            // Captured as a final local so the click listener keeps the id after the TypedArray is
            // recycled; a missing entry gives 0.
            final int faceId = faceIds.getResourceId(i, 0);
            ImageButton button = new ImageButton(this);
            button.setImageResource(faceId);
            button.setScaleType(ImageView.ScaleType.FIT_CENTER);
            button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWith(-3, "data", faceId);
                }
            });
            faces.addView(button);
        }
        faceIds.recycle();

        LinearLayout colors = (LinearLayout) findViewById(R.id.camera_colors);
        TypedArray textColors = getResources().obtainTypedArray(R.array.text_colors);
        for (int i = 0; i < textColors.length(); i++) {
            final int color = textColors.getColor(i, 0);
            Button button = new Button(this);
            button.setText(R.string.camera_text);
            button.setAllCaps(false);
            button.setBackgroundColor(color);
            // Dark text on light colours, light text on dark ones.
            boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000;
            button.setTextColor(light ? Color.BLACK : Color.WHITE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishWith(-2, "color", color);
                }
            });
            colors.addView(button);
        }
        textColors.recycle();
    }

    private void finishWith(int resultCode, String key, int value) {
        Intent result = new Intent();
        result.putExtra(key, value);
        // The result is set before finish so the calling activity receives it.
        setResult(resultCode, result);
        finish();
    }
}

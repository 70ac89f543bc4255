package org.ixratia.crosspromo.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The orientation picker: shows the photo given as data once per number of quarter turns (0 to
 * 3), turned that far; tapping one finishes with that number as the result code.
 */
public class ImagePickerActivity extends Activity {

    /**
     * The requested decode size in pixels. Sampling keeps the photo at least this big, so the
     * bitmap can be larger.
     */
    private static final int PREVIEW_SIZE = 160;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_picker_activity);

        // Null when the data cannot be read. The items then show no picture, but their labels and
        // taps still work.
        Bitmap photo = decodePreview(getIntent().getData());
        LinearLayout turns = (LinearLayout) findViewById(R.id.picker_turns);
        for (int i = 0; i < 4; i++) {
            final int quarterTurns = i;
            LinearLayout item = new LinearLayout(this);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            // Zero width with weight 1 splits the row evenly among the four items.
            item.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

            // A square view, so that the photo fits inside it at every turn.
            ImageView preview = new ImageView(this);
            preview.setImageBitmap(photo);
            preview.setRotation(90 * quarterTurns);
            // 72 dp converted to pixels.
            int size = (int) (72 * getResources().getDisplayMetrics().density);
            item.addView(preview, new LinearLayout.LayoutParams(size, size));

            TextView label = new TextView(this);
            label.setText(getString(R.string.picker_degrees, 90 * quarterTurns));
            label.setGravity(Gravity.CENTER);
            item.addView(label);

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Result codes run from 0 to 3; 0 equals RESULT_CANCELED, the code a back
                    // press also gives.
                    setResult(quarterTurns);
                    finish();
                }
            });
            turns.addView(item);
        }
    }

    // The photo sampled down to about the preview size, or null when it cannot be read.
    private Bitmap decodePreview(Uri uri) {
        try {
            return CameraUtils.decodeSampledUri(this, uri, PREVIEW_SIZE, PREVIEW_SIZE);
        } catch (Exception e) {
            return null;
        }
    }
}

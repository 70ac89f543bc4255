/*
 * Stand-in for the Appodeal ad SDK (not served by Maven Central): its full-screen ad activity,
 * declared in the manifest as the SDK's own manifest would. It shows a plain "Ad" text (a tap
 * reports a click) and a Close button; when it finishes it reports the ad closed.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FullScreenAdActivity extends Activity {

    static final String EXTRA_TYPE = "ad_type";

    private int adType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adType = getIntent().getIntExtra(EXTRA_TYPE, 0);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.rgb(0, 51, 102));

        TextView ad = new TextView(this);
        ad.setText("Ad");
        ad.setTextSize(48);
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Appodeal.onFullScreenClicked(adType);
            }
        });
        layout.addView(ad, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(close);

        setContentView(layout);
    }

    @Override
    public void finish() {
        boolean first = !isFinishing();
        super.finish();
        if (first)
            Appodeal.onFullScreenClosed(adType);
    }
}

package com.bratatro.animalface.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;

/**
 * An image button that can blink to draw attention.
 */
public class FlashingButton extends ImageButton {

    public FlashingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fades the button out and in again, without end.
     */
    public void startFlashing() {
        // Alpha goes from full to 0.3 in 500 ms, and REVERSE brings it back, so one blink takes a
        // second.
        Animation blink = new AlphaAnimation(1f, 0.3f);
        blink.setDuration(500);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        startAnimation(blink);
    }
}

/*
 * Drives DraggableImageView directly with touch events on a 400 by 400 layout. It checks which
 * overlay a touch picks, how far a drag moves it, and that undo reverses each step newest first.
 * Positions are read from the x translation of each overlay's matrix, which is the left edge of an
 * unturned overlay.
 */
package com.bratatro.animalface.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;

import org.ixratia.crosspromo.ads.ViewTarget;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DraggableImageViewTest {
    private final DraggableImageView view = new DraggableImageView(RuntimeEnvironment.getApplication());

    /**
     * Overlays added later sit on top. Both start centred: the 200 one at left (400 − 200) / 2 =
     * 100 and the 50 one at 175.
     */
    private ViewTarget add(int size) {
        ViewTarget t = new ViewTarget(Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888));
        view.addOverlay(t, 1f);
        return t;
    }

    private boolean touch(int action, float x, float y) {
        return view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void drag(float x, float y, float dx) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx / 2, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y);
        touch(MotionEvent.ACTION_UP, x + dx, y);
    }

    private static float left(ViewTarget t) {
        float[] v = new float[9];
        t.getMatrix().getValues(v);
        return v[Matrix.MTRANS_X];
    }

    @Test
    public void touchMovesTopmostOverlayUnderFingerAndUndoGoesBackInOrder() {
        view.layout(0, 0, 400, 400);
        ViewTarget big = add(200);
        ViewTarget small = add(50);
        // A down at (10, 10) hits neither overlay, and the view does not claim the touch.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 10, 10));
        // (200, 200) lies inside both overlays. The small one, added last, moves 40 from 175 to
        // 215, and the big one stays at 100.
        drag(200, 200, 40);
        assertEquals(215, left(small), 0.01f);
        assertEquals(100, left(big), 0.01f);
        // (120, 120) is now inside the big overlay only, and it moves from 100 to 130.
        drag(120, 120, 30);
        assertEquals(130, left(big), 0.01f);
        // The turn leaves the small overlay where it was.
        view.rotate();
        assertEquals(215, left(small), 0.01f);

        // Undo goes back through the turn, the big overlay's drag, the small overlay's drag and
        // the small overlay's addition, in that order. The last two undos leave the list empty.
        view.undo();
        assertEquals(130, left(big), 0.01f);
        view.undo();
        assertEquals(100, left(big), 0.01f);
        view.undo();
        assertEquals(175, left(small), 0.01f);
        view.undo();
        assertEquals(Arrays.asList(big), view.getOverlayList());
        view.undo();
        view.undo();
        assertEquals(0, view.getOverlayList().size());
    }
}

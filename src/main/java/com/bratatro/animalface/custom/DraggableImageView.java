package com.bratatro.animalface.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.ixratia.crosspromo.ads.MatrixEdit;
import org.ixratia.crosspromo.ads.ViewTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the photo and draws its overlays above it. The touched overlay follows the finger; each
 * change is recorded as a MatrixEdit so that undo can take it back.
 */
public class DraggableImageView extends ImageView {

    public enum Zoom { IN, OUT }

    /**
     * IN scales by 1.25 and OUT by 0.8, so one IN followed by one OUT restores the size.
     */
    private static final float ZOOM_STEP = 1.25f;

    /**
     * Later overlays draw on top, and findOverlay searches from the end, so the topmost one is hit
     * first.
     */
    private final List<ViewTarget> overlays = new ArrayList<>();
    /**
     * Undo stack, newest last. NEW entries hold no matrix; ADD entries hold a copy of the matrix
     * from before the change.
     */
    private final List<MatrixEdit> history = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private ViewTarget selected;
    private ViewTarget dragged;
    private Matrix dragStart;
    /**
     * Set on the first move, so a tap without movement adds no undo entry.
     */
    private boolean dragRecorded;
    private float lastX, lastY;

    public DraggableImageView(Context context) {
        super(context);
    }

    public List<ViewTarget> getOverlayList() {
        return overlays;
    }

    /**
     * Adds the overlay scaled by scale, centred on the view, and selects it.
     */
    public void addOverlay(ViewTarget target, float scale) {
        Bitmap bitmap = target.getBitmap();
        Matrix matrix = target.getMatrix();
        // setScale drops any earlier transform. Example: a 200x100 bitmap at scale 2 in a 1000x800
        // view lands at (300, 300).
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        overlays.add(target);
        selected = target;
        history.add(new MatrixEdit(target, null, MatrixEdit.ChangeType.NEW));
        invalidate();
    }

    /**
     * Turns the selected overlay 90 degrees about its centre.
     */
    public void rotate() {
        if (selected == null) {
            return;
        }
        // Bounds are read and the old matrix recorded before the turn, so it pivots on the current
        // centre and undo restores the pre-turn state.
        RectF bounds = mappedBounds(selected);
        record(selected);
        selected.getMatrix().postRotate(90, bounds.centerX(), bounds.centerY());
        invalidate();
    }

    /**
     * Scales the selected overlay up or down about its centre.
     */
    public void zoom(Zoom zoom) {
        if (selected == null) {
            return;
        }
        float factor = zoom == Zoom.IN ? ZOOM_STEP : 1f / ZOOM_STEP;
        RectF bounds = mappedBounds(selected);
        record(selected);
        selected.getMatrix().postScale(factor, factor, bounds.centerX(), bounds.centerY());
        invalidate();
    }

    /**
     * Takes back the last change: an added overlay is removed, a moved one gets its old matrix.
     */
    public void undo() {
        if (history.isEmpty()) {
            return;
        }
        // Each edit is undone once and then gone.
        MatrixEdit edit = history.remove(history.size() - 1);
        if (edit.changeType == MatrixEdit.ChangeType.NEW) {
            overlays.remove(edit.target);
            if (selected == edit.target) {
                // Selection falls back to the topmost remaining overlay, or null when none is
                // left.
                selected = overlays.isEmpty() ? null : overlays.get(overlays.size() - 1);
            }
        } else if (edit.changeType == MatrixEdit.ChangeType.ADD) {
            // Copies the saved values into the live Matrix, so the overlay keeps the same Matrix
            // object.
            edit.target.getMatrix().set(edit.matrix);
        }
        invalidate();
    }

    /**
     * Drops all overlays and the history.
     */
    public void clear() {
        // Also drops the history, so a clear cannot be undone.
        overlays.clear();
        history.clear();
        selected = null;
        dragged = null;
        invalidate();
    }

    /**
     * Renders the photo at its own size with the overlays drawn where they show on screen.
     */
    public Bitmap renderBitmap() {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            // Only a bitmap drawable can be rendered; anything else, or no image, gives null.
            return null;
        }
        Bitmap photo = ((BitmapDrawable) drawable).getBitmap();
        // The result has the photo's pixel size, not the view's.
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(photo, 0, 0, paint);
        Matrix viewToPhoto = new Matrix();
        // Overlay matrices are in view coordinates. With the photo shown at half size, an overlay
        // at view (100, 50) lands at photo (200, 100). If the image matrix cannot be inverted, the
        // identity stays.
        getImageMatrix().invert(viewToPhoto);
        canvas.concat(viewToPhoto);
        drawOverlays(canvas);
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOverlays(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = findOverlay(x, y);
                // Returning false on down lets the touch go elsewhere, and the rest of this
                // gesture does not come here.
                if (dragged == null) {
                    return false;
                }
                selected = dragged;
                // A copy, so the undo entry keeps the matrix from before the drag while the live
                // one moves.
                dragStart = new Matrix(dragged.getMatrix());
                dragRecorded = false;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    // One gesture is one undo step, holding the matrix from before it began.
                    if (!dragRecorded) {
                        history.add(new MatrixEdit(dragged, dragStart, MatrixEdit.ChangeType.ADD));
                        dragRecorded = true;
                    }
                    // Moves by the change since the last event, not since the down point.
                    dragged.getMatrix().postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The selection stays on this overlay after the finger lifts.
                dragged = null;
                return true;
        }
        return super.onTouchEvent(event);
    }

    // The topmost overlay whose mapped bounds hold the point, or null.
    private ViewTarget findOverlay(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (mappedBounds(overlays.get(i)).contains(x, y)) {
                return overlays.get(i);
            }
        }
        return null;
    }

    private RectF mappedBounds(ViewTarget target) {
        // After a rotation this is the axis-aligned box around the turned bitmap, so a hit can
        // land just outside its corners.
        RectF bounds = new RectF(0, 0, target.getBitmap().getWidth(), target.getBitmap().getHeight());
        target.getMatrix().mapRect(bounds);
        return bounds;
    }

    private void record(ViewTarget target) {
        // The copy is the state before the change, so callers must record before they change the
        // matrix.
        history.add(new MatrixEdit(target, new Matrix(target.getMatrix()), MatrixEdit.ChangeType.ADD));
    }

    private void drawOverlays(Canvas canvas) {
        for (ViewTarget target : overlays) {
            canvas.drawBitmap(target.getBitmap(), target.getMatrix(), paint);
        }
    }
}

package org.ixratia.crosspromo.ads;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * One overlay on the editor canvas: its bitmap and the matrix that places it in view coordinates.
 */
public class ViewTarget {
    private final Bitmap bitmap;
    /**
     * The matrix is handed out itself, not a copy, so callers place and move the overlay by
     * changing it in place.
     */
    private final Matrix matrix = new Matrix();
    private int sourceId;

    public ViewTarget(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }
}

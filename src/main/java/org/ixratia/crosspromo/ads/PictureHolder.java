/*
 * Package code builds it with a picture and bounds and may later set clip bounds, which stay null
 * until then; only the picture has a public getter.
 */
package org.ixratia.crosspromo.ads;

import android.graphics.Picture;
import android.graphics.RectF;

// Holds a picture and its bounds.
public class PictureHolder {
    private Picture picture;
    private RectF bounds;
    private RectF clipBounds = null;

    PictureHolder(Picture picture, RectF bounds) {
        this.picture = picture;
        this.bounds = bounds;
    }

    public Picture getPicture() {
        return picture;
    }

    void setClipBounds(RectF rect) {
        this.clipBounds = rect;
    }
}

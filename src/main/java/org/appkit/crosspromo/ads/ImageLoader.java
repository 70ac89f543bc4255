package org.appkit.crosspromo.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.bratatro.animalface.R;
import com.bratatro.animalface.activities.EditorActivity;
import com.bratatro.animalface.custom.DraggableImageView;

import org.ixratia.crosspromo.ads.CameraUtils;
import org.ixratia.crosspromo.ads.ViewTarget;

import java.io.IOException;

/**
 * Loads the photo onto the editor canvas and adds text overlays to it.
 */
public class ImageLoader {

    private final Context context;
    /**
     * Set by load, or by getCanvas from the editor; null until then.
     */
    private DraggableImageView canvasView;
    /**
     * Non-null only after a successful load. getBitmap uses it to tell whether a photo is loaded.
     */
    private Bitmap photo;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public interface TextInputListener {
        void onTextEntered(String text);
    }

    /**
     * Decodes the picture sampled to the screen, turns it by turns quarter turns when turns is
     * positive and shows it; reload also drops the overlays and their history.
     */
    public void load(Uri uri, EditorActivity activity, boolean reload, int turns) throws IOException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Sampled to the screen size to keep the decoded bitmap small. A null result becomes an
        // IOException, so callers have one failure path.
        Bitmap bitmap = CameraUtils.decodeSampledUri(context, uri, metrics.widthPixels, metrics.heightPixels);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        if (turns > 0) {
            Matrix matrix = new Matrix();
            // Example: turns 3 rotates 270 degrees clockwise. Zero or negative turns keep the
            // picture as decoded.
            matrix.postRotate(90 * turns);
            // A filtered copy; for odd turns its width and height swap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        canvasView = activity.getCanvasView();
        if (reload) {
            // Without reload, the old overlays and their undo history stay on the new photo.
            canvasView.clear();
        }
        canvasView.setImageBitmap(bitmap);
        activity.setBitmap(bitmap);
        // Set last, so a failed decode leaves the previous photo in place.
        photo = bitmap;
    }

    public void undo() {
        if (getCanvas() != null) {
            getCanvas().undo();
        }
    }

    /**
     * The photo rendered with its overlays, or null while no photo is loaded.
     */
    public Bitmap getBitmap() {
        if (photo == null) {
            return null;
        }
        return canvasView.renderBitmap();
    }

    /**
     * Asks for a text and hands it to the listener when OK is pressed.
     */
    public void setTextInputListener(final TextInputListener listener) {
        final EditText input = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle(R.string.editor_text_title)
                .setView(input)
                .setPositiveButton(R.string.editor_text_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK reaches the listener; dismissing the dialog any other way never
                        // calls it.
                        listener.onTextEntered(input.getText().toString());
                    }
                })
                .show();
    }

    /**
     * Draws the text in the colour on a bitmap of its own size and adds it as an overlay.
     */
    public void addText(String text, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // 32 dp in pixels: 64 px on a density 2 screen.
        paint.setTextSize(32 * context.getResources().getDisplayMetrics().density);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // At least 1x1, since createBitmap rejects a zero size, as empty text would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()),
                Bitmap.Config.ARGB_8888);
        // drawText puts the baseline at y, and bounds.top is negative above it, so this offset
        // starts the glyphs at the top-left corner.
        new Canvas(bitmap).drawText(text, -bounds.left, -bounds.top, paint);
        // Scale 1 keeps the text at its drawn size, centred on the view.
        getCanvas().addOverlay(new ViewTarget(bitmap), 1f);
    }

    // The canvas of the last load, or the editor's own before any photo is loaded.
    private DraggableImageView getCanvas() {
        if (canvasView == null && context instanceof EditorActivity) {
            canvasView = ((EditorActivity) context).getCanvasView();
        }
        return canvasView;
    }
}

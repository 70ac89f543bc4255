/*
 * Drives the photo editor under Robolectric, from the intent that starts it through to saving,
 * sharing, rating and leaving. Each test writes a solid blue PNG into the cache directory, starts
 * the editor on that file's Uri and idles the main looper so queued work has finished before
 * anything is checked. Overlays are added by clicking the editor's button that starts the picker
 * for a result, clicking a button in that picker and handing its answer back. Overlay placement is
 * read by mapping the bitmap's rectangle through the overlay's matrix. Saves are counted in the
 * app's external Pictures directory, which keeps its files for the rest of a test.
 */
package com.bratatro.animalface.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bratatro.animalface.R;
import com.bratatro.animalface.custom.DraggableImageView;

import org.appkit.crosspromo.ads.CameraActivity;
import org.appkit.crosspromo.ads.DialogView;
import org.ixratia.crosspromo.ads.ImagePickerActivity;
import org.ixratia.crosspromo.ads.RatingPrefs;
import org.ixratia.crosspromo.ads.ViewTarget;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    /**
     * The Robolectric application supplies both the cache directory for test photos and the
     * external files directory where saves are looked for.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a w by h PNG filled with blue to the cache directory and returns its file Uri. The
     * blue ground lets later pixel checks tell the photo apart from anything drawn over it.
     */
    private Uri photo(String name, int w, int h) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /**
     * setup takes the activity through create, start and resume. The idle after it runs work
     * posted to the main looper, so the photo has loaded before the caller inspects the activity.
     */
    private EditorActivity start(Intent intent) {
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Later checks rely on the 400 by 300 size: a quarter turn gives 300 by 400, and the photo's
     * centre is at (200, 150).
     */
    private EditorActivity open() throws Exception {
        return start(new Intent(Intent.ACTION_VIEW, photo("p.png", 400, 300)));
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    /**
     * Ids are resolved against the window's decor view, so any button in the activity's layout can
     * be reached.
     */
    private static void click(EditorActivity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    // Opens the picker from the editor and hands back the picker's answer to the chosen button.
    private static Intent pick(EditorActivity a, int group, int index, int resultCode) {
        click(a, R.id.editor_camera);
        // The editor must ask for the picker with request code 2002, because the answer is
        // delivered back under that code.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(2002, request.requestCode);
        // The picker is built from the very intent the editor started, so any extras the editor
        // put there reach it.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
        ((ViewGroup) camera.findViewById(group)).getChildAt(index).performClick();
        // Face buttons answer with -3 and colour buttons with -2, as the callers pass in. This
        // assertion checks that the click really set that code before it is relayed.
        assertEquals(resultCode, shadowOf(camera).getResultCode());
        Intent data = shadowOf(camera).getResultIntent();
        // receiveResult hands the code and the intent to the editor's result handling, as if the
        // picker had finished.
        shadowOf(a).receiveResult(request.intent, resultCode, data);
        return data;
    }

    private static void addFace(EditorActivity a) {
        // The first face button yields the face_cat drawable, as faceIsAddedAtTheCentre checks.
        pick(a, R.id.camera_faces, 0, -3);
    }

    private static List<ViewTarget> overlays(EditorActivity a) {
        return a.getCanvasView().getOverlayList();
    }

    /**
     * Maps the bitmap's full rectangle through the first overlay's matrix to get its box in view
     * coordinates. After a turn, mapRect gives the axis-aligned bounds of the turned rectangle.
     */
    private static RectF bounds(EditorActivity a) {
        ViewTarget t = overlays(a).get(0);
        RectF r = new RectF(0, 0, t.getBitmap().getWidth(), t.getBitmap().getHeight());
        t.getMatrix().mapRect(r);
        return r;
    }

    /**
     * Lists the Pictures directory under the app's external files directory, where the editor's
     * saves appear.
     */
    private File[] saved() {
        return app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
    }

    @Test
    public void sharedPhotoShowsSampledAndUnreadableOnesFail() throws Exception {
        // A 2000 by 2000 image shared through ACTION_SEND arrives in EXTRA_STREAM, not in the
        // intent's data.
        EditorActivity a = start(new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, photo("big.png", 2000, 2000)));
        Bitmap shown = ((BitmapDrawable) a.getCanvasView().getDrawable()).getBitmap();
        assertEquals(shown, a.getBitmap());
        int screen = app.getResources().getDisplayMetrics().widthPixels;
        // The shown bitmap must be narrower than the 2000 pixel file yet at least as wide as the
        // screen. This shows the decode reduced its size without going below the screen width.
        assertTrue(shown.getWidth() < 2000 && shown.getWidth() >= screen);

        // A Uri pointing at a file that does not exist must end in the failure toast.
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(app.getCacheDir(), "missing.png"))));
        assertEquals("Failed to load image", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next assertion depend on the empty file alone, not on the
        // earlier toast.
        ShadowToast.reset();
        File text = new File(app.getCacheDir(), "note.png");
        // A zero-length file that exists and is named like a PNG must fail in the same way.
        new FileOutputStream(text).close();
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(text)));
        assertEquals("Failed to load image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faceIsAddedAtTheCentre() throws Exception {
        EditorActivity a = open();
        Intent data = pick(a, R.id.camera_faces, 0, -3);
        // The picker's result intent carries the chosen drawable id under "data".
        assertEquals(R.drawable.face_cat, data.getIntExtra("data", 0));
        DraggableImageView canvas = a.getCanvasView();
        // The overlay's mapped box is centred on the canvas in both directions, within one pixel.
        assertEquals(canvas.getWidth() / 2f, bounds(a).centerX(), 1);
        assertEquals(canvas.getHeight() / 2f, bounds(a).centerY(), 1);
    }

    /**
     * Types into the EditText of the most recent alert dialog and confirms it. It then idles so
     * that any overlay is made before the caller checks.
     */
    private static void enterText(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void colourAsksForTextDrawnInIt() throws Exception {
        EditorActivity a = open();
        int color = pick(a, R.id.camera_colors, 2, -2).getIntExtra("color", 0);
        // Confirming empty text adds no overlay, so the colour has to be picked again before real
        // text is entered.
        enterText("");
        assertTrue(overlays(a).isEmpty());
        pick(a, R.id.camera_colors, 2, -2);
        enterText("Hi");
        Bitmap text = overlays(a).get(0).getBitmap();
        int[] pixels = new int[text.getWidth() * text.getHeight()];
        text.getPixels(pixels, 0, text.getWidth(), 0, 0, text.getWidth(), text.getHeight());
        // Every pixel of the text bitmap is searched for an exact match with the chosen colour,
        // which shows the text was painted in it.
        boolean found = false;
        for (int p : pixels) {
            found |= p == color;
        }
        assertTrue(found);
    }

    /**
     * Sends a down, two moves and an up with rising event times. The halfway move gives the view a
     * step between the start and the end, and the last move lands on the full offset.
     */
    private static void drag(View v, float x, float y, float dx, float dy) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 3, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @Test
    public void overlayMovesTurnsZoomsAndUndoes() throws Exception {
        EditorActivity a = open();
        // Both zoom clicks come before any overlay exists. The checks below measure the face only
        // after it is added.
        click(a, R.id.editor_zoomin);
        click(a, R.id.editor_zoomout);
        addFace(a);
        RectF start = bounds(a);
        // Grabbing the face at its centre and moving 30 right and 20 down must shift its box by
        // exactly that much.
        drag(a.getCanvasView(), start.centerX(), start.centerY(), 30, 20);
        RectF moved = bounds(a);
        assertEquals(start.left + 30, moved.left, 0.1f);
        assertEquals(start.top + 20, moved.top, 0.1f);
        // Zoom in scales the overlay's box by 1.25.
        click(a, R.id.editor_zoomin);
        assertEquals(moved.width() * 1.25f, bounds(a).width(), 0.1f);
        // Zoom out scales by 0.8. The first one cancels the zoom in, since 1.25 × 0.8 = 1, and the
        // second leaves 0.8 of the moved width.
        click(a, R.id.editor_zoomout);
        click(a, R.id.editor_zoomout);
        assertEquals(moved.width() * 0.8f, bounds(a).width(), 0.1f);
        // A turn by a right angle makes the matrix's first entry zero, because that entry holds
        // the scale times the cosine of the angle.
        click(a, R.id.editor_rotate);
        float[] v = new float[9];
        overlays(a).get(0).getMatrix().getValues(v);
        assertEquals(0, v[0], 0.001f);
        // Four undos reverse the turn and the three zooms, newest first, and return the box to
        // where the drag left it.
        for (int i = 0; i < 4; i++) {
            click(a, R.id.editor_undobtn);
        }
        assertEquals(moved, bounds(a));
        // The next undo reverses the drag, and the one after that removes the face itself.
        click(a, R.id.editor_undobtn);
        assertEquals(start, bounds(a));
        click(a, R.id.editor_undobtn);
        assertTrue(overlays(a).isEmpty());
    }

    @Test
    public void reloadDropsOverlaysAndPickerTurnsPhotoKeepingThem() throws Exception {
        EditorActivity a = open();
        addFace(a);
        // Reload removes every overlay but keeps a picture on the canvas.
        click(a, R.id.editor_reload);
        assertTrue(overlays(a).isEmpty());
        assertNotNull(a.getCanvasView().getDrawable());
        addFace(a);
        click(a, R.id.editor_image_picker);
        // The photo picker is asked for with request code 323 and receives the editor's current
        // photo Uri as its data.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(323, request.requestCode);
        assertEquals(a.getIntent().getData(), request.intent.getData());
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().get();
        ((ViewGroup) picker.findViewById(R.id.picker_turns)).getChildAt(1).performClick();
        assertEquals(1, shadowOf(picker).getResultCode());
        shadowOf(a).receiveResult(request.intent, 1, null);
        // The 400 by 300 photo comes back as 300 by 400, turned a quarter, while the face overlay
        // is kept.
        assertEquals(300, a.getBitmap().getWidth());
        assertEquals(400, a.getBitmap().getHeight());
        assertEquals(1, overlays(a).size());
    }

    @Test
    public void saveWritesPhotoWithOverlaysAndAsksToRate() throws Exception {
        // An editor started without a Uri has no photo. Saving there shows exactly one toast and
        // writes no file.
        click(start(new Intent(Intent.ACTION_VIEW)), R.id.editor_save);
        assertTrue(ShadowToast.showedToast("Cannot save photo"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(0, saved().length);
        EditorActivity a = open();
        addFace(a);
        click(a, R.id.editor_save);
        // The first save with an overlay leaves an alert dialog showing. A second save still
        // writes, which makes two files.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click(a, R.id.editor_save);
        File[] files = saved();
        assertEquals(2, files.length);
        // files[0] decodes as the written JPEG, and it has the photo's own width of 400.
        Bitmap jpeg = BitmapFactory.decodeStream(new FileInputStream(files[0]));
        assertEquals(400, jpeg.getWidth());
        // At the photo's centre (200, 150), where the face sits, the pixel is strongly red with
        // little blue. Near the corner the blue photo shows through. Thresholds are used because
        // JPEG compression shifts colours.
        assertTrue(Color.red(jpeg.getPixel(200, 150)) > 200 && Color.blue(jpeg.getPixel(200, 150)) < 60);
        assertTrue(Color.blue(jpeg.getPixel(5, 5)) > 200);
        // The written file is passed to the media scanner, and the saved_message toast follows.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[1].getPath()));
        assertEquals(a.getString(R.string.saved_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheSavedFile() throws Exception {
        // With no photo loaded, share starts nothing.
        EditorActivity empty = start(new Intent(Intent.ACTION_VIEW));
        click(empty, R.id.editor_share);
        assertNull(shadowOf(empty).getNextStartedActivity());
        EditorActivity a = open();
        click(a, R.id.editor_share);
        // Share wraps an ACTION_SEND in a chooser. Its EXTRA_STREAM points at the file just
        // written to the Pictures directory, so sharing saves first.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(saved()[0].getPath(), stream.getPath());
    }

    @Test
    public void rateOpensOwnStorePageAndHides() throws Exception {
        // With no icon known for com.android.vending, the rate button is gone.
        assertEquals(View.GONE, open().findViewById(R.id.editor_rate).getVisibility());
        // Once the package manager has an icon for that package, the next editor shows the button.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.android.vending", new ColorDrawable(Color.GREEN));
        ActivityController<EditorActivity> c = Robolectric.buildActivity(EditorActivity.class,
                new Intent(Intent.ACTION_VIEW, photo("p.png", 40, 30))).setup();
        View rate = c.get().findViewById(R.id.editor_rate);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        // Rating opens the market details page for the app's own package and records the rating in
        // RatingPrefs.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()),
                shadowOf(c.get()).getNextStartedActivity().getData());
        assertTrue(RatingPrefs.isRated(app));
        // Once the rating is recorded, a pause and resume leaves the button gone.
        c.pause().resume();
        assertEquals(View.GONE, rate.getVisibility());
    }

    @Test
    public void backAsksOnlyWithUnsavedOverlays() throws Exception {
        // With no overlays, back finishes at once.
        EditorActivity a = open();
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // Once the face has been saved nothing is unsaved, so back again finishes.
        a = open();
        addFace(a);
        click(a, R.id.editor_save);
        a.onBackPressed();
        assertTrue(a.isFinishing());

        a = open();
        addFace(a);
        // An unsaved overlay makes back show a DialogView, and its negative button finishes the
        // activity without saving.
        a.onBackPressed();
        DialogView ask = (DialogView) ShadowDialog.getLatestDialog();
        click(ask.getWindow().getDecorView(), R.id.dialog_negative);
        assertTrue(a.isFinishing());

        // The positive button saves. That gives two files, because the directory still holds the
        // save from the second block. The activity stays open while the rating alert waits, and
        // confirming the alert finishes it and marks the app rated.
        a = open();
        addFace(a);
        a.onBackPressed();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_positive);
        assertEquals(2, saved().length);
        assertFalse(a.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing() && RatingPrefs.isRated(app));

        // Once the app is rated, saving from the back dialog writes the third file and finishes
        // straight away.
        a = open();
        addFace(a);
        a.onBackPressed();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_positive);
        assertEquals(3, saved().length);
        assertTrue(a.isFinishing());
    }
}

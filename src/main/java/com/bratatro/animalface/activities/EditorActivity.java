/*
 * Hosts the photo editor: an image arriving in the launching intent's data or in a shared stream
 * is loaded through imageLoader, overlays and text are placed on a DraggableImageView canvas, and
 * the result can be saved, shared or discarded. onControllerCreated builds the layout, routes the
 * buttons to onClick, loads the image and prepares a reward ad whose AdsListener callbacks show or
 * hide adButton. The camera and picker screens report back through onActivityResult, which adds
 * overlays or text and reloads the image. Edits set hasUnsavedChanges, a save clears it, and
 * onBackPressed reads it to decide whether to ask before leaving.
 */
package com.bratatro.animalface.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatro.animalface.R;
import com.bratatro.animalface.custom.DraggableImageView;
import com.bratatro.animalface.custom.FlashingButton;

import java.io.File;
import java.util.List;

import org.ixratia.crosspromo.ads.ActivityBase;
import org.ixratia.crosspromo.ads.AdController;
import org.ixratia.crosspromo.ads.AdFactory;
import org.appkit.crosspromo.ads.AdsListener;
import org.ixratia.crosspromo.ads.AlertDialogBuilder;
import org.ixratia.crosspromo.ads.AppStoreLauncher;
import org.ixratia.crosspromo.ads.BaseActivity;
import org.appkit.crosspromo.ads.CameraActivity;
import org.ixratia.crosspromo.ads.CameraUtils;
import org.appkit.crosspromo.ads.DialogView;
import org.appkit.crosspromo.ads.ImageLoader;
import org.ixratia.crosspromo.ads.ImagePickerActivity;
import org.appkit.crosspromo.ads.ImageSaver;
import org.appkit.crosspromo.ads.LaunchCounter;
import org.appkit.crosspromo.ads.MediaScanner;
import org.ixratia.crosspromo.ads.PageResult;
import org.appkit.crosspromo.ads.RateDialog;
import org.ixratia.crosspromo.ads.RatingPrefs;
import org.appkit.crosspromo.ads.ScreenInfo;
import org.ixratia.crosspromo.ads.ShownTracker;
import org.appkit.crosspromo.ads.Toaster;
import org.ixratia.crosspromo.ads.ViewTarget;

public class EditorActivity extends BaseActivity implements OnClickListener, AdsListener {

    private DraggableImageView canvasView;
    private ImageButton adButton, rateButton;
    /**
     * Read and written only through getBitmap and setBitmap; saveImage takes the loader's bitmap,
     * not this field.
     */
    private Bitmap bitmap;
    ImageLoader imageLoader;
    /**
     * Path of the last file written by saveImage; shareImage builds its stream Uri from it.
     */
    private String sharePath;
    /**
     * Text colour set from a camera-screen result with code -2; textInputListener uses it when
     * adding text.
     */
    private int color;
    /**
     * Counts the controller.stop() calls that onActivityResult makes, so it can cap them.
     */
    private int adShowCount = 0;
    /**
     * Counts results from request 2002, so the ad step runs on every second result.
     */
    private int resultCounter = 0;
    /**
     * Set by each edit and cleared by a successful save; onBackPressed shows the exit prompt only
     * while it is true.
     */
    private boolean hasUnsavedChanges = false;
    /**
     * Built once in loadAd and loaded again later; it stays null if building throws, which every
     * later use checks.
     */
    private ActivityBase.AdHandle rewardAd;
    /**
     * Source image; reload and the picker reuse it after the first load.
     */
    private Uri imageUri;

    @Override
    public void onControllerCreated(Bundle inState, AdController controller) {
        setContentView(R.layout.editor_activity);

        // saveImage later uses LaunchCounter.getCount as one condition for showing the rate
        // dialog.
        LaunchCounter.record(this);

        controller.setEnabled(true);
        imageLoader = new ImageLoader(this);

        // Must run before the ad code below, because that code shows adButton, which is created
        // here.
        setupViews();

        Intent intent = getIntent();
        // A view intent carries the image in its data, and a send intent carries it in
        // EXTRA_STREAM, handled next. If both are present, the second load replaces imageUri. A
        // failed load only shows a toast and leaves the canvas empty.
        if (intent != null && intent.getData() != null) {
            //load data
            imageUri = intent.getData();
            try {
                imageLoader.load(imageUri, this, false, -1);
            } catch (Exception e) {
                Toast.makeText(this, "Failed to load image", Toast.LENGTH_LONG).show();

            }
        }

        //When share image
        if (intent != null && Intent.ACTION_SEND.equals(intent.getAction())){
            imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (imageUri != null) {
                try {
                    imageLoader.load(imageUri, this, false, -1);
                } catch (Exception e) {
                    Toast.makeText(this, "Failed to load image", Toast.LENGTH_LONG).show();
                }
                controller.stop();
            }

        }
        controller.show(this, R.id.editor_ad_container);
        controller.destroy();
        // If the reward ad is already loaded, the button shows at once; otherwise onAdLoaded shows
        // it later.
        loadAd();
        if (rewardAd != null && rewardAd.isLoaded()){
            adButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the reward ad once, with this activity as its listener, then asks it to load. Any
     * exception is only printed.
     */
    private void loadAd() {
        AdFactory config = controller.getConfig();
        try {
            /*
            Only create the ad instance once.
             */
            if (rewardAd == null) {
                // The 7 passed here is the same type value that onAdLoaded and onAdFinished test
                // for.
                ActivityBase.AdBuilder builder = (ActivityBase.AdBuilder) config.createAd(this, 7);
                builder.setListener(this);
                rewardAd = builder.build();
            }
            rewardAd.load();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts the canvas in editor_body between header and bottombar, then sends all twelve controls
     * to onClick.
     */
    private void setupViews() {
        RelativeLayout body = (RelativeLayout) findViewById(R.id.editor_body);
        canvasView = new DraggableImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.BELOW, R.id.header);
        params.addRule(RelativeLayout.ABOVE, R.id.bottombar);
        canvasView.setLayoutParams(params);

        body.addView(canvasView);

        ImageButton btnCamera = (ImageButton) findViewById(R.id.editor_camera);
        ImageButton btnUndo = (ImageButton) findViewById(R.id.editor_undobtn);
        ImageButton btnRotate = (ImageButton) findViewById(R.id.editor_rotate);
        TextView btnPicker = (TextView) findViewById(R.id.editor_image_picker);
        ImageButton btnBack = (ImageButton) findViewById(R.id.editor_back);
        ImageButton btnShare = (ImageButton) findViewById(R.id.editor_share);
        rateButton = (ImageButton) findViewById(R.id.editor_rate);
        ImageButton btnSave = (ImageButton) findViewById(R.id.editor_save);
        ImageButton btnReload = (ImageButton) findViewById(R.id.editor_reload);
        ImageButton btnZoomIn = (ImageButton) findViewById(R.id.editor_zoomin);
        ImageButton btnZoomOut = (ImageButton) findViewById(R.id.editor_zoomout);
        adButton = (ImageButton) findViewById(R.id.editor_adbtn);

        adButton.setOnClickListener(this);
        btnCamera.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        btnRotate.setOnClickListener(this);
        btnUndo.setOnClickListener(this);
        btnPicker.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnReload.setOnClickListener(this);
        btnZoomIn.setOnClickListener(this);
        btnZoomOut.setOnClickListener(this);

        // If the icon lookup throws because that package is absent, the rate button is hidden
        // instead.
        try {
            rateButton.setImageDrawable(getPlayStoreIcon(this));
        }catch (Exception e){
            rateButton.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the action by view id. Undo, rotate and zoom mark the image as changed; save clears
     * that mark only when saveImage returns true.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.editor_camera) {
            Intent openCameraIntent = new Intent(this, CameraActivity.class);
            // The camera screen's result comes back under request code 2002 in onActivityResult.
            startActivityForResult(openCameraIntent, 2002);
        } else if (vId == R.id.editor_undobtn) {
            imageLoader.undo();
            hasUnsavedChanges = true;
        } else if (vId == R.id.editor_rotate) {
            getCanvasView().rotate();
            getCanvasView().invalidate();
            hasUnsavedChanges = true;
        } else if (vId == R.id.editor_back) {
            finish();
        } else if (vId == R.id.editor_share) {
            shareImage();
        } else if (vId == R.id.editor_save) {
            // Passes rating=true, so the rate dialog may appear, and finish=false, so the activity
            // stays open.
            if (saveImage(true, false)) {
                Toast.makeText(this, R.string.saved_message, Toast.LENGTH_LONG).show();
                hasUnsavedChanges = false;
            }
        } else if (vId == R.id.editor_image_picker) {
            Intent chooser = new Intent(this, ImagePickerActivity.class);
            // The picker gets the current imageUri; its result arrives as request 323, which
            // reloads the image with the returned result code.
            chooser.setData(imageUri);
            startActivityForResult(chooser, 323);
        } else if (vId == R.id.editor_reload) {
            try {
                // Loads again with the third argument true; any failure is ignored and nothing is
                // shown.
                imageLoader.load(imageUri, this, true, -1);
            } catch (Exception e) {

            }
        } else if (vId == R.id.editor_zoomin) {
            // Zoom is applied only when at least one overlay exists to scale.
            if (!getCanvasView().getOverlayList().isEmpty()) {
                canvasView.zoom(DraggableImageView.Zoom.IN);
                hasUnsavedChanges = true;
            }

        } else if (vId == R.id.editor_zoomout) {
            if (!getCanvasView().getOverlayList().isEmpty()) {
                canvasView.zoom(DraggableImageView.Zoom.OUT);
                hasUnsavedChanges = true;
            }

        }else if (vId == R.id.editor_rate) {
            AppStoreLauncher.openStore(this);
        }else if (vId == R.id.editor_adbtn) {
            // Uses the same request code as the camera button, so the result goes through the same
            // 2002 branch; it only adds the show_video extra set to false.
            Intent openCameraIntent = new Intent(this, CameraActivity.class);
            openCameraIntent.putExtra("show_video", false);
            startActivityForResult(openCameraIntent, 2002);
        }
    }

    /**
     * Returns the icon of the named package. If the package is not installed,
     * NameNotFoundException reaches the caller; setupViews catches it.
     */
    public static Drawable getPlayStoreIcon(Context context) throws PackageManager.NameNotFoundException {
        /*
        Check if Google Play is installed
         */
        return context.getPackageManager().getApplicationIcon("com.android.vending");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2002:
                try {
                    if (resultCode == -3){
                        // If data or its extras are null, or the value is not an Integer, the
                        // exception is caught below and control falls into case 323.
                        int faceId = (Integer) data.getExtras().get("data");
                        // The resource id from the extra is decoded at the requested 200 by 200
                        // and also stored on the target through setSourceId.
                        ViewTarget viewTarget = new ViewTarget(CameraUtils.decodeSampledResource(getResources(), faceId, 200, 200));
                        viewTarget.setSourceId(faceId);
                        getCanvasView().addOverlay(viewTarget, 1f);
                        getCanvasView().invalidate();
                        hasUnsavedChanges = true;

                    }else if (resultCode == -2) {
                        setColor((Integer) data.getExtras().get("color"));
                        imageLoader.setTextInputListener(textInputListener);
                        hasUnsavedChanges = true;
                    }
                    /*
                    Counter to limit how often the ad is shown.
                     */
                    resultCounter++;
                    // For example, the stop call runs on results 2, 4, 6, 8, 10 and 12. At those
                    // points adShowCount is 0 through 5. After the sixth call it is 6, and the
                    // condition fails from then on.
                    if (resultCounter % 2 == 0 && adShowCount <= 5){
                        controller.stop();
                        adShowCount = adShowCount+1;
                    }
                    break;
                }catch (Exception e){
                    // on failure, falls through to reloading the image
                }
            case 323:
                try {
                    // The result code is passed on as the loader's last argument: from the picker
                    // it is the picker's code, and after the 2002 fall-through it is the camera
                    // screen's code.
                    imageLoader.load(imageUri, this, false, resultCode);
                    // Only reached when load does not throw.
                    hasUnsavedChanges = true;
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }
    }

    public DraggableImageView getCanvasView() {
        return canvasView;
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }


    private void shareImage() {

        // The image is saved without the rating prompt so that sharePath points to a fresh file.
        // If no bitmap exists, nothing is shared.
        if (!saveImage(false, false)) return;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        Uri pictureUri = Uri.fromFile(new File(sharePath));
        share.putExtra(Intent.EXTRA_STREAM, pictureUri);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Writes the loader's current bitmap to a file, keeps its path in sharePath and hands it to
     * MediaScanner. The rate dialog appears only when rating is true, the app is not yet rated and
     * LaunchCounter shows at least one launch. In that case, with finish set, either dialog button
     * leaves. Without the dialog, finish leaves at once. Calling super.onBackPressed skips this
     * class's override, so the unsaved-changes prompt does not reappear. Returns false only when
     * there is no bitmap.
     */
    private boolean saveImage(boolean rating, final boolean finish) {
        Bitmap bitmap = imageLoader.getBitmap();
        if (bitmap == null){
            Toaster.show(this, "Cannot save photo");
            return false;
        }
        sharePath = ImageSaver.saveBitmap(bitmap, this);
        new MediaScanner(this).scanFile(sharePath);
        hasUnsavedChanges = false;
        if (rating && !RatingPrefs.isRated(this) && LaunchCounter.getCount(this) >= 1) {
            RateDialog.show(this, new RateDialog.Listener() {
                @Override
                public void onRate() {
                    if (finish){
                        EditorActivity.super.onBackPressed();
                    }
                }

                @Override
                public void onLater() {
                    if (finish){
                        EditorActivity.super.onBackPressed();
                    }
                }
            });
        } else if (finish) {
            super.onBackPressed();
        }
        return true;
    }

    /**
     * Set on the loader after a colour result. Empty input is ignored; other text is added in the
     * colour stored by setColor.
     */
    ImageLoader.TextInputListener textInputListener = new ImageLoader.TextInputListener() {
        @Override
        public void onTextEntered(String text) {
            if (text.length() == 0) {
                return;
            }
            imageLoader.addText(text, getColor());

        }
    };

    /**
     * Shows the ad button only when the screen size is at or below the screensize_show_ad
     * resource, the reward ad is loaded and ShownTracker.hasChanged is true. Otherwise it hides
     * the button and, if the ad exists and the tracker changed, starts another load.
     */
    @Override
    protected void onResume() {
        if (RatingPrefs.isRated(this)){
            rateButton.setVisibility(View.GONE);
        }
        if (ScreenInfo.getScreenSize(this) <= getResources().getInteger(R.integer.screensize_show_ad) &&
                rewardAd != null && rewardAd.isLoaded() &&
                ShownTracker.hasChanged(this)){
            adButton.setVisibility(View.VISIBLE);
            // Flashing starts only if the layout inflated adButton as a FlashingButton.
            if (adButton instanceof FlashingButton){
                ((FlashingButton) adButton).startFlashing();
            }

        }else{
            adButton.setVisibility(View.GONE);
            if (rewardAd != null && ShownTracker.hasChanged(this)){
                rewardAd.load();
            }
        }
        super.onResume();
    }

    @Override
    public void onAdFailed(int code, String message) {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdStarted(PageResult pageResult) throws Exception {

    }

    @Override
    public void onAdFinished(PageResult pageResult) throws Exception {
        // Hides the button once a type 7 ad finishes, so the ad cannot be started again from it.
        if (pageResult.getType() == 7){
            adButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAdError(PageResult pageResult) throws Exception {

    }

    @Override
    public void onAdLoaded(PageResult pageResult) throws Exception {
        if (pageResult.getType() == 7){
            // Uses the same screen-size and tracker test as onResume; isLoaded is left out here
            // because this callback reports the load.
            if (ScreenInfo.getScreenSize(this) <= getResources().getInteger(R.integer.screensize_show_ad) &&
                    ShownTracker.hasChanged(this)) {
                adButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAdClicked(PageResult pageResult) throws Exception {

    }

    @Override
    public void onBackPressed() {
        List<ViewTarget> overlayList = canvasView.getOverlayList();
        // The exit prompt shows only when there are overlays and changes not yet saved; saving
        // then leaves, through the rate dialog callbacks when that dialog shows.
        if (overlayList != null && overlayList.size() > 0 && hasUnsavedChanges) {
            new AlertDialogBuilder(this)
                    .setAlertType(DialogView.Type.DANGER_TYPE)
                    .setTitle(R.string.exit_title)
                    .setMessage(R.string.exit_message)
                    .setPositiveButton(R.string.exit_ok)
                    .setNegativeButton(R.string.exit_cancel)
                    .setOnPositive(new DialogView.OnPositive() {
                        @Override
                        public void onClick(DialogView dialogView) {
                            // saveImage with finish=true leaves after saving, or through the rate
                            // dialog. If there is no bitmap, it returns false and the activity
                            // stays open.
                            saveImage(true, true);
                        }
                    })
                    .setOnNegative(new DialogView.OnNegative() {
                        @Override
                        public void onClick(DialogView dialogView) {
                            // Leaves without saving, through the superclass so this prompt is not
                            // shown again.
                            EditorActivity.super.onBackPressed();
                        }
                    })
                    .setCancelable(true)
                    .show();
        }else {
            super.onBackPressed();
        }
    }
}

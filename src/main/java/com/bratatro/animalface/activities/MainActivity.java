/*
 * Start screen: the camera and gallery buttons launch capture or picking through CameraUtils, and
 * onActivityResult passes the resulting image to EditorActivity as intent data. onCreate also
 * loads an AdController2. When ShownTracker.consumeFlag returns true, it stops the controller and
 * shows an alert whose confirm action does nothing. A CrosspromoteGridView is added only when the
 * crosspromotion_show resource is true; its listener callbacks are empty.
 */
package com.bratatro.animalface.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.crosspromote.model.App;
import com.android.crosspromote.view.grid.CrosspromoteGridView;
import com.bratatro.animalface.R;

import org.ixratia.crosspromo.ads.AdController;
import org.ixratia.crosspromo.ads.AdController2;
import org.appkit.crosspromo.ads.AlertText;
import org.ixratia.crosspromo.ads.CameraUtils;
import org.ixratia.crosspromo.ads.CrossPromoListener;
import org.ixratia.crosspromo.ads.DialogHelper;
import org.ixratia.crosspromo.ads.ShownTracker;

public class MainActivity extends Activity implements OnClickListener, CrossPromoListener {

    ImageButton cameraButton, galleryButton;
    CrosspromoteGridView crossPromoteGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        setupViews();

        // The controller is only a local variable, so nothing else in this class reaches it after
        // onCreate.
        AdController adController = new AdController2(this, savedInstanceState);
        adController.load();

        if (ShownTracker.consumeFlag(this)){
            adController.stop();
            // The message id is chosen from the remaining count taken from ShownTracker, minus
            // one.
            DialogHelper.showAlert(this, AlertText.getMessageId(this, ShownTracker.getRemaining(this) - 1), new DialogHelper.OnConfirmListener() {
                @Override
                public void onConfirm() {
                }
            });
        }
    }

    private void setupViews() {
        cameraButton = (ImageButton) findViewById(R.id.main_camera);
        galleryButton = (ImageButton) findViewById(R.id.main_gallery);
        RelativeLayout gridContainer = (RelativeLayout) findViewById(R.id.crosspromote_container);

        cameraButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        crossPromoteGrid = new CrosspromoteGridView(this);
        crossPromoteGrid.setCrossPromoteListener(this);
        boolean showCrossPromotion = getResources().getBoolean(R.bool.crosspromotion_show);
        // When shown, the grid goes into crosspromote_container2 at full height; otherwise
        // crosspromote_container is hidden and the grid is never attached.
        if (showCrossPromotion){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) crossPromoteGrid.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            RelativeLayout gridContainer2 = (RelativeLayout) findViewById(R.id.crosspromote_container2);
            gridContainer2.addView(crossPromoteGrid);
        }else {
            gridContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_camera:
                // Both buttons clear CameraUtils's temp file before launching; case 2001 later
                // reads the temp image Uri for the captured photo.
                CameraUtils.deleteTempFile();
                CameraUtils.launchCamera(this);
                break;
            case R.id.main_gallery:
                CameraUtils.deleteTempFile();
                CameraUtils.pickImage(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // photo taken with the camera
            case 2001:
                // A cancelled capture returns without opening the editor.
                if (resultCode == RESULT_CANCELED) {
                    return;
                }
                try {
                    Uri uri = CameraUtils.getTempImageUri(this);
                    if (uri == null) {
                        // A null Uri is turned into an exception so it ends in the same log line
                        // as any other failure.
                        throw new Exception();
                    }
                    Intent intent = new Intent(this, EditorActivity.class);
                    // EditorActivity loads its image from the intent's data.
                    intent.setData(uri);
                    startActivity(intent);
                    // Passing 0 for both animations switches off the transition between the two
                    // screens.
                    overridePendingTransition(0, 0);
                } catch (Exception e) {
                    Log.v("scNj", "Can't create file to take picture!");
                }
                break;
            // image picked from the gallery
            case 2003:
                if (data != null && data.getData() != null) {
                    // The picker's own result intent is retargeted at EditorActivity, so its data
                    // Uri reaches the editor unchanged.
                    data.setClass(this, EditorActivity.class);
                    startActivity(data);
                    overridePendingTransition(0, 0);
                }
                break;

        }
    }

    @Override
    public void onAppReady(App app) {

    }

    @Override
    public void onFinished() {

    }
}

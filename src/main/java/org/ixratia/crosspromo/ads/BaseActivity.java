package org.ixratia.crosspromo.ads;

import android.app.Activity;
import android.os.Bundle;

/**
 * An activity with an AdController that follows its lifecycle.
 */
public abstract class BaseActivity extends Activity {

    protected AdController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onControllerCreated, so the subclass always gets a live controller.
        controller = new AdController2(this, savedInstanceState);
        onControllerCreated(savedInstanceState, controller);
    }

    /**
     * Called from onCreate once the controller exists; the activity sets its content here.
     */
    public abstract void onControllerCreated(Bundle inState, AdController controller);

    @Override
    protected void onResume() {
        super.onResume();
        controller.resume();
    }

    @Override
    protected void onPause() {
        // Pause and destroy reach the controller before the superclass, while resume reaches it
        // after.
        controller.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        controller.destroy();
        super.onDestroy();
    }
}

package org.ixratia.crosspromo.ads;

import android.app.Activity;
import android.content.Intent;

/**
 * Universal AdController interface
 *
 */
public interface AdController {

    /**
     * Set a listener to receive events from the controller
     *
     * @param eventListener The listener object
     */
    void setListener(EventListener eventListener);

    /**
     * Turns ad delivery on or off for this controller.
     */
    void setEnabled(boolean enabled);

    AdFactory getConfig();

    void reset();

    void load();

    void hide();

    void pause();

    void destroy();

    /**
     * The meaning of type depends on the implementation.
     */
    void show(Activity activity, int type);

    void handleIntent(Intent intent);



    /**
     * Mirrors the activity lifecycle together with pause and stop.
     */
    void resume();

    void stop();
}

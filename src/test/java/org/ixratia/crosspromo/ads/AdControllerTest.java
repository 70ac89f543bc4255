/*
 * Checks the ad behaviour of the main and editor screens with the Appodeal library's full screen
 * ad activity, and resets AdRulesTest's blocked state before each test. On the main screen the
 * full screen ad starts when the ShownTracker is untouched, and nothing starts once its flag is
 * raised. The editor puts one visible banner in its container. The editor's reward button appears,
 * opens the picker, and hides and shows again as the rewarded video is set up, played and loaded
 * again.
 */
package org.ixratia.crosspromo.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.FullScreenAdActivity;
import com.bratatro.animalface.R;
import com.bratatro.animalface.activities.EditorActivity;
import com.bratatro.animalface.activities.MainActivity;

import org.appkit.crosspromo.ads.CameraActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/* The ad jobs of the two screens, with the Appodeal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // Resets the blocked state so each test starts from the same ad state.
        AdRulesTest.resetBlocked();
    }

    private static Intent next(Activity activity) {
        // Idles the main looper first, so an ad that loads through a posted callback has already
        // started its activity.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void mainInterstitialShowsWhenLoadedButNotAfterStop() {
        // The grid asks this machine, not the store.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("store_url", "http://127.0.0.1:9/%s").commit();
        // With an untouched tracker, the first launch starts the full screen ad activity.
        Intent ad = next(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(FullScreenAdActivity.class.getName(), ad.getComponent().getClassName());

        // A raised unlock flag stops the controller before the ad reports loaded.
        new ShownTracker<String>(ctx).setItems(Arrays.asList("a", "b")).setPercent(100).apply();
        ShownTracker.increment(ctx, 1);
        // Once the flag is raised, nothing is started.
        assertNull(next(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void editorShowsBannerInItsContainer() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = (ViewGroup) editor.findViewById(R.id.editor_ad_container);
        // The container holds exactly one child, and that child is visible.
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0).isShown());
    }

    @Test
    public void rewardButtonFollowsTheRewardAd() {
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class).setup();
        EditorActivity editor = controller.get();
        View button = editor.findViewById(R.id.editor_adbtn);
        // Idling lets the reward ad load before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Unchanged tracker: no button, even with the ad loaded.
        assertEquals(View.GONE, button.getVisibility());

        // Items a and b at 50 percent, followed by a pause and resume, make the button visible and
        // animated.
        new ShownTracker<String>(ctx).setItems(Arrays.asList("a", "b")).setPercent(50).apply();
        controller.pause().resume();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertNotNull(button.getAnimation());
        button.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The button opens the picker with request code 2002 and with show_video set to false.
        assertFalse(camera.intent.getBooleanExtra("show_video", true));
        assertEquals(2002, camera.requestCode);

        // The video plays to its end: the button hides.
        Appodeal.show(editor, AdTypes.REWARDED_VIDEO);
        Intent video = shadowOf(editor).getNextStartedActivity();
        // Finishing the ad's activity after setup counts as the video played through, and the
        // button hides.
        Robolectric.buildActivity(FullScreenAdActivity.class, video).setup().get().finish();
        assertEquals(View.GONE, button.getVisibility());

        // Used up: onResume keeps it hidden and loads again, and the new load shows it.
        controller.pause().resume();
        // Right after the resume the button is still hidden. Idling lets the new load complete,
        // and that shows it.
        assertEquals(View.GONE, button.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}

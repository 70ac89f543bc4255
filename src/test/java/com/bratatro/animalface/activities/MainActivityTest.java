/*
 * Checks the main screen under Robolectric: the grid of promoted apps filled from a local HTTP
 * server, the camera and gallery buttons that open the editor only on a usable result, and the
 * alert that can take the place of the start ad. Activities are built through setup, and the main
 * looper is idled so posted work has finished. start() also clears whatever activity the start ad
 * launched, so a test sees only what its own clicks start.
 */
package com.bratatro.animalface.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.crosspromote.model.App;
import com.bratatro.animalface.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.ixratia.crosspromo.ads.AppDatabase;
import org.ixratia.crosspromo.ads.ShownTracker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Launches, then forgets the start ad's activity. */
    private MainActivity start() {
        MainActivity activity = launch();
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void gridShowsAppsThatLoadAndOpensTheirStorePage() throws Exception {
        // The server answers /icon.png with the raw bytes of the main_gallery drawable, so the
        // grid has a real image to decode.
        final byte[] iconBytes = ctx.getResources().openRawResource(R.drawable.main_gallery).readAllBytes();
        // Each store page points at the icon; the second promoted app has no page.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                // Every other path gets a page whose og:image meta tag points at /icon.png on the
                // same server.
                byte[] body = path.equals("/icon.png") ? iconBytes
                        : "<meta property=\"og:image\" content=\"/icon.png\">".getBytes();
                // Paths ending in sketch get 404. The length sent is the body's own, so the client
                // reads exactly that many bytes.
                ex.sendResponseHeaders(path.endsWith("sketch") ? 404 : 200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                    .putString("store_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/%s").commit();
            // Running each AsyncTask on the calling thread makes the page and icon loads finish
            // inside start(), before the assertions run.
            ShadowPausedAsyncTask.overrideExecutor(new Executor() {
                @Override
                public void execute(Runnable command) {
                    command.run();
                }
            });
            MainActivity activity = start();

            assertTrue(activity.findViewById(R.id.main_camera).isShown());
            assertTrue(activity.findViewById(R.id.main_gallery).isShown());
            ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.crosspromote_container2)).getChildAt(0);
            // The grid holds two entries, and the first one has its icon drawn and is recorded in
            // AppDatabase.
            assertEquals(2, grid.getChildCount());
            ImageView first = (ImageView) grid.getChildAt(0).findViewById(R.id.imageButton);
            assertNotNull(first.getDrawable());
            assertTrue(new AppDatabase(ctx).contains(new App("com.example.puzzle")));

            // Tapping an entry opens the market details page for its package.
            first.performClick();
            assertEquals("market://details?id=com.example.puzzle",
                    shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            // stop(0) shuts the server down without waiting, and it runs even when an assertion
            // has failed.
            server.stop(0);
        }
    }

    @Test
    public void cameraResultOpensEditorOnlyWithAPicture() throws Exception {
        // Stands in for the media provider that scans the camera's file; it keeps the file Uri.
        ContentProvider media = new ContentProvider() {
            // call turns the path given as arg into a file Uri under EXTRA_STREAM. The other
            // members are the ones a ContentProvider must have, and they do nothing.
            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return out;
            }
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = "media";
        // attachInfo binds the provider to the media authority before it is registered, so
        // resolver calls to that authority reach it.
        media.attachInfo(ctx, info);
        ShadowContentResolver.registerProviderInternal("media", media);
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.main_camera).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        // The camera button asks for image capture with request code 2001 and passes an
        // EXTRA_OUTPUT file Uri for the photo.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(2001, camera.requestCode);
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes one byte so the output file is not empty.
        Files.write(photo.toPath(), new byte[] {1});

        // A second camera click empties the same output file. The OK result that follows then
        // finds no picture and opens nothing.
        activity.findViewById(R.id.main_camera).performClick();
        assertEquals(0, photo.length());
        shadow.clearNextStartedActivities();
        shadow.callOnActivityResult(2001, MainActivity.RESULT_OK, null);
        assertNull(shadow.getNextStartedActivity());

        Files.write(photo.toPath(), new byte[] {1});
        // With the byte written again, a cancelled result still opens nothing. Only an OK result
        // with a non-empty file starts the editor, on that file's Uri.
        shadow.callOnActivityResult(2001, MainActivity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        shadow.callOnActivityResult(2001, MainActivity.RESULT_OK, null);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(Uri.fromFile(photo), editor.getData());
    }

    @Test
    public void galleryResultOpensEditorOnlyWithAUri() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.main_gallery).performClick();
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // The gallery button asks for any image type with request code 2003.
        assertEquals("image/*", picker.intent.getType());
        assertEquals(2003, picker.requestCode);

        shadow.clearNextStartedActivities();
        // An OK result whose intent has no data opens nothing. One carrying a Uri passes it to the
        // editor unchanged.
        shadow.callOnActivityResult(2003, MainActivity.RESULT_OK, new Intent());
        assertNull(shadow.getNextStartedActivity());
        Uri picked = Uri.parse("content://media/picked/1");
        shadow.callOnActivityResult(2003, MainActivity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(picked, editor.getData());
    }

    @Test
    public void unlockAlertShowsOnceAndHoldsBackTheStartAd() {
        // Items a, b and c at 100 percent, applied and then incremented once, make the launch show
        // the main_alert_1 alert and start no activity.
        new ShownTracker<String>(ctx).setItems(Arrays.asList("a", "b", "c")).setPercent(100).apply();
        ShownTracker.increment(ctx, 1);
        assertNull(shadowOf(launch()).getNextStartedActivity());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.main_alert_1), shadowOf(alert).getMessage().toString());

        // The next start shows the start ad and no second alert.
        assertNotNull(shadowOf(launch()).getNextStartedActivity());
        // Only one dialog was shown across both launches, so the alert is not repeated.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}

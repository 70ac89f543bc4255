/*
 * Robolectric tests for the cross-promotion data path. AppDatabase and AppCacheStore keep an App's
 * fields and images, AppListLoader combines that cache with a network fetch, and AppIconAdapter
 * loads apps in batches through an AppLoader and reports completion to a CrossPromoListener.
 * Bitmaps are 2×2 and one colour, so the pixel at (0, 0) shows which image came back. The
 * list-loader test points store_url at a closed port so every network fetch fails.
 */
package org.ixratia.crosspromo.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.crosspromote.model.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoDataTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private static Bitmap bitmap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void databaseAndCacheStoreKeepAnApp() throws Exception {
        AppDatabase db = new AppDatabase(ctx);
        App app = new App("com.example.a");
        app.setTitle("Old");
        // Saving twice keeps only the newer title. load fills a new App looked up by package name
        // and marks it cached, while an unknown package stays uncached.
        db.save(app);
        app.setTitle("New");
        db.save(app);
        App read = db.load(new App("com.example.a"));
        assertTrue(read.isCached());
        assertEquals("New", read.getTitle());
        assertFalse(db.load(new App("com.example.b")).isCached());

        app.setBitmap(bitmap(Color.RED));
        app.setBitmaps(Arrays.asList(bitmap(Color.BLUE), bitmap(Color.BLUE)));
        // Images go through AppCacheStore rather than the database: one main bitmap and a list of
        // two come back.
        new AppCacheStore(ctx).saveImages(app);
        read.setEnabled(true);
        new AppCacheStore(ctx).load(read);
        assertEquals(Color.RED, read.getBitmap().getPixel(0, 0));
        assertEquals(2, read.getBitmaps().size());
    }

    @Test
    public void listLoaderReadsTheCacheAndLeavesAnUnreachableAppOffline() throws Exception {
        // Opening and closing a ServerSocket yields a port nothing listens on; the URL keeps a %s
        // placeholder.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("store_url", "http://127.0.0.1:" + closed.getLocalPort() + "/%s").commit();
        App cached = new App("com.example.cached");
        cached.setTitle("Cached");
        cached.setBitmap(bitmap(Color.GREEN));
        new AppDatabase(ctx).save(cached);
        new AppCacheStore(ctx).saveImages(cached);

        AppListLoader loader = new AppListLoader(ctx);
        // A cached app counts as online and gets its stored title and image despite the
        // unreachable server, while an uncached one is left offline.
        App hit = loader.load(new App("com.example.cached"));
        assertTrue(hit.isOnline());
        assertEquals("Cached", hit.getTitle());
        assertEquals(Color.GREEN, hit.getBitmap().getPixel(0, 0));
        App miss = loader.load(new App("com.example.missing"));
        assertFalse(miss.isOnline());

        List<String> names = new ArrayList<>();
        // loadApps must list packages in the order of the promote array resource.
        for (App app : AppListLoader.loadApps(ctx)) {
            names.add(app.getPackageName());
        }
        assertEquals(Arrays.asList(ctx.getResources().getStringArray(R.array.promote)), names);
    }

    @Test
    public void adapterFillsItsBatchPastOfflineAppsAndFinishes() {
        // The executor runs each AsyncTask body on the calling thread, so loads happen in a fixed
        // order and only main-looper callbacks wait for idle.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
        final List<String> loaded = new ArrayList<>();
        final int[] finished = new int[1];
        AppIconAdapter adapter = new AppIconAdapter(ctx);
        // Records package name plus quality, which comes out as the page index 7 here, and marks
        // only "off" offline.
        adapter.setLoader(new AppLoader() {
            @Override
            public App load(App app) {
                loaded.add(app.getPackageName() + app.getQuality());
                app.setOnline(!app.getPackageName().equals("off"));
                return app;
            }
        });
        adapter.setCompletionListener(new CrossPromoListener() {
            @Override
            public void onAppReady(App app) {
            }

            @Override
            public void onFinished() {
                finished[0]++;
            }
        });
        adapter.setApps(Arrays.asList(new App("a"), new App("off"), new App("b"), new App("c"), new App("d")));
        // 5 apps round down to 4 in buckets of 2; a sample of 3 caps the batch at 2.
        adapter.setShuffle(true);
        adapter.setBucketSize(2);
        adapter.setSampleSize(3);
        adapter.setPageIndex(7);
        adapter.loadInitial();
        shadowOf(Looper.getMainLooper()).idle();

        // Three loads fill the two slots: a, then off, which is skipped, then b. The remaining
        // apps are never loaded, and onFinished fires once.
        assertEquals(Arrays.asList("a7", "off7", "b7"), loaded);
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, finished[0]);

        // Cached apps complete at once; the last, offline one has nothing left to load after it.
        App x = new App("x");
        App y = new App("y");
        for (App cached : Arrays.asList(x, y)) {
            cached.setOnline(true);
            cached.setCached(true);
        }
        // Without shuffle or a sample size, the two cached apps fill the list, the offline one
        // adds nothing, and onFinished fires a second time.
        adapter.setApps(Arrays.asList(x, y, new App("off")));
        adapter.setShuffle(false);
        adapter.setSampleSize(0);
        adapter.loadInitial();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, finished[0]);
    }
}

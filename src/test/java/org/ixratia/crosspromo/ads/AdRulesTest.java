/*
 * Robolectric tests for how AdapterLoader picks or refuses an ad adapter, the conditions and
 * policy that gate ads, Tracker's HTTP requests, and CompositeAdapter's pass-through of content
 * and parking of ad lists. The tests share the application's default SharedPreferences and
 * AdapterLoader's static "initialized" flag. makesAd clears that flag before asking, so the answer
 * reflects the current conditions, while madeAgain reuses the answer already kept. tearDown clears
 * the flag so no test inherits another's result. The tracker test runs a local HTTP server on a
 * free port and records each request line.
 */
package org.ixratia.crosspromo.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    /* AdapterLoader keeps its first blocked answer for the process; tests start a new one. */
    static void resetBlocked() throws Exception {
        // The field is static, so it is written with a null target; setAccessible lets the
        // reflective write through whatever access modifier it has.
        Field initialized = AdapterLoader.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    @After
    public void tearDown() throws Exception {
        resetBlocked();
    }

    /**
     * Clearing the kept answer first makes the result depend on the preferences, date and network
     * state set just before the call.
     */
    private boolean makesAd() throws Exception {
        resetBlocked();
        return madeAgain();
    }

    /**
     * Type 0 must come back as an ActivityBase.Interstitial; any Throwable from createAd counts as
     * no ad.
     */
    private boolean madeAgain() {
        try {
            return new AdapterLoader().createAd(ctx, 0) instanceof ActivityBase.Interstitial;
        } catch (Throwable blocked) {
            return false;
        }
    }

    @Test
    public void createAdPicksTheConfiguredAdapter() throws Exception {
        AdapterLoader loader = new AdapterLoader();
        // Type 2 must resolve to a BannerAd that reports the type it was asked for, and type 7 to
        // an AdBuilder.
        ActivityBase.Ad banner = loader.createAd(ctx, 2);
        assertTrue(banner instanceof BannerAd);
        assertEquals(2, banner.getType());
        assertTrue(loader.createAd(ctx, 7) instanceof ActivityBase.AdBuilder);
        // Type 8 wants a SubtleAd, which ExtendedAdapter has not.
        assertNoAdapter(loader, 8);
        // The preference comes before the resource: adapter 1 serves no ad kind.
        prefs.edit().putInt("si1", 1).commit();
        assertNoAdapter(loader, 0);
        // With si1 at 12 the call must throw exactly IllegalArgumentException. The getClass check
        // tells this apart from the NoAdapterException subclass that assertNoAdapter expects.
        prefs.edit().putInt("si1", 12).commit();
        try {
            loader.createAd(ctx, 0);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals(IllegalArgumentException.class, e.getClass());
        }
    }

    /**
     * NoAdapterException is matched by its simple name; catching IllegalArgumentException works
     * because it extends that class.
     */
    private void assertNoAdapter(AdapterLoader loader, int type) throws Exception {
        try {
            loader.createAd(ctx, type);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("NoAdapterException", e.getClass().getSimpleName());
        }
    }

    @Test
    public void blockingConditionsStopAdsForTheProcess() throws Exception {
        // With the default state of due, no dsoc value and online, a fresh decision makes an ad.
        assertTrue(makesAd());
        // Not due yet.
        DateStore.storeDate(ctx, 5);
        assertFalse(makesAd());
        // Clearing the preferences removes the stored date, yet madeAgain still fails because the
        // blocked answer is kept. Only after makesAd resets the flag does the cleared state allow
        // an ad.
        prefs.edit().clear().commit();
        assertFalse(madeAgain());
        assertTrue(makesAd());
        // The "dsoc" state, which DsocResetter clears.
        prefs.edit().putInt("dsoc", 2).commit();
        assertFalse(makesAd());
        // DsocResetter must remove the dsoc state so the next fresh decision allows ads again.
        new DsocResetter().reset(ctx);
        assertTrue(makesAd());
        // Offline.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // With no active network the fresh decision blocks.
        assertFalse(makesAd());
    }

    @Test
    public void conditionsAndPolicy() {
        // InstalledCheck holds now with the default date mark, but after DateStore.resetDate its
        // matches check fails.
        InstalledCheck installed = new InstalledCheck();
        assertTrue(installed.matchesNow(ctx));
        DateStore.resetDate(ctx);
        assertFalse(installed.matches(ctx));

        DefaultRatingCondition rating = new DefaultRatingCondition();
        assertFalse(rating.matches(ctx));
        // The rating condition holds only once an "avid" value exists, which is the key AdIdHelper
        // caches the advertising id under.
        prefs.edit().putString("avid", "id").commit();
        assertTrue(rating.matches(ctx));

        // DisabledPolicy must refuse even with the preferences set above.
        assertFalse(new DisabledPolicy(ctx).isAllowed());
    }

    @Test
    public void trackerSendsGetAndOtherActionsChangeNothing() throws Exception {
        final List<String> requests = new ArrayList<>();
        // Port 0 lets the system choose a free port. The handler records method and URI, answers
        // 404 for /gone and 200 otherwise, and sends no body (-1).
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
                ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/gone") ? 404 : 200, -1);
                ex.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // Tracker must send a GET and keep the query string intact.
            new Tracker(ctx).track(base + "/t?id=7");
            assertEquals(Arrays.asList("GET /t?id=7"), requests);
            try {
                // A 404 answer must surface as an IOException.
                new Tracker(ctx).track(base + "/gone");
                fail();
            } catch (IOException expected) {
            }
            // An intent with action some.OTHER must not reach the server, so the count stays at
            // the two requests made so far.
            new AdActionHandler().handleAction(ctx, new Intent("some.OTHER", Uri.parse(base + "/x")));
            assertEquals(2, requests.size());
        } finally {
            // stop(0) shuts the server down at once, even after a failed assertion.
            server.stop(0);
        }
    }

    @Test
    public void compositePassesContentAndCountsParkedAds() {
        // A two-row content adapter; each row's text shows which position was bound to it.
        RecyclerView.Adapter content = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            public int getItemCount() {
                return 2;
            }
        };
        NativeAdAdapter first = child(content), second = child(content);
        // With resolveViewType fixed at 1, the list must show exactly the content adapter's two
        // rows, the second bound to position 1.
        CompositeAdapter composite = new CompositeAdapter(content, null) {
            protected int resolveViewType(int position) {
                return 1;
            }
        };
        // The field is assigned directly, which is all the composite needs to know its two
        // children.
        composite.adapters = Arrays.asList(first, second);
        RecyclerView list = new RecyclerView(ctx);
        list.setAdapter(composite);
        assertEquals(2, list.getChildCount());
        assertEquals("row 1", ((TextView) list.getChildAt(1)).getText().toString());

        // onFilter accepts lists from its own children and parks their items, but refuses an
        // unknown child, so pendingCount is 2 + 1 = 3.
        assertTrue(composite.onFilter(first, Arrays.asList("a", "b")));
        assertTrue(composite.onFilter(second, Arrays.asList("c")));
        assertFalse(composite.onFilter(child(content), Arrays.asList("d")));
        assertEquals(3, composite.pendingCount());
        assertTrue(composite.hasPendingAds());
    }

    /**
     * A child whose holder and ad-request methods do nothing and whose activity is null; the test
     * only uses it as a member or non-member of composite.adapters.
     */
    private NativeAdAdapter child(RecyclerView.Adapter content) {
        return new NativeAdAdapter(content, (Activity) null) {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return null;
            }

            public AdViewHolder createAdHolder(ViewGroup parent, int type) {
                return null;
            }

            public void requestAds(boolean videoDisabled, int batchSize) {
            }
        };
    }
}

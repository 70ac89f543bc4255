package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.crosspromote.model.App;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AppListLoader implements AppLoader {

    private Context context;
    private AppDatabase database;
    private AppCacheStore cacheStore;

    public AppListLoader(Context context) {
        this.context = context;
        database = new AppDatabase(context);
        cacheStore = new AppCacheStore(context);
    }

    /**
     * Reads the app from the cache when it is there, else from its store page. The app is online
     * when it ends up with an icon; any failure leaves it offline.
     */
    @Override
    public App load(App app) {
        try {
            database.load(app);
            if (app.isCached()) {
                cacheStore.load(app);
            } else {
                fetch(app);
            }
            app.setOnline(app.getBitmap() != null);
        } catch (Exception e) {
            app.setOnline(false);
        }
        return app;
    }

    /**
     * Parses the store page and downloads its og:image icon; with an icon the app is cached.
     */
    private void fetch(App app) throws Exception {
        Document doc = Jsoup.connect(String.format(getStoreUrl(), app.getPackageName())).get();
        AppParser[] parsers = { new TitleParser(), new HtmlAppParser(), new IconScraper() };
        for (AppParser parser : parsers) {
            try {
                parser.parse(doc, app);
            } catch (Exception e) {
                // A page this parser cannot read leaves its field as it was.
            }
        }

        String iconUrl = doc.select("meta[property=og:image]").first().absUrl("content");
        InputStream in = new URL(iconUrl).openStream();
        Bitmap icon = BitmapFactory.decodeStream(in);
        in.close();
        if (icon != null) {
            app.setBitmap(icon);
            database.save(app);
            cacheStore.saveImages(app);
        }
    }

    /**
     * The "store_url" preference when set (so a run can point at this machine), else the
     * store_url resource.
     */
    private String getStoreUrl() {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("store_url", context.getString(R.string.store_url));
    }

    /**
     * The array order of the string resource becomes the order of the returned list.
     */
    private static String[] getAppNames(Context context) {
        return context.getResources().getStringArray(R.array.promote);
    }

    /**
     * Builds one App per name in the promote string array; an empty array gives an empty list.
     */
    public static List<App> loadApps(Context context) {
        return toAppList(getAppNames(context));
    }

    private static List<App> toAppList(String[] names) {
        // Presized to the number of names, since exactly one App is added per name.
        List<App> apps = new ArrayList<App>(names.length);
        for (String name : names) {
            apps.add(new App(name));
        }
        // Debug logging only; the list is returned unchanged.
        for (final App app : apps) {
            Log.d("Crosspromote 0", (app == null) ? "null" : ("not null " + app.getPackageName()));
        }
        return apps;
    }
}

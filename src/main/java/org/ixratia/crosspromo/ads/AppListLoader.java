package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.util.Log;

import com.android.crosspromote.model.App;

import java.util.ArrayList;
import java.util.List;

public class AppListLoader {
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
        for (final App a : apps) {
            Log.d("Crosspromote 0", (a == null) ? "null" : ("not null " + a.getPackageName()));
        }
        return apps;
    }
}

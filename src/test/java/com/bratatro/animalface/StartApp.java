package com.bratatro.animalface;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatro.animalface.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import store.StoreServer;

/**
 * Starts the app the way the launcher does, under Robolectric in place of a device: run it with
 * `mvn -q test -Dtest=StartApp`. The promoted apps come from the store stand-in on this machine.
 * It prints the views the main screen shows and writes a picture of its window to
 * target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StoreServer store = new StoreServer();
        try {
            // The URL has to be stored before the activity is built, because the grid reads it
            // while the screen starts.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("store_url", store.getStoreUrl()).commit();
            show();
        } finally {
            // Stopping in finally frees the server even when show() throws.
            store.stop();
        }
    }

    private static void show() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.crosspromote_container2)).getChildAt(0);
        // The wait target is one grid child per entry in R.array.promote; an app that never loads
        // holds the loop for the full 10 seconds.
        int apps = activity.getResources().getStringArray(R.array.promote).length;
        // The icons load on background threads; their results reach the grid through the main looper.
        long end = System.currentTimeMillis() + 10000;
        // The do-while idles the looper at least once, even when the grid already looks full.
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        } while (grid.getChildCount() < apps && System.currentTimeMillis() < end);

        View window = activity.getWindow().getDecorView();
        print(window, "");

        // The decor view has a size only after setup() has laid it out; createBitmap rejects a
        // width or height of 0.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        File file = new File("target/screens/main.png");
        // mkdirs creates target/screens on the first run; FileOutputStream does not create missing
        // folders.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality of 100 has no effect.
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Wrote " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are left out together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views without an id have NO_ID, which is negative, so only positive ids are looked up by
        // name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

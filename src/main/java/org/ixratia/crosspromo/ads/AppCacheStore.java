/*
 * Keeps each app's icon and screenshots as PNG files in the app-private files directory, all named
 * from an MD5 string of the package name. The icon file is that string plus a quality suffix, and
 * each screenshot is the string, a table-built middle part and its list index. saveImages writes
 * both kinds. load reads the icon back and, only for enabled apps, every matching screenshot, and
 * it throws when a file is missing or cannot be decoded.
 */
package org.ixratia.crosspromo.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.crosspromote.model.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AppCacheStore implements AppCacheContract {

    private Context context;

    /**
     * Increment table read by decodeKey; editing any entry changes the screenshot file names, so
     * files saved earlier would no longer be found.
     */
    static private final byte[] encoded = new byte[] {69, -76, 48, -2};
    static private int seed = 146;

    public AppCacheStore(Context context) {
        this.context = context;
    }

    /**
     * True when any file name contains the icon key; it uses contains rather than equals, so a
     * longer name holding the key also counts.
     */
    public boolean hasCachedFiles(App app) {
        final String key = cacheKey(app);
        return 0 != context.getFilesDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // cacheKey returns null when hashing fails, and then no file matches.
                return key != null && filename.contains(key);
            }
        }).length;
    }

    private String buildName(App app) {
        return "_ic_x" + app.getQuality();
    }

    /**
     * md5 yields three characters per digest byte, so the key is a 48-character hash followed by,
     * for quality 2, _ic_x2.
     */
    private String cacheKey(App app) {
        try {
            return md5(app.getPackageName()) + buildName(app);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same scan as hasCachedFiles but for the screenshot prefix; any exception, such as a hashing
     * failure, reports false.
     */
    public boolean hasCachedImages(App app) {
        try {
            final String key = md5(app.getPackageName()) + "_"
                    + decodeKey((short) 0, (short) 0, (byte) 0).intern() + "_";
            return 0 != context.getFilesDir().listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename != null && filename.contains(key);
                }
            }).length;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The icon is written first, so if it fails the exception stops the screenshots from being
     * written.
     */
    public void saveImages(App app) throws Exception {
        saveBitmap(app.getBitmap(), cacheKey(app));
        saveImageFiles(app);
    }

    private void saveImageFiles(App app) throws Exception {
        List bitmaps = app.getBitmaps();
        // The index i is appended after the prefix, so the first screenshot ends in 0 and each
        // save overwrites the file with the same index.
        String key = md5(app.getPackageName()) + "_" + decodeKey((short) 0, (short) 0, (byte) 0).intern() + "_";
        for (int i = 0; i < bitmaps.size(); i++) {
            saveBitmap((Bitmap) bitmaps.get(i), key + i);
        }
    }

    /**
     * MODE_PRIVATE replaces any existing file of that name, and because PNG is lossless the
     * quality argument of 100 has no effect. The stream is closed even when compress throws.
     */
    private void saveBitmap(Bitmap bitmap, String name) throws Exception {
        FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * Returns the same App it was given, filled in place.
     */
    @Override
    public App load(App app) throws Exception {
        this.loadIcon(app);
        if (app.isEnabled()) {
            this.loadImages(app);
        }
        return app;
    }

    private Bitmap loadBitmap(String name) throws Exception {
        InputStream in = context.openFileInput(name);
        // decodeStream returns null for data it cannot decode rather than throwing.
        Bitmap loadedImage = BitmapFactory.decodeStream(in);
        in.close();
        return loadedImage;
    }

    private void loadImages(App app) throws Exception {
        final String key = md5(app.getPackageName()) + "_" + decodeKey((short) 0, (short) 0, (byte) 0).intern() + "_";
        // Files come back in whatever order listFiles gives, which need not follow the saved
        // index.
        File[] files = context.getFilesDir().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return filename != null && filename.contains(key);
            }
        });
        // Having no screenshot on disk counts as a failed load rather than as an app with no
        // images.
        if (files.length == 0) {
            throw new AdsException();
        }
        for (File file : files) {
            app.addBitmap(loadBitmap(file.getName()));
        }
    }

    private void loadIcon(App app) throws Exception {
        Bitmap icon = loadBitmap(cacheKey(app));
        // A file that exists but does not decode is also treated as a failure.
        if (icon == null) {
            throw new AdsException();
        }
        app.setBitmap(icon);
    }

    private String md5(String input) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("md5");
        byte[] digest = md.digest(input.getBytes());
        StringBuilder sb = new StringBuilder();
        // Each byte gets bit 0x100 set before conversion, so 0x0A becomes 10a and every byte gives
        // exactly three characters.
        for (byte b : digest) {
            // Appends the full three-character hex form; the substring result is not used.
            sb.append(Integer.toHexString((b & 0xFF) | 0x100)).substring(1, 3);
        }
        return sb.toString();
    }

    /**
     * Builds a string of 1 - 4*z bytes: the first is 112 - 3*bias, and each next one adds the
     * following table entry, starting at index 4 - 4*y. String(byte[], int) turns each byte into a
     * char with that byte as its low half and zero as its high half.
     */
    private static String decodeKey(short bias, short z, byte y) {
        int j = 3 - 4 * y;
        int k = 0;
        int k2 = 112 - 3 * bias;
        byte[] encodedKey = encoded;
        byte[] keyBuf = new byte[1 - 4 * z];
        if (encodedKey == null) {
            k2 += keyBuf.length - 1;
        }
        for (;;) {
            keyBuf[k++] = (byte) k2;
            if (k == keyBuf.length) {
                return new String(keyBuf, 0);
            }
            j++;
            k2 += encodedKey[j];
        }
    }

}

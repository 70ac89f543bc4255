/*
 * Returns the absolute path of the written file. Any IOException is turned into an unchecked
 * IllegalStateException, so callers need no throws clause.
 */
package org.appkit.crosspromo.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as a JPEG under a new name in the app's pictures folder.
 */
public class ImageSaver {

    public static String saveBitmap(Bitmap bitmap, Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            dir.mkdirs();
            // createTempFile picks a name not yet in the folder, photo_ plus a generated part, so
            // earlier saves are not overwritten.
            File file = File.createTempFile("photo_", ".jpg", dir);
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the picture", e);
        }
    }
}

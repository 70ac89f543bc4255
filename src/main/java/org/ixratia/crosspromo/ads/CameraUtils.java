package org.ixratia.crosspromo.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Starts the camera and the image picker and decodes sampled pictures.
 */
public class CameraUtils {

    private static final String TEMP_NAME = "camera_temp.jpg";

    // The file the last camera start writes to; kept so deleteTempFile needs no context.
    private static File tempFile;

    /**
     * Starts the camera writing to a temp file in the external cache (request 2001).
     */
    public static void launchCamera(Activity activity) {
        // Replaces the path from any earlier start. The camera writes the full picture to this
        // file.
        tempFile = new File(activity.getExternalCacheDir(), TEMP_NAME);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        // The caller matches request code 2001 in onActivityResult.
        activity.startActivityForResult(intent, 2001);
    }

    /**
     * Starts the image picker (request 2003).
     */
    public static void pickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 2003);
    }

    /**
     * The temp file's Uri when the camera wrote a picture there, else null.
     */
    public static Uri getTempImageUri(Context context) {
        // Rebuilt from the context instead of read from tempFile, so it works even if the process
        // restarted while the camera was open.
        File file = new File(context.getExternalCacheDir(), TEMP_NAME);
        // An existing but empty file also gives null.
        if (file.exists() && file.length() > 0) {
            return Uri.fromFile(file);
        }
        return null;
    }

    /**
     * Does nothing when the camera was not started in this process.
     */
    public static void deleteTempFile() {
        if (tempFile != null) {
            tempFile.delete();
        }
    }

    /**
     * Decodes a drawable with the largest power-of-two sample size that keeps it at least
     * reqWidth by reqHeight.
     */
    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        setSampleSize(options, reqWidth, reqHeight);
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Decodes the picture at uri the same way; null when it is no picture. Throws when the uri
     * cannot be opened.
     */
    public static Bitmap decodeSampledUri(Context context, Uri uri, int reqWidth, int reqHeight)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The uri is opened twice because the first decode uses up its stream.
        decodeStream(context, uri, options);
        setSampleSize(options, reqWidth, reqHeight);
        return decodeStream(context, uri, options);
    }

    private static Bitmap decodeStream(Context context, Uri uri, BitmapFactory.Options options)
            throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // The stream is closed even when decoding throws.
            in.close();
        }
    }

    // The largest power of two that keeps the decoded size at least reqWidth by reqHeight; the
    // options are then set to decode the pixels.
    private static void setSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // For example, with a 4000x3000 source and 1000x1000 requested: a sample size of 2 gives
        // 2000x1500, which fits. A size of 4 gives 1000x750, which is too short, so the result is
        // 2.
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        // Without this reset the second decode would again return only the bounds and no pixels.
        options.inJustDecodeBounds = false;
    }
}

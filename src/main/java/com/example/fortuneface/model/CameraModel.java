package com.example.fortuneface.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a captured photo as a JPEG file in the app's own storage and gives back its file URI
 * for Picasso. Front-camera photos are flipped back horizontally first.
 */
public class CameraModel {
    private static final String TAG = "CameraModel";
    private static final int FRONT_CAMERA_ID = 1;

    private final Context context;

    public CameraModel(Context context) {
        this.context = context;
    }

    /**
     * @return the saved file's URI as a string, or null when it could not be written
     */
    public String handlePhoto(byte[] jpeg, int cameraId) {
        // A new name per photo, so Picasso's memory cache never shows an older capture.
        File file = new File(context.getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (cameraId == FRONT_CAMERA_ID) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                Matrix matrix = new Matrix();
                matrix.preScale(-1, 1);
                Bitmap mirrored = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
                mirrored.compress(Bitmap.CompressFormat.JPEG, 90, out);
                bitmap.recycle();
                mirrored.recycle();
            } else {
                out.write(jpeg);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not save the photo", e);
            return null;
        }
        return Uri.fromFile(file).toString();
    }
}

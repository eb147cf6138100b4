/*
 * Shadows android.hardware.Camera so scan tests can run end to end: startPreview registers two
 * cameras and fires surfaceCreated on the preview, after which takePicture answers at once with a
 * small real JPEG built by jpeg().
 */
package com.example.fortuneface;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/** The device's camera for the scan tests: a back and a front camera whose shutter hands over a real JPEG. */
@Implements(Camera.class)
public class JpegCamera extends ShadowCamera {

    /**
     * Robolectric injects the Camera this shadow stands for, and it is handed back to the JPEG
     * callback.
     */
    @RealObject
    private Camera camera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // The shutter and raw callbacks are never called; the JPEG callback runs synchronously,
        // before takePicture returns, and a null jpeg callback throws NullPointerException.
        jpeg.onPictureTaken(jpeg(), camera);
    }

    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A fresh TYPE_INT_RGB image is all black, so the bytes are an 8 by 8 black picture
            // encoded as JPEG.
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    /** Registers the back (0) and front (1) cameras and creates the preview's surface as a phone does. */
    static void startPreview(SurfaceView view) {
        addCameraInfo(0, info(Camera.CameraInfo.CAMERA_FACING_BACK));
        addCameraInfo(1, info(Camera.CameraInfo.CAMERA_FACING_FRONT));
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Only callbacks already added to the fake holder are told, so this must run after the
        // activity has set up its preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private static Camera.CameraInfo info(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Both cameras report a 90-degree sensor orientation, so facing is the only difference
        // between them.
        info.orientation = 90;
        return info;
    }
}

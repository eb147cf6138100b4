/*
 * The preview follows the surface: surfaceCreated opens camera cameraId and starts the preview on
 * this holder, and surfaceDestroyed stops and releases it. changeCamera releases the open camera
 * before opening another, because a camera can be held by only one client at a time. mCamera is
 * null whenever no preview runs.
 */
package com.example.fortuneface.widgets;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Live camera preview. The camera (back, id 0, by default) is opened when the surface is ready
 * and released when it goes away; changeCamera switches between back (0) and front (1).
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraSurfaceView";

    private Camera mCamera;
    private int cameraId = 0;

    public CameraSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    /**
     * Empty: the orientation is set once when the preview starts, not on size changes.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    public void takePicture(Camera.PictureCallback callback) {
        // Needs an open camera, so call it only between surfaceCreated and surfaceDestroyed; the
        // JPEG bytes arrive in callback.
        mCamera.takePicture(null, null, callback);
    }

    public Camera getmCamera() {
        return mCamera;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void changeCamera(int id) {
        releaseCamera();
        cameraId = id;
        // Reuses the current holder, so the switch only works while the surface exists.
        startPreview(getHolder());
    }

    private void startPreview(SurfaceHolder holder) {
        mCamera = Camera.open(cameraId);
        mCamera.setDisplayOrientation(displayOrientation());
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "Could not set the preview display", e);
        }
        mCamera.startPreview();
    }

    /**
     * Turns the sensor image upright for the screen's current rotation; the front camera's
     * preview is already mirrored by the system.
     */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // getRotation gives 0 to 3 quarter-turns, so this yields 0, 90, 180 or 270.
        int degrees = getDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Example: a front sensor at 270 with rotation 0 gives (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Example: a back sensor at 90 with the screen turned 90 gives (90 - 90 + 360) % 360 = 0.
        return (info.orientation - degrees + 360) % 360;
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}

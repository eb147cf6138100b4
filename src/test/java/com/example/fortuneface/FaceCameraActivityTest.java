/*
 * Tests of the face camera screen, with the camera permission granted up front and JpegCamera
 * registered as a Robolectric shadow. Each test builds the activity, calls JpegCamera.startPreview
 * on its CameraSurfaceView, and reads the preview state through the shadow of that view's camera.
 * The main flow runs capture, cancel, capture again, done, a scan of up to 5000 ms, a birth-date
 * dialog, the offer, the reward dialog and the face report. Other tests cover the month wheel, the
 * gallery permission path and a paid purchase.
 */
package com.example.fortuneface;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.example.fortuneface.widgets.CameraSurfaceView;
import com.example.fortuneface.widgets.DatePicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
public class FaceCameraActivityTest extends AppTestSupport {

    private FaceCameraActivity activity;
    private CameraSurfaceView preview;

    @Before
    public void open() {
        // The grant comes before the activity is built, so any camera check it makes during setup
        // sees CAMERA allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(FaceCameraActivity.class).setup().get();
        idle();
        preview = activity.findViewById(R.id.cameraSurfaceView);
        JpegCamera.startPreview(preview);
    }

    private boolean previewing() {
        return shadowOf(preview.getmCamera()).isPreviewing();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Captures and confirms the photo, checks that the scanning view shows while the scan runs and
     * is gone after 5000 ms, and returns the dialog that opened then.
     */
    private Dialog scanToBirthDialog() {
        click(activity, R.id.take_picture);
        click(activity, R.id.capture_done);
        assertEquals(View.VISIBLE, visibility(R.id.scanning));
        idleFor(5000);
        assertEquals(View.GONE, visibility(R.id.scanning));
        return latestDialog();
    }

    @Test
    public void aScannedPhotoGoesThroughTheBirthDateAndAnUnpaidOfferToTheAdAndTheFaceReport() {
        assertTrue(previewing());
        // Switching must open camera id 1 and keep the preview running.
        click(activity, R.id.switch_camera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(previewing());

        // Taking a picture stops the preview and swaps the camera bar for the capture-complete
        // bar. Cancel reverses both.
        click(activity, R.id.take_picture);
        assertFalse(previewing());
        assertEquals(View.GONE, visibility(R.id.cameraBottomLayout));
        assertEquals(View.VISIBLE, visibility(R.id.captureCompleteBottomLayout));
        click(activity, R.id.capture_cancel);
        assertTrue(previewing());
        assertEquals(View.VISIBLE, visibility(R.id.cameraBottomLayout));
        assertEquals(View.GONE, visibility(R.id.captureCompleteBottomLayout));

        Dialog birth = scanToBirthDialog();
        assertNotNull(birth.findViewById(R.id.day));
        clickInDialog(R.id.continue_button);
        assertFalse(birth.isShowing());
        Dialog offer = latestDialog();
        assertNotNull(offer.findViewById(R.id.text_policy));
        // Continue opens the reward dialog while the offer is still showing. Only after the offer
        // is dismissed must exactly one reward dialog remain.
        clickInDialog(R.id.continue_button);
        assertNotNull(latestDialog().findViewById(R.id.btn_watch));
        offer.dismiss();
        idle();
        assertEquals(1, rewardDialogsShowing());
        clickInDialog(R.id.btn_watch);

        assertEquals("FACE", assertStarted(activity, FaceReportActivity.class).getStringExtra("TYPE"));
        assertEquals(0, rewardDialogsShowing());
        // Back from the camera screen finishes it.
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theDayPickerFollowsTheLengthOfTheChosenMonth() {
        Dialog birth = scanToBirthDialog();
        NumberPicker month = birth.findViewById(R.id.month);
        NumberPicker day = birth.findViewById(R.id.day);
        // The day wheel starts at the activity's own day count for the shown month. Month value 1
        // must give 29 days, 3 gives 30 and 0 gives 31.
        assertEquals(activity.numberOfDaysInMonth(month.getValue()), day.getMaxValue());
        turn(month, 1);
        assertEquals(29, day.getMaxValue());
        turn(month, 3);
        assertEquals(30, day.getMaxValue());
        turn(month, 0);
        assertEquals(31, day.getMaxValue());
    }

    /** Moves the wheel as a finger does until it settles on the month. */
    private static void turn(NumberPicker picker, int value) {
        // Scrolls 5 pixels per step. The cap of 5000 steps makes a wheel that never reaches the
        // value fail the assert below instead of looping forever.
        for (int i = 0; i < 5000 && picker.getValue() != value; i++) {
            picker.scrollBy(0, 5);
        }
        assertEquals(value, picker.getValue());
    }

    @Test
    public void theGalleryAsksForStorageWithCode50AndShowsThePickedPhoto() throws Exception {
        // The gallery button requests permission with code 50 and starts nothing before an answer.
        click(activity, R.id.gallery);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(50, request.requestCode);
        assertNull(nextScreen(activity));

        int granted = PackageManager.PERMISSION_GRANTED;
        // Two grant results answer both requested permissions. The gallery pick must then have
        // been started for a result.
        activity.onRequestPermissionsResult(50, request.requestedPermissions, new int[]{granted, granted});
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(activity.getCacheDir(), "picked.jpg");
        // Writes JpegCamera.jpeg() bytes to a cache file, and its file URI is handed back as the
        // picked data.
        Files.write(photo.toPath(), JpegCamera.jpeg());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();

        // The picked photo shows in image_frame with the capture-complete bar, as after a camera
        // shot.
        assertEquals(View.VISIBLE, visibility(R.id.image_frame));
        assertEquals(View.VISIBLE, visibility(R.id.captureCompleteBottomLayout));
    }

    @Test
    public void aPaidReportIsSavedAndOpensTheFaceReport() throws Exception {
        // A "life.advisor.1" purchase opens the face report with TYPE "FACE".
        activity.onPurchasesUpdated(ok(), purchased("life.advisor.1"));
        assertTrue(saved("purchased"));
        assertEquals("FACE", assertStarted(activity, FaceReportActivity.class).getStringExtra("TYPE"));
    }
}

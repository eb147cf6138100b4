/*
 * Tests of the palm camera screen, set up like the face camera tests: CAMERA granted, JpegCamera
 * as a shadow, and the preview started on the CameraSurfaceView after setup. scanToReportOffer
 * chains capture, done, a 5000 ms scan and the birth-date continue, and returns the offer dialog.
 * The tests check the photo saved to the files directory, the route through the reward ad to the
 * palm report, how the default locale changes the offer's continue button, and a paid purchase.
 */
package com.example.fortuneface;

import android.Manifest;
import android.app.Dialog;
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

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JpegCamera.class)
public class HandCameraActivityTest extends AppTestSupport {

    private HandCameraActivity activity;
    private CameraSurfaceView preview;

    @Before
    public void open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(HandCameraActivity.class).setup().get();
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

    /** Takes a photo, lets the scan run and continues past the birth date to the report offer. */
    private Dialog scanToReportOffer() {
        click(activity, R.id.take_picture);
        click(activity, R.id.capture_done);
        idleFor(5000);
        NumberPicker month = latestDialog().findViewById(R.id.month);
        NumberPicker day = latestDialog().findViewById(R.id.day);
        // The day wheel's maximum must match the activity's day count for the shown month before
        // the birth dialog is left.
        assertEquals(activity.numberOfDaysInMonth(month.getValue()), day.getMaxValue());
        clickInDialog(R.id.continue_button);
        Dialog offer = latestDialog();
        assertNotNull(offer.findViewById(R.id.text_policy));
        return offer;
    }

    @Test
    public void aSavedPalmPhotoIsScannedAndTheDismissedOfferLeadsThroughTheAdToThePalmReport() {
        assertTrue(previewing());
        // A capture stops the preview, shows the still in image_view, and writes exactly one
        // non-empty .jpg file into the files directory.
        click(activity, R.id.take_picture);
        assertFalse(previewing());
        assertEquals(View.VISIBLE, visibility(R.id.captureCompleteBottomLayout));
        assertEquals(View.VISIBLE, visibility(R.id.image_view));
        File[] photos = activity.getFilesDir().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, photos.length);
        assertTrue(photos[0].length() > 0);
        // Cancel hides the still and restarts the preview.
        click(activity, R.id.capture_cancel);
        assertEquals(View.GONE, visibility(R.id.image_view));
        assertEquals(View.VISIBLE, visibility(R.id.cameraBottomLayout));
        assertTrue(previewing());

        // Dismissing the offer without pressing continue still leaves the reward dialog as the
        // latest. Watching it opens AnalysingReportActivity with TYPE "PALM".
        scanToReportOffer().dismiss();
        idle();
        assertNotNull(latestDialog().findViewById(R.id.btn_watch));
        clickInDialog(R.id.btn_watch);

        assertEquals("PALM", assertStarted(activity, AnalysingReportActivity.class).getStringExtra("TYPE"));
        assertEquals(0, rewardDialogsShowing());
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnpaidOfferSendsUsUsersHomeAndKeepsOtherLocalesOnTheRewardDialog() {
        // The JVM default locale is kept here so that the finally block restores it for later
        // tests.
        Locale before = Locale.getDefault();
        try {
            // Under Locale.US, continue opens home and finishes the activity, and no reward dialog
            // is the latest.
            Locale.setDefault(Locale.US);
            scanToReportOffer();
            clickInDialog(R.id.continue_button);
            assertStarted(activity, HomeActivity.class);
            assertTrue(activity.isFinishing());
            assertNull(latestDialog().findViewById(R.id.btn_watch));

            // open() rebuilds the activity under FRANCE. Continue then starts no screen and keeps
            // the activity, and after the offer is dismissed exactly one reward dialog is left.
            Locale.setDefault(Locale.FRANCE);
            open();
            Dialog offer = scanToReportOffer();
            clickInDialog(R.id.continue_button);
            assertNull(nextScreen(activity));
            assertFalse(activity.isFinishing());
            assertNotNull(latestDialog().findViewById(R.id.btn_watch));
            offer.dismiss();
            idle();
            assertEquals(1, rewardDialogsShowing());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void aPaidReportIsSavedAndOpensThePalmReport() throws Exception {
        // A "life.advisor.2" purchase saves the flag and opens the palm report.
        activity.onPurchasesUpdated(ok(), purchased("life.advisor.2"));
        assertTrue(saved("purchased"));
        assertEquals("PALM", assertStarted(activity, AnalysingReportActivity.class).getStringExtra("TYPE"));
    }
}

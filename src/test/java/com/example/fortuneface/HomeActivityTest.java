/*
 * Tests of the home screen. They cover the banner container and the scan-line animations, which
 * screen each card opens, how the camera request codes choose the camera screen, the denied case
 * and the exit dialog. Permission answers are fed by calling onRequestPermissionsResult directly.
 * nextScreen skips the permission prompt intents that the clicks leave in the queue of started
 * activities.
 */
package com.example.fortuneface;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestSupport {

    /**
     * The single permission handed back with each simulated answer.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};

    private HomeActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    @Test
    public void homeShowsTheBannerAdAndTheScanLines() {
        RelativeLayout container = activity.findViewById(R.id.container);
        // The container must hold exactly one child once the screen is set up.
        assertEquals(1, container.getChildCount());
        assertNotNull(activity.findViewById(R.id.main_face_scan_line).getAnimation());
        assertNotNull(activity.findViewById(R.id.main_palmistry_scan_line).getAnimation());
    }

    @Test
    public void withTheCameraAllowedEachCardOpensItsScreen() {
        // With the camera already allowed, each card starts its screen at once. assertStarted
        // takes each intent off the queue, so every check sees only the next one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        click(activity, R.id.scan_button);
        assertStarted(activity, FaceCameraActivity.class);
        click(activity, R.id.face_analysis);
        assertStarted(activity, FaceCameraActivity.class);
        click(activity, R.id.palm_scanner);
        assertStarted(activity, HandCameraActivity.class);
        click(activity, R.id.horoscope_forecast);
        assertStarted(activity, ConstellationActivity.class);
        click(activity, R.id.setting);
        assertStarted(activity, SettingActivity.class);
    }

    @Test
    public void theCameraRequestCodeDecidesWhichCameraOpens() {
        // Without the permission, face asks with code 90 and palm with 91, and neither opens a
        // camera screen before an answer.
        click(activity, R.id.face_analysis);
        ShadowActivity.PermissionsRequest face = shadowOf(activity).getLastRequestedPermission();
        assertEquals(90, face.requestCode);
        click(activity, R.id.palm_scanner);
        ShadowActivity.PermissionsRequest palm = shadowOf(activity).getLastRequestedPermission();
        assertEquals(91, palm.requestCode);
        assertNull(nextScreen(activity));

        // A grant on 90 opens the face camera and a grant on 91 opens the palm camera.
        activity.onRequestPermissionsResult(face.requestCode, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertStarted(activity, FaceCameraActivity.class);
        activity.onRequestPermissionsResult(palm.requestCode, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED});
        assertStarted(activity, HandCameraActivity.class);
    }

    @Test
    public void aDeniedCameraToastsAndOpensNothing() {
        click(activity, R.id.scan_button);
        // A denial on 90 shows this toast, and a denial on 91 opens nothing either.
        activity.onRequestPermissionsResult(90, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Can't open without permission", latestToast());
        activity.onRequestPermissionsResult(91, CAMERA, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(nextScreen(activity));
    }

    @Test
    public void backAsksToExitNoStaysAndYesCloses() {
        // The first back opens the exit dialog. "No" closes it and keeps the activity, while the
        // second dialog's "yes" finishes it.
        activity.onBackPressed();
        Dialog exit = latestDialog();
        clickInDialog(R.id.no);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        clickInDialog(R.id.yes);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks the face and palm report screens: each text must be one the data classes can give, each
 * palm ring's stored percent must match its label, and leaving goes home only after the
 * interstitial, also when the ad service reports an error.
 */
package com.example.fortuneface;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.example.fortuneface.data.Face;
import com.example.fortuneface.data.Palm;
import com.example.fortuneface.widgets.AdCircleProgress;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest extends AppTestSupport {

    /** Every text a random reading can give: 400 draws from a handful of texts. */
    static Set<String> readings(Supplier<String> reading) {
        // The screen's text is tested by membership, so every possible text must turn up in 400
        // draws; with five equally likely texts, a given one is missed with chance 0.8 to the
        // power 400, about one in 10 to the 39th.
        Set<String> all = new HashSet<>();
        for (int i = 0; i < 400; i++) {
            all.add(reading.get());
        }
        return all;
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertGoesHomeAfterTheInterstitial(Activity activity) {
        // Nothing may start while the back action is handled; home must appear only once queued
        // main-thread work has run, and the report must then be finishing.
        assertNull(nextScreen(activity));
        idle();
        assertStarted(activity, HomeActivity.class);
        assertTrue(activity.isFinishing());
    }

    private static void assertRingAgrees(Activity activity, int ring, int label) throws Exception {
        // percent is private, so it is read by reflection; renaming the field makes
        // getDeclaredField throw NoSuchFieldException and fails the test.
        Field percent = AdCircleProgress.class.getDeclaredField("percent");
        percent.setAccessible(true);
        int value = percent.getInt(activity.findViewById(ring));
        // A ring holding 57 must have a label reading exactly 57%, and every value must lie from
        // 21 to 99 inclusive.
        assertEquals(value + "%", text(activity, label));
        assertTrue(value >= 21 && value <= 99);
    }

    @Test
    public void faceReportShowsAReadingAndItsBackArrowGoesHomeAfterTheInterstitial() {
        FaceReportActivity activity = Robolectric.buildActivity(FaceReportActivity.class).setup().get();
        idle();
        assertTrue(readings(Face::getData).contains(text(activity, R.id.face_report_description)));

        activity.findViewById(R.id.back_button).performClick();
        assertFalse(activity.isFinishing());
        assertGoesHomeAfterTheInterstitial(activity);
    }

    @Test
    public void anAdErrorSendsTheFaceReportHomeOnceWhetherTheInterstitialWaitedOrPlayed() throws Exception {
        FaceReportActivity waiting = Robolectric.buildActivity(FaceReportActivity.class).setup().get();
        idle();
        // With the ad service not ready, back shows a loading dialog; the error must close it and
        // go home once, and a late initialise with its posted ready reports must not send the
        // report home again.
        adsNotReady();
        waiting.onBackPressed();
        Dialog loading = latestDialog();
        adError();
        assertFalse(loading.isShowing());
        assertStarted(waiting, HomeActivity.class);
        UnityAds.initialize(waiting, "game", true);
        idle();
        assertNull(nextScreen(waiting));

        FaceReportActivity playing = Robolectric.buildActivity(FaceReportActivity.class).setup().get();
        idle();
        // Without adsNotReady this report takes the path where the interstitial is shown, and the
        // error must still go home exactly once.
        playing.onBackPressed();
        adError();
        assertStarted(playing, HomeActivity.class);
        assertNull(nextScreen(playing));
    }

    @Test
    public void palmReportShowsThreeReadingsWithAgreeingRingsAndBackGoesHome() throws Exception {
        AnalysingReportActivity activity = Robolectric.buildActivity(AnalysingReportActivity.class).setup().get();
        idle();
        assertTrue(readings(Palm::getWealth).contains(text(activity, R.id.wealth_description)));
        assertTrue(readings(Palm::getHealth).contains(text(activity, R.id.health_description)));
        assertTrue(readings(Palm::getLove).contains(text(activity, R.id.love_description)));
        assertRingAgrees(activity, R.id.wealth_progress, R.id.wealth_percent);
        assertRingAgrees(activity, R.id.health_progress, R.id.health_percent);
        assertRingAgrees(activity, R.id.love_progress, R.id.love_percent);

        activity.onBackPressed();
        assertGoesHomeAfterTheInterstitial(activity);
    }
}

/*
 * Drives PurchaseActivity through its buttons and billing callback and checks which screen it
 * starts next. Each case opens a fresh activity with a TYPE extra; NEXT maps that TYPE to the
 * expected screen and is shared by the two tests that loop over every type, while the others pick
 * a single type.
 */
package com.example.fortuneface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest extends AppTestSupport {

    /** The screen that each TYPE leads to once the user has paid or watched the ad. */
    private static final Map<String, Class<? extends Activity>> NEXT = new LinkedHashMap<>();

    static {
        NEXT.put("FACE", FaceReportActivity.class);
        NEXT.put("PALM", AnalysingReportActivity.class);
        NEXT.put("HORO", HoroscopeReportActivity.class);
        // LinkedHashMap allows a null key; it stands for an activity opened with a null TYPE
        // extra, which must lead home.
        NEXT.put(null, HomeActivity.class);
    }

    private static PurchaseActivity open(String type) {
        Intent intent = new Intent().putExtra("TYPE", type);
        // setup() takes the activity from create through resume and makes it visible, so its
        // buttons exist before the test clicks them.
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void unpaidUpgradeAndTrialEndInTheRewardDialogThenTheScreenTheTypeNames() {
        for (Map.Entry<String, Class<? extends Activity>> next : NEXT.entrySet()) {
            PurchaseActivity activity = open(next.getKey());
            click(activity, R.id.upgrade_vip_directly);
            clickInDialog(R.id.btn_watch);
            // Both offers are tried on the same activity and must lead to the same screen for each
            // type.
            assertStarted(activity, next.getValue());

            click(activity, R.id.try_for_three_days);
            clickInDialog(R.id.btn_watch);
            assertStarted(activity, next.getValue());
        }
    }

    @Test
    public void anAdErrorOpensTheScreenOnceWhetherTheRewardAdWaitedOrPlayed() throws Exception {
        PurchaseActivity activity = open("FACE");
        click(activity, R.id.upgrade_vip_directly);
        // The ad service is made not ready before watching, so this half covers a reward ad that
        // has to wait behind a loading dialog.
        adsNotReady();
        clickInDialog(R.id.btn_watch);
        Dialog loading = latestDialog();
        adError();
        assertFalse(loading.isShowing());
        assertStarted(activity, FaceReportActivity.class);
        UnityAds.initialize(activity, "game", true);
        idle();
        assertNull(nextScreen(activity));

        click(activity, R.id.try_for_three_days);
        latestDialog().findViewById(R.id.btn_watch).performClick();
        adError();
        assertStarted(activity, FaceReportActivity.class);
        assertNull(nextScreen(activity));
    }

    @Test
    public void aPaidSubscriptionOpensTheScreenTheTypeNames() throws Exception {
        for (Map.Entry<String, Class<? extends Activity>> next : NEXT.entrySet()) {
            PurchaseActivity activity = open(next.getKey());
            activity.onPurchasesUpdated(ok(), purchased("com.lifeadvisor"));
            assertEquals("You are successfully Subscribed", latestToast());
            assertStarted(activity, next.getValue());
        }
        // Checked once, after all four types have been bought.
        assertTrue(saved("purchased"));
    }

    @Test
    public void thePolicyButtonsOpenTheirScreens() {
        PurchaseActivity activity = open(null);
        click(activity, R.id.privacy_policy);
        assertStarted(activity, PrivacyPolicyActivity.class);
        click(activity, R.id.user_agreement);
        assertStarted(activity, UserAgreementActivity.class);
    }

    @Test
    public void backReturnsToTheFaceCameraForAFaceAndLeavesOtherwise() {
        PurchaseActivity face = open("FACE");
        face.onBackPressed();
        // A FACE purchase screen starts the face camera and stays open, while PALM must finish.
        assertStarted(face, FaceCameraActivity.class);
        assertFalse(face.isFinishing());

        PurchaseActivity other = open("PALM");
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}

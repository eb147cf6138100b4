/*
 * Checks that the settings screen starts the VIP screen and both policy screens from one activity
 * instance and that its back button finishes it; each policy screen must also show its full text
 * resource and close on back.
 */
package com.example.fortuneface;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest extends AppTestSupport {

    @Test
    public void settingsOpenTheVipScreenAndBothPoliciesAndBackReturns() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(activity, R.id.setting_vip);
        assertStarted(activity, PurchaseActivity.class);
        click(activity, R.id.setting_privacy_policy);
        assertStarted(activity, PrivacyPolicyActivity.class);
        click(activity, R.id.setting_user_agreement);
        assertStarted(activity, UserAgreementActivity.class);

        // back_button is the same id on all three layouts, so this click and the shared helper
        // below use it alike.
        click(activity, R.id.back_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePolicyScreensShowTheirTextAndBackReturns() {
        assertShowsAndCloses(PrivacyPolicyActivity.class, R.id.policy_text, R.string.privacy_policy_text);
        assertShowsAndCloses(UserAgreementActivity.class, R.id.agreement_text, R.string.user_agreement_text);
    }

    private static void assertShowsAndCloses(Class<? extends Activity> screen, int textId, int text) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // The expected text is read through the activity's own resources, so the check holds for
        // whichever configuration the runner uses.
        assertEquals(activity.getString(text), ((TextView) activity.findViewById(textId)).getText().toString());
        click(activity, R.id.back_button);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Tests of the countdown screen, which shows a timer dialog once it is set up. @Before keeps the
 * controller so that one test can drive the lifecycle through to destroy. Time moves only through
 * idleFor on the main looper, so a single 60000 ms step runs the whole count at once.
 */
package com.example.fortuneface;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CountDownActivityTest extends AppTestSupport {

    private ActivityController<CountDownActivity> controller;
    private CountDownActivity activity;
    private Dialog countdown;

    @Before
    public void open() {
        controller = Robolectric.buildActivity(CountDownActivity.class).setup();
        activity = controller.get();
        idle();
        countdown = latestDialog();
    }

    @Test
    public void theOfferCountsDownAndAnUnpaidGetOpensTheRewardDialog() {
        TextView timer = countdown.findViewById(R.id.count_timer);
        // The first idle lets the first tick land. Comparing the number before and after another
        // 1000 ms shows it drops by one each second.
        idleFor(1000);
        int first = Integer.parseInt(timer.getText().toString());
        idleFor(1000);
        assertEquals(first - 1, Integer.parseInt(timer.getText().toString()));

        clickInDialog(R.id.get_button);

        assertFalse(countdown.isShowing());
        Dialog reward = latestDialog();
        assertNotNull(reward.findViewById(R.id.btn_watch));
        // Running a full minute past get must open no further dialog, which shows the timer
        // stopped when get was clicked.
        idleFor(60000);
        assertSame("the count went on after get", reward, latestDialog());
    }

    @Test
    public void leavingTheScreenStopsTheCount() {
        // Once the activity is destroyed, the end of the count must not open the reward dialog, so
        // the countdown stays the latest dialog.
        controller.pause().stop().destroy();
        idleFor(60000);
        assertSame(countdown, latestDialog());
    }

    @Test
    public void theCountEndingOpensTheRewardDialog() {
        idleFor(60000);
        assertFalse(countdown.isShowing());
        assertTrue(latestDialog().isShowing());
        assertNotNull(latestDialog().findViewById(R.id.btn_watch));
    }

    @Test
    public void aPaidSubscriptionOpensHome() throws Exception {
        // A bought "com.lifeadvisor" purchase saves the flag and opens home.
        activity.onPurchasesUpdated(ok(), purchased("com.lifeadvisor"));
        assertTrue(saved("purchased"));
        assertStarted(activity, HomeActivity.class);
    }
}

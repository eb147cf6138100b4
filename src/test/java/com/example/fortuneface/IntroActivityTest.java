/*
 * Tests of the intro screen. They cover three slides with the default price line and a policy
 * text, several ways to open the countdown dialog, its ticking and its end, the get button, and
 * the reward dialog's watch button. Dialogs are told apart by their views: a showing dialog with
 * count_timer is the countdown, and one with btn_watch is the reward dialog. Purchase answers are
 * fed by calling onPurchasesUpdated directly with a built OK result.
 */
package com.example.fortuneface;

import android.app.Dialog;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest extends AppTestSupport {

    private IntroActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        idle();
    }

    private static boolean isCountdown(Dialog dialog) {
        return dialog.isShowing() && dialog.findViewById(R.id.count_timer) != null;
    }

    private static boolean isReward(Dialog dialog) {
        return dialog.isShowing() && dialog.findViewById(R.id.btn_watch) != null;
    }

    @Test
    public void slidesOfferTheSubscriptionAndAnUnpaidTryOpensTheCountdown() {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        TextView price = activity.findViewById(R.id.tv_payintro);
        // With no store price, the price line shows the default string.
        assertEquals(activity.getString(R.string.price_line_default), price.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.policy)).getText().length() > 0);

        // Try, with no purchase answer, leaves the countdown as the latest dialog.
        click(activity, R.id.try_it);

        assertTrue(isCountdown(latestDialog()));
    }

    @Test
    public void backTheTopCancelAndASlidesCloseOpenTheCountdown() {
        // Back, the top cancel and the slide's close each open the countdown. Each one is
        // dismissed and idled before the next, so the latest dialog belongs to the next click.
        activity.onBackPressed();
        assertTrue(isCountdown(latestDialog()));
        latestDialog().dismiss();
        idle();

        click(activity, R.id.iv_cancle);
        assertTrue(isCountdown(latestDialog()));
        latestDialog().dismiss();
        idle();

        click(activity, R.id.iv_close);
        assertTrue(isCountdown(latestDialog()));
    }

    @Test
    public void countdownCountsSecondsAndClosingItOpensTheRewardDialog() {
        activity.onBackPressed();
        Dialog countdown = latestDialog();
        TextView timer = countdown.findViewById(R.id.count_timer);
        idleFor(1000);
        int first = Integer.parseInt(timer.getText().toString());
        idleFor(1000);
        assertEquals(first - 1, Integer.parseInt(timer.getText().toString()));
        // After one second the number is at least 58, so the count starts near sixty.
        assertTrue(first >= 58);

        // The countdown's close button swaps it for exactly one reward dialog.
        clickInDialog(R.id.close_button2);

        assertFalse(countdown.isShowing());
        assertTrue(isReward(latestDialog()));
        assertEquals(1, rewardDialogsShowing());
    }

    @Test
    public void theCountEndingOpensTheRewardDialog() {
        activity.onBackPressed();
        Dialog countdown = latestDialog();
        // A full 60000 ms ends the count and opens exactly one reward dialog.
        idleFor(60000);
        assertFalse(countdown.isShowing());
        assertTrue(isReward(latestDialog()));
        assertEquals(1, rewardDialogsShowing());
    }

    @Test
    public void getStartsThePurchaseAndAnUnpaidAnswerOpensTheRewardDialog() {
        activity.onBackPressed();
        // Get, with no purchase answer, opens the reward dialog. After watching, a further minute
        // must open no new dialog, which shows the countdown stopped.
        clickInDialog(R.id.get_button);
        Dialog reward = latestDialog();
        assertTrue(isReward(reward));

        clickInDialog(R.id.btn_watch);
        idleFor(60000);
        assertSame("the countdown went on after get", reward, latestDialog());
    }

    @Test
    public void watchingTheRewardAdSetsTheFlagAndOpensHome() {
        activity.onBackPressed();
        clickInDialog(R.id.close_button2);
        Dialog reward = latestDialog();

        // Watching sets "bceadsjoi" to true in the default preferences, opens home and closes the
        // reward dialog.
        clickInDialog(R.id.btn_watch);

        assertTrue(saved("bceadsjoi"));
        assertStarted(activity, HomeActivity.class);
        assertFalse(reward.isShowing());
    }

    @Test
    public void aPaidSubscriptionIsSavedAcknowledgedAndOpensHome() throws Exception {
        // An OK answer with a bought "com.lifeadvisor" purchase saves the flag, shows the toast,
        // opens home and finishes the intro.
        activity.onPurchasesUpdated(ok(), purchased("com.lifeadvisor"));

        assertTrue(saved("purchased"));
        assertEquals("You are successfully Subscribed", latestToast());
        assertStarted(activity, HomeActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOkAnswerWithoutABoughtPurchaseIsUnpaid() {
        // An OK code with a null purchase list counts as unpaid. Nothing is saved, no screen
        // starts, and the countdown stays the latest dialog.
        activity.onPurchasesUpdated(ok(), null);
        assertFalse(saved("purchased"));
        assertNull(nextScreen(activity));
        assertNotNull(latestDialog().findViewById(R.id.count_timer));
    }
}

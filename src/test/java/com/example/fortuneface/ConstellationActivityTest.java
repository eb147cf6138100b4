/*
 * Robolectric tests of the sign-picking screen. Each test saves a sign index through the app's
 * PreferenceManager, builds the activity, then drives the grid, the continue button and the
 * dialogs by clicking and idling the main looper. The unpaid path runs as follows: a changed sign
 * asks for confirmation, then the offer dialog (told apart by its policy text) appears, then the
 * reward dialog, whose watch button opens the horoscope report. Saved state is read back two ways:
 * as the int index and as the sign name in the "fortuneface" shared preferences.
 */
package com.example.fortuneface;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.fortuneface.adapter.ConstellationAdapter;
import com.example.fortuneface.util.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A tall screen, so that all twelve grid items are laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class ConstellationActivityTest extends AppTestSupport {

    private ConstellationActivity activity;
    private RecyclerView grid;

    /**
     * The index is stored before the activity is built, so its setup can read it. Idling lets
     * posted layout work run, so the view holders exist before the grid is fetched. Reassigning
     * both fields lets a test reopen the screen.
     */
    private void open(int saved) {
        PreferenceManager.getInstance().putInt("CONSTELLATION", saved);
        activity = Robolectric.buildActivity(ConstellationActivity.class).setup().get();
        idle();
        grid = activity.findViewById(R.id.recycler_view);
    }

    /**
     * Checks the adapter's selected index and also that exactly that one of the twelve item views
     * is in the selected state. findViewHolderForAdapterPosition gives null for an item that was
     * not laid out, which the tall-screen config avoids.
     */
    private void assertOnlySelected(int position) {
        assertEquals(position, ((ConstellationAdapter) grid.getAdapter()).getIsSelected());
        for (int i = 0; i < 12; i++) {
            assertEquals("sign " + i, i == position, grid.findViewHolderForAdapterPosition(i).itemView.isSelected());
        }
    }

    private void tap(int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Reads the sign name stored under Constant.CONSTELLATION, or null when none was saved.
     */
    private static String savedName() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("fortuneface", Context.MODE_PRIVATE)
                .getString(Constant.CONSTELLATION, null);
    }

    /**
     * The dialog must still be showing, not only hold the policy view, to count as the offer.
     */
    private static boolean isOffer(Dialog dialog) {
        return dialog.isShowing() && dialog.findViewById(R.id.text_policy) != null;
    }

    @Test
    public void theGridPreselectsTheSavedSignAndAnUnpaidOfferLeadsThroughTheRewardAdToTheReport() {
        // With a span of 3, index 4 sits in the second row, middle column.
        open(4);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(12, grid.getAdapter().getItemCount());
        assertOnlySelected(4);

        tap(7);
        assertOnlySelected(7);
        click(activity, R.id.continue_button);
        // Confirming the change stores index 7 and the matching name, Scorpio, and the offer
        // dialog follows.
        clickInDialog(R.id.yes);
        assertEquals("Scorpio", savedName());
        Dialog offer = latestDialog();
        assertTrue(isOffer(offer));

        // Continue in the offer opens the reward dialog on top of it. Dismissing the offer
        // afterwards must leave exactly one reward dialog showing.
        clickInDialog(R.id.continue_button);
        offer.dismiss();
        idle();
        assertEquals(1, rewardDialogsShowing());
        clickInDialog(R.id.btn_watch);
        Intent report = assertStarted(activity, HoroscopeReportActivity.class);
        assertEquals("HORO", report.getStringExtra("TYPE"));
        // Watching the ad closes the reward dialog as the report opens.
        assertEquals(0, rewardDialogsShowing());

        // Reopening with whatever index was saved shows that the tap on 7 was stored, not only
        // shown.
        open(PreferenceManager.getInstance().getInt("CONSTELLATION", 0));
        assertOnlySelected(7);
    }

    @Test
    public void theSameSignOpensTheOfferAtOnceAndAChangedOneAsksFirst() {
        // Keeping the saved sign 2 skips the confirm dialog, so the offer comes at once and Gemini
        // is stored for index 2.
        open(2);
        click(activity, R.id.continue_button);
        Dialog offer = latestDialog();
        assertTrue(isOffer(offer));
        assertEquals("Gemini", savedName());
        offer.dismiss();
        idle();
        assertNotNull(latestDialog().findViewById(R.id.btn_watch));

        tap(5);
        click(activity, R.id.continue_button);
        Dialog confirm = latestDialog();
        assertNotNull(confirm.findViewById(R.id.yes));
        // "No" closes the confirm dialog without opening another one. Both saved values stay at
        // Gemini and 2, and no screen starts.
        clickInDialog(R.id.no);
        assertFalse(confirm.isShowing());
        assertEquals(confirm, latestDialog());
        assertEquals("Gemini", savedName());
        assertEquals(2, PreferenceManager.getInstance().getInt("CONSTELLATION", 0));
        assertNull(nextScreen(activity));

        click(activity, R.id.back_button);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPaidReportIsSavedAndOpensTheHoroscope() throws Exception {
        open(0);
        // A bought, unacknowledged "life.advisor.3" purchase must set the "purchased" flag in the
        // default preferences and open the report.
        activity.onPurchasesUpdated(ok(), purchased("life.advisor.3"));
        assertTrue(saved("purchased"));
        assertEquals("HORO", assertStarted(activity, HoroscopeReportActivity.class).getStringExtra("TYPE"));
    }
}

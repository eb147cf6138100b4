/*
 * Tests of the horoscope report. The sign image and three readings follow the index saved under
 * "CONSTELLATION", and five period tabs redraw the readings and star ratings. Each reading must be
 * one of ReportScreensTest.readings for its Horoscope getter, and ReportScreensTest.text reads a
 * view's text. The tab test collects one text-plus-stars string per click and needs more than one
 * distinct string over two rounds.
 */
package com.example.fortuneface;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.example.fortuneface.data.Constellation;
import com.example.fortuneface.data.Horoscope;
import com.example.fortuneface.util.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeReportActivityTest extends AppTestSupport {

    /**
     * The tabs, in the order each round clicks them.
     */
    private static final int[] TABS = {R.id.today, R.id.tomorrow, R.id.week, R.id.month, R.id.year};

    private static HoroscopeReportActivity open() {
        HoroscopeReportActivity activity = Robolectric.buildActivity(HoroscopeReportActivity.class).setup().get();
        idle();
        return activity;
    }

    /** The stars of one topic, after checking that its top and lower bars agree on 2 to 4. */
    private static int stars(HoroscopeReportActivity activity, int top, int lower) {
        float value = ((AppCompatRatingBar) activity.findViewById(top)).getRating();
        // Zero tolerance, since both bars of a topic must hold the same rating.
        assertEquals(value, ((AppCompatRatingBar) activity.findViewById(lower)).getRating(), 0f);
        assertTrue(value == 2 || value == 3 || value == 4);
        // The cast loses nothing, because the value was just checked to be 2, 3 or 4.
        return (int) value;
    }

    /**
     * Joins the wealth text with three star counts. For example, 3, 2 and 4 stars give a string
     * ending in "324", so two draws differ whenever any of these parts differs.
     */
    private static String shown(HoroscopeReportActivity activity) {
        return ReportScreensTest.text(activity, R.id.wealth_description)
                + stars(activity, R.id.wealth_top_rate, R.id.wealth_rate)
                + stars(activity, R.id.health_top_rate, R.id.health_rate)
                + stars(activity, R.id.love_top_rate, R.id.love_rate);
    }

    /**
     * The highlighted tab is the only one with a background, and every other tab must have none.
     */
    private static void assertHighlighted(HoroscopeReportActivity activity, int tab) {
        for (int id : TABS) {
            Drawable background = activity.findViewById(id).getBackground();
            assertEquals(id == tab, background != null);
        }
    }

    @Test
    public void reportShowsTheSavedSignAndRatedReadingsAndItsButtonsLeave() {
        // Index 5 is saved before opening. The sign image must come from the same resource as
        // entry 5 of Constellation.getConstellationBig.
        PreferenceManager.getInstance().putInt("CONSTELLATION", 5);
        HoroscopeReportActivity activity = open();
        Drawable sign = ((ImageView) activity.findViewById(R.id.constellation_sign)).getDrawable();
        assertEquals(shadowOf(Constellation.getConstellationBig(activity).get(5).getImage()).getCreatedFromResId(),
                shadowOf(sign).getCreatedFromResId());
        assertTrue(ReportScreensTest.readings(Horoscope::getWealth).contains(ReportScreensTest.text(activity, R.id.wealth_description)));
        assertTrue(ReportScreensTest.readings(Horoscope::getHealth).contains(ReportScreensTest.text(activity, R.id.health_description)));
        assertTrue(ReportScreensTest.readings(Horoscope::getLove).contains(ReportScreensTest.text(activity, R.id.love_description)));
        // Called only for its checks that every rating is 2 to 4 and the bars agree.
        shown(activity);

        click(activity, R.id.setting);
        assertStarted(activity, SettingActivity.class);
        // Back from the report opens home and finishes. On a fresh report, back_button finishes
        // and opens nothing.
        activity.onBackPressed();
        idle();
        assertStarted(activity, HomeActivity.class);
        assertTrue(activity.isFinishing());

        HoroscopeReportActivity other = open();
        click(other, R.id.back_button);
        assertTrue(other.isFinishing());
        assertNull(nextScreen(other));
    }

    @Test
    public void aTappedTabTakesTheHighlightAndDrawsAnew() {
        HoroscopeReportActivity activity = open();
        // Before any tap, tomorrow holds the highlight.
        assertHighlighted(activity, R.id.tomorrow);
        Set<String> drawn = new HashSet<>();
        for (int round = 0; round < 2; round++) {
            for (int tab : TABS) {
                click(activity, tab);
                assertHighlighted(activity, tab);
                drawn.add(shown(activity));
            }
        }
        // At least two distinct strings over the ten clicks show that a tap redraws rather than
        // keeping the first content.
        assertTrue(drawn.size() > 1);
    }
}

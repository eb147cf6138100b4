/*
 * Shows a horoscope report for the sign stored under the CONSTELLATION preference: wealth, health
 * and love texts, each with star ratings. The five period tabs (today to year) call updateView,
 * which highlights the tapped tab and calls refreshData. refreshData pulls new texts from
 * Horoscope and new random ratings. The layout is drawn edge to edge with margins equal to the
 * system bar heights. Leaving with the system back key goes through UnityManager.showInter and
 * then returns to HomeActivity, while the on-screen back button skips the showInter step.
 */
package com.example.fortuneface;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.example.fortuneface.adapter.ConstellationModel;
import com.example.fortuneface.adutil.UnityManager;
import com.example.fortuneface.data.Constellation;
import com.example.fortuneface.data.Horoscope;
import com.example.fortuneface.util.PreferenceManager;

import java.util.Random;

public class HoroscopeReportActivity extends AppCompatActivity implements View.OnClickListener {

    private FrameLayout toolbarTop;
    private ImageView backButton;
    private ImageView setting;
    private TextView today;
    private TextView tomorrow;
    private TextView week;
    private TextView month;
    private TextView year;
    private ImageView wealthIcon;
    private TextView wealthDescription;
    private ImageView healthIcon;
    private TextView healthDescription;
    private ImageView loveIcon;
    private TextView loveDescription;
    private LinearLayout mainLayout;
    private AppCompatRatingBar wealthTopRate;
    private AppCompatRatingBar healthTopRate;
    private AppCompatRatingBar loveTopRate;
    private AppCompatRatingBar wealthRate;
    private AppCompatRatingBar healthRate;
    private AppCompatRatingBar loveRate;
    /**
     * These hold the last values pulled in refreshData. Each call overwrites them, and they are
     * used only to fill the views there.
     */
    private String wealth;
    private String health;
    private String love;
    private int intWealth;
    private int intHealth;
    private int intLove;
    private ImageView constellationSign;
    private UnityManager unityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        unityManager = new UnityManager(this);
        setContentView(R.layout.activity_horoscope_report);
        initView();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both margins are set at once: the top one for the status bar, and the bottom one for the
        // navigation bar when the system reports one. They are needed because
        // FLAG_LAYOUT_NO_LIMITS lets the window run under both bars.
        layoutParams.setMargins(0, getStatusBarHeight(), 0, hasNavBar() ? getNavigationBarHeight() : 0);
        mainLayout.setLayoutParams(layoutParams);

        // Tomorrow is the tab selected when the screen first appears; this call also fills in the
        // first texts and ratings.
        updateView(tomorrow);

        // The sign index comes from the CONSTELLATION preference (default 0) and is used as a
        // position in the list from Constellation.getConstellationBig, so the stored value must
        // lie within that list's range.
        ConstellationModel constellation = Constellation.getConstellationBig(this).get(PreferenceManager.getInstance().getInt("CONSTELLATION", 0));
        constellationSign.setImageDrawable(constellation.getImage());

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HoroscopeReportActivity.this, SettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the superclass back handling directly, so this button skips the showInter
                // step in the overridden onBackPressed below.
                HoroscopeReportActivity.super.onBackPressed();
            }
        });
    }

    /**
     * Each tab gets the border drawable only when its id equals the tapped view's id; otherwise
     * its background is cleared. refreshData runs in each branch where the tab is not the tapped
     * one, so one call runs it four times and the values left on screen come from the last run.
     * Example: tapping week clears today, tomorrow, month and year, borders week, and refreshes
     * four times.
     */
    public void updateView(View view) {
        if (view.getId() != R.id.today) {
            today.setBackground(view.getId() == R.id.today ? getResources().getDrawable(R.drawable.horoscope_border) : null);
            refreshData();
        } else {
            today.setBackground(view.getId() == R.id.today ? getResources().getDrawable(R.drawable.horoscope_border) : null);
        }
        if (view.getId() != R.id.tomorrow) {
            tomorrow.setBackground(view.getId() == R.id.tomorrow ? getResources().getDrawable(R.drawable.horoscope_border) : null);
            refreshData();
        } else {
            tomorrow.setBackground(view.getId() == R.id.tomorrow ? getResources().getDrawable(R.drawable.horoscope_border) : null);
        }
        if (view.getId() != R.id.week) {
            week.setBackground(view.getId() == R.id.week ? getResources().getDrawable(R.drawable.horoscope_border) : null);
            refreshData();
        } else {
            week.setBackground(view.getId() == R.id.week ? getResources().getDrawable(R.drawable.horoscope_border) : null);
        }
        if (view.getId() != R.id.month) {
            month.setBackground(view.getId() == R.id.month ? getResources().getDrawable(R.drawable.horoscope_border) : null);
            refreshData();
        } else {
            month.setBackground(view.getId() == R.id.month ? getResources().getDrawable(R.drawable.horoscope_border) : null);
        }
        if (view.getId() != R.id.year) {
            year.setBackground(view.getId() == R.id.year ? getResources().getDrawable(R.drawable.horoscope_border) : null);
            refreshData();
        } else {
            year.setBackground(view.getId() == R.id.year ? getResources().getDrawable(R.drawable.horoscope_border) : null);
        }
    }

    /**
     * Texts come from Horoscope's static getters and ratings from the three random helpers below.
     * Each rating is written to both the top and the lower bar of its area, so the pair shows the
     * same value.
     */
    public void refreshData() {
        wealth = Horoscope.getWealth();
        health = Horoscope.getHealth();
        love = Horoscope.getLove();

        wealthDescription.setText(wealth);
        healthDescription.setText(health);
        loveDescription.setText(love);

        intWealth = HoroscopeReportActivity.getWealthPercent();
        intHealth = HoroscopeReportActivity.getHealthPercent();
        intLove = HoroscopeReportActivity.getLovePercent();

        wealthTopRate.setRating(intWealth);
        wealthRate.setRating(intWealth);

        healthTopRate.setRating(intHealth);
        healthRate.setRating(intHealth);

        loveTopRate.setRating(intLove);
        loveRate.setRating(intLove);
    }

    /**
     * nextInt(3) gives 0, 1 or 2, so the rating is 2, 3 or 4; each call creates a new Random.
     */
    public static int getWealthPercent() {
        Random random = new Random();
        return random.nextInt(3) + 2;
    }

    /**
     * Same 2-to-4 range as the wealth rating.
     */
    public static int getHealthPercent() {
        Random random = new Random();
        return random.nextInt(3) + 2;
    }

    /**
     * Same 2-to-4 range as the wealth rating.
     */
    public static int getLovePercent() {
        Random random = new Random();
        return random.nextInt(3) + 2;
    }

    public int getStatusBarHeight() {
        int height = 0;
        // Returns 0 if the platform dimen is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * @return true when the system config says a software navigation bar is shown
     */
    public boolean hasNavBar() {
        boolean hasNavBar = false;
        Resources resources = getResources();
        // A missing config resource (id 0) is treated as no navigation bar.
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            hasNavBar = resources.getBoolean(resourceId);
        }
        return hasNavBar;
    }

    /**
     * @return height of navigation bar in px, or 0 when the system resource is missing
     */
    public int getNavigationBarHeight() {
        int height = 0;
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * Binds the views. Only the five period tabs get this activity as their click listener; the
     * back and settings icons get their own listeners in onCreate.
     */
    private void initView() {
        toolbarTop = findViewById(R.id.toolbar_top);
        backButton = findViewById(R.id.back_button);
        setting = findViewById(R.id.setting);
        today = findViewById(R.id.today);
        tomorrow = findViewById(R.id.tomorrow);
        week = findViewById(R.id.week);
        month = findViewById(R.id.month);
        year = findViewById(R.id.year);
        wealthIcon = findViewById(R.id.wealth_icon);
        wealthDescription = findViewById(R.id.wealth_description);
        healthIcon = findViewById(R.id.health_icon);
        healthDescription = findViewById(R.id.health_description);
        loveIcon = findViewById(R.id.love_icon);
        loveDescription = findViewById(R.id.love_description);
        mainLayout = findViewById(R.id.main_layout);
        wealthTopRate = findViewById(R.id.wealth_top_rate);
        healthTopRate = findViewById(R.id.health_top_rate);
        loveTopRate = findViewById(R.id.love_top_rate);
        wealthRate = findViewById(R.id.wealth_rate);
        healthRate = findViewById(R.id.health_rate);
        loveRate = findViewById(R.id.love_rate);
        constellationSign = findViewById(R.id.constellation_sign);

        today.setOnClickListener(this);
        tomorrow.setOnClickListener(this);
        week.setOnClickListener(this);
        month.setOnClickListener(this);
        year.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps each tab tap to updateView with the matching field; any other id does nothing.
        if (v.getId() == R.id.today) {
            updateView(today);
        } else if (v.getId() == R.id.tomorrow) {
            updateView(tomorrow);
        } else if (v.getId() == R.id.week) {
            updateView(week);
        } else if (v.getId() == R.id.month) {
            updateView(month);
        } else if (v.getId() == R.id.year) {
            updateView(year);
        }
    }
    /**
     * Navigation waits for showInter to report back. Both callbacks do the same thing, reopening
     * HomeActivity with CLEAR_TOP and finishing this screen, so the user returns home whether the
     * ad finishes or fails.
     */
    @Override
    public void onBackPressed() {
        unityManager.showInter(new UnityManager.NikCallback() {
            @Override
            public void onAdFinished() {
                Intent intent = new Intent(HoroscopeReportActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdFailed(String msg) {
                Intent intent = new Intent(HoroscopeReportActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}

/*
 * Shows a three-part reading (wealth, health, love) whose texts and percentages come from static
 * getters on Palm. Each part is drawn as a description, a circular progress value and a percent
 * label. onCreate lets the window extend under the system bars and binds the views through
 * initView. It then pads the toolbar and main layout by the bar heights that the three resource
 * helpers look up. Leaving by the toolbar back button or the system back action goes through
 * onBackPressed, which shows an interstitial through UnityManager before returning to
 * HomeActivity.
 */
package com.example.fortuneface;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.example.fortuneface.adutil.UnityManager;
import com.example.fortuneface.data.Palm;
import com.example.fortuneface.widgets.AdCircleProgress;

public class AnalysingReportActivity extends AppCompatActivity {
    private RelativeLayout mainLayout;
    private CardView wealthTool;
    private LinearLayout titleWealthLayout;
    private AdCircleProgress wealthProgress;
    private TextView wealthDescription;
    private CardView healthTool;
    private LinearLayout titleHealthLayout;
    private AdCircleProgress healthProgress;
    private TextView healthDescription;
    private CardView loveTool;
    private LinearLayout titleLoveLayout;
    private AdCircleProgress loveProgress;
    private TextView loveDescription;
    private ImageView backButton;
    private FrameLayout toolbarTop;
    private TextView wealthPercent;
    private TextView healthPercent;
    private TextView lovePercent;
    private UnityManager unityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets content draw beneath the status and navigation bars; the
        // margins set below keep the toolbar and main layout out from under them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Must exist before onBackPressed can run, since that method uses it directly.
        unityManager = new UnityManager(this);
        setContentView(R.layout.activity_analysing_report);
        // initView must run before the layout params and texts below, all of which use the bound
        // views.
        initView();

        //CSELECT TOP LAYOUT
        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top margin equals the status bar height in pixels, or 0 when the platform dimension is
        // not found.
        toolbarParams.setMargins(0, getStatusBarHeight(), 0, 0); // substitute parameters for left, top, right, bottom
        toolbarTop.setLayoutParams(toolbarParams);
        //CLICK
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //LAYOUT
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Bottom margin is the navigation bar height only when the platform config says a
        // navigation bar is shown; otherwise it is 0.
        layoutParams.setMargins(0, 0, 0, hasNavBar() ? getNavigationBarHeight() : 0); // substitute parameters for left, top, right, bottom
        mainLayout.setLayoutParams(layoutParams);

        wealthDescription.setText(Palm.getWealth());
        healthDescription.setText(Palm.getHealth());
        loveDescription.setText(Palm.getLove());
        // Each value drives both its progress widget and its label, e.g. a wealth of 72 sets
        // progress 72 and shows "72%".
        int wealth = Palm.getWealthPercent();
        int health = Palm.getHealthPercent();
        int love = Palm.getLovePercent();
        wealthProgress.setAdProgress(wealth);
        healthProgress.setAdProgress(health);
        loveProgress.setAdProgress(love);

        wealthPercent.setText(wealth + "%");
        healthPercent.setText(health + "%");
        lovePercent.setText(love + "%");
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when no
     * such resource exists, so the result then stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * True only when the platform bool config_showNavigationBar exists and is true; a missing
     * resource gives false instead of a lookup failure.
     */
    public boolean hasNavBar() {
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && getResources().getBoolean(id);
    }

    /**
     * Same lookup pattern as getStatusBarHeight, for navigation_bar_height, returning pixels or 0.
     */
    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Binds every field to its view in the content layout; it is called right after
     * setContentView, since findViewById before that would find nothing.
     */
    private void initView() {
        backButton = findViewById(R.id.back_button);
        mainLayout = findViewById(R.id.main_layout);
        wealthTool = findViewById(R.id.wealth_tool);
        titleWealthLayout = findViewById(R.id.title_wealth_layout);
        wealthProgress = findViewById(R.id.wealth_progress);
        wealthDescription = findViewById(R.id.wealth_description);
        healthTool = findViewById(R.id.health_tool);
        titleHealthLayout = findViewById(R.id.title_health_layout);
        healthProgress = findViewById(R.id.health_progress);
        healthDescription = findViewById(R.id.health_description);
        loveTool = findViewById(R.id.love_tool);
        titleLoveLayout = findViewById(R.id.title_love_layout);
        loveProgress = findViewById(R.id.love_progress);
        loveDescription = findViewById(R.id.love_description);
        toolbarTop = findViewById(R.id.toolbar_top);
        wealthPercent = findViewById(R.id.wealth_percent);
        healthPercent = findViewById(R.id.health_percent);
        lovePercent = findViewById(R.id.love_percent);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: the interstitial is shown first and the screen
        // leaves only in its callback. Both outcomes do the same thing, so a failed or missing ad
        // still returns the user to HomeActivity.
        unityManager.showInter(new UnityManager.NikCallback() {
            @Override
            public void onAdFinished() {
                Intent intent = new Intent(AnalysingReportActivity.this, HomeActivity.class);
                // CLEAR_TOP removes any activities above an existing HomeActivity in the task, and
                // finish() removes this screen as well, so it is not left behind on the back
                // stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdFailed(String error) {
                Intent intent = new Intent(AnalysingReportActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}

/*
 * Shows the face report text on a screen that draws under the system bars. The toolbar is pushed
 * down by the status bar height, and the main layout is lifted by the navigation bar height when
 * the device reports one. Leaving the screen, by the on-screen back button or the system back key,
 * first asks UnityManager for an interstitial ad. Whether the ad finishes or fails, it then
 * returns to HomeActivity.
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
import com.example.fortuneface.data.Face;

public class FaceReportActivity extends AppCompatActivity {

    private FrameLayout toolbarTop;
    private ImageView backButton;
    private RelativeLayout mainLayout;
    private CardView reportTool;
    private TextView faceReportDescription;
    private UnityManager unityManager;
    private RelativeLayout nativeFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window extend under the status and navigation bars, which
        // is why the margins set after initView offset the content by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Created in onCreate so onBackPressed can route through it.
        unityManager = new UnityManager(this);
        setContentView(R.layout.activity_face_report);
        // Must run before the margin code below, which uses the toolbarTop and mainLayout fields
        // that initView fills.
        initView();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Top margin equals the status bar height, so a 72 px status_bar_height gives a 72 px
        // margin and the toolbar starts just below the bar; it is 0 when the dimension is not
        // found.
        params.setMargins(0, getStatusBarHeight(), 0, 0);
        toolbarTop.setLayoutParams(params);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Bottom margin is applied only when hasNavBar is true, so content is not hidden under the
        // navigation bar.
        params2.setMargins(0, 0, 0, hasNavBar() ? getNavigationBarHeight() : 0);
        mainLayout.setLayoutParams(params2);

        faceReportDescription.setText(Face.getData());
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so the on-screen button shows the same ad as the
                // system back key.
                onBackPressed();
            }
        });
    }

    /**
     * Looks up the platform dimension by name; getIdentifier returns 0 when no such resource
     * exists, so the result then stays 0.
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
     * True only when the platform bool config_showNavigationBar exists and is set to true.
     */
    public boolean hasNavBar() {
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && getResources().getBoolean(id);
    }

    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }


    private void initView() {
        toolbarTop = findViewById(R.id.toolbar_top);
        backButton = findViewById(R.id.back_button);
        mainLayout = findViewById(R.id.main_layout);
        reportTool = findViewById(R.id.report_tool);
        faceReportDescription = findViewById(R.id.face_report_description);
        nativeFrame = findViewById(R.id.native_frame);
    }

    @Override
    public void onBackPressed() {
        // Both callbacks do the same thing, so the user leaves whether or not the ad plays.
        // CLEAR_TOP removes any activities above an existing HomeActivity in the task, and finish
        // closes this screen.
        unityManager.showInter(new UnityManager.NikCallback() {
            @Override
            public void onAdFinished() {
                Intent intent = new Intent(FaceReportActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onAdFailed(String errorMessage) {
                Intent intent = new Intent(FaceReportActivity.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}

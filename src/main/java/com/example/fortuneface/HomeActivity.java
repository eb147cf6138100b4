/*
 * Home screen that draws edge to edge, shows a banner through UnityManager and sends taps on its
 * cards to the camera, horoscope and settings screens. onCreate inflates the layout, and initView
 * binds the views and registers this activity as their click listener. Margins are then set from
 * the system status-bar and navigation-bar heights. Camera-based entries first check the CAMERA
 * permission; if it is missing they request it with code 90 (face) or 91 (hand), and
 * onRequestPermissionsResult opens the matching camera screen once it is granted. The back key is
 * replaced by an exit confirmation dialog.
 */
package com.example.fortuneface;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.fortuneface.adutil.UnityManager;
import com.google.firebase.analytics.FirebaseAnalytics;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the face camera; the hand camera uses this value plus one (91), and
     * onRequestPermissionsResult tells the two apart by these exact values.
     */
    private final int PERMISSION_CAMERA_CODE = 90;
    private FrameLayout toolbarTop;
    private RelativeLayout topIndex;
    private FrameLayout scanButton;
    private ProgressBar glamourProgress;
    private ProgressBar luckyProgress;
    private CardView faceAnalysis;
    private CardView palmScanner;
    private CardView horoscopeForecast;
    private RelativeLayout bannerFrame;
    private ImageView setting;
    private RelativeLayout container;
    private RelativeLayout mainLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    private UnityManager unityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_LAYOUT_NO_LIMITS lets the window extend under the status and navigation bars, which
        // is why the margins set below push the toolbar and main layout back out of those areas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        unityManager = new UnityManager(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // setContentView must come before initView because findViewById only finds views in the
        // inflated layout. initView must come before showBanner, which receives the container
        // field that initView assigns.
        setContentView(R.layout.activity_home);
        initView();
        unityManager.showBanner(container);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin equals the status bar height, so the toolbar sits just below the bar;
        // with a 72 px status bar the toolbar starts at y = 72.
        layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
        toolbarTop.setLayoutParams(layoutParams);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The bottom margin is the navigation bar height only when the system reports a software
        // bar; otherwise it is 0 and the content reaches the screen edge.
        layoutParams.setMargins(0, 0, 0, hasNavBar() ? getNavigationBarHeight() : 0);

        mainLayout.setLayoutParams(layoutParams);

        // Attaches the scan-line animations to the face and palm preview lines.
        findViewById(R.id.main_face_scan_line).setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_face_scan));
        findViewById(R.id.main_palmistry_scan_line).setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_palmistry_scan));
    }

    public int getStatusBarHeight() {
        int height = 0;
        // Looks up the platform dimen by name; getIdentifier returns 0 when no such resource
        // exists, and in that case the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * True only if CAMERA is already granted; onClick uses it to choose between opening a camera
     * screen and asking for permission.
     */
    private boolean checkCamera() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The code passed here comes back in onRequestPermissionsResult and decides which camera
     * screen opens after a grant.
     */
    private void requestCameraPermission(final int code) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, code);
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

    public void exitDialogShow(Context context) {
        // Builds a title-less dialog with a transparent window background, so only the shape of
        // the dialog_exit layout shows.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        dialog.setContentView(R.layout.dialog_exit);
        TextView no = dialog.findViewById(R.id.no);
        TextView yes = dialog.findViewById(R.id.yes);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On API 16 and up, finishAffinity closes this activity and those below it in the
                // same task. Older releases finish only this activity and then end the process
                // with System.exit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {
                    finish();
                    System.exit(0);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The back key never leaves the screen directly; it only opens the exit confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        exitDialogShow(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 90 opens FaceCameraActivity and 91 opens HandCameraActivity. An empty grantResults
        // array leads to no screen and no toast. No analytics event is logged on this path, unlike
        // the direct path in onClick.
        switch (requestCode) {
            case PERMISSION_CAMERA_CODE:
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (cameraAccepted) {
                        Intent intent = new Intent(HomeActivity.this, FaceCameraActivity.class);
                        // CLEAR_TOP: if the target already exists in the task, the activities
                        // above it are closed instead of a second copy being stacked on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "Can't open without permission", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case PERMISSION_CAMERA_CODE + 1:
                if (grantResults.length > 0) {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (cameraAccepted) {
                        Intent intent = new Intent(HomeActivity.this, HandCameraActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "Can't open without permission", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Binds each view field from the layout. The settings icon, the scan button and the three
     * cards all send their clicks to onClick below, while fields such as the progress bars are
     * only looked up here.
     */
    private void initView() {
        toolbarTop = findViewById(R.id.toolbar_top);
        topIndex = findViewById(R.id.top_index);
        scanButton = findViewById(R.id.scan_button);
        glamourProgress = findViewById(R.id.glamour_progress);
        luckyProgress = findViewById(R.id.lucky_progress);
        faceAnalysis = findViewById(R.id.face_analysis);
        palmScanner = findViewById(R.id.palm_scanner);
        horoscopeForecast = findViewById(R.id.horoscope_forecast);
        bannerFrame = findViewById(R.id.banner_frame);
        setting = findViewById(R.id.setting);
        mainLayout = findViewById(R.id.main_layout);
        container = findViewById(R.id.container);

        setting.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        faceAnalysis.setOnClickListener(this);
        palmScanner.setOnClickListener(this);
        horoscopeForecast.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // scan_button and face_analysis both open FaceCameraActivity but log different analytics
        // events (func1 and func2), so use of each entry can be told apart.
        if (v.getId() == R.id.scan_button) {
            if (checkCamera()) {
                Bundle params = new Bundle();
                params.putString("type", "func1");
                mFirebaseAnalytics.logEvent("func1", params);

                Intent intent = new Intent(HomeActivity.this, FaceCameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                requestCameraPermission(PERMISSION_CAMERA_CODE);
            }
        } else if (v.getId() == R.id.face_analysis) {
            if (checkCamera()) {
                Bundle params = new Bundle();
                params.putString("type", "func2");
                mFirebaseAnalytics.logEvent("func2", params);

                Intent intent = new Intent(HomeActivity.this, FaceCameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                requestCameraPermission(PERMISSION_CAMERA_CODE);
            }
        } else if (v.getId() == R.id.palm_scanner) {
            if (checkCamera()) {
                Bundle params = new Bundle();
                params.putString("type", "func3");
                mFirebaseAnalytics.logEvent("func3", params);

                Intent intent = new Intent(HomeActivity.this, HandCameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                // The palm entry uses code 91, so the permission result opens the hand camera
                // rather than the face camera.
                requestCameraPermission(PERMISSION_CAMERA_CODE + 1);
            }
        } else if (v.getId() == R.id.horoscope_forecast) {
            // The horoscope card needs no camera, so it logs func4 and opens ConstellationActivity
            // without a permission check.
            Bundle params = new Bundle();
            params.putString("type", "func4");
            mFirebaseAnalytics.logEvent("func4", params);
            Intent intent = new Intent(HomeActivity.this, ConstellationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (v.getId() == R.id.setting) {
            // Settings is the only entry here that logs no analytics event.
            Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}

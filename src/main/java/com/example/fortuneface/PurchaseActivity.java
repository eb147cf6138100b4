/*
 * Shows a full-screen subscription screen opened with an optional TYPE extra (FACE, PALM or HORO)
 * that picks where the user lands next. Two buttons start purchases of different product ids, and
 * results arrive in onPurchasesUpdated. On success it stores the purchased flag, acknowledges the
 * purchases and opens the report activity for TYPE, or HomeActivity for any other value. Any
 * unsuccessful result opens a rewarded-video dialog, and a finished or failed ad opens the same
 * destination.
 */
package com.example.fortuneface;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.example.fortuneface.adutil.TinyDB;
import com.example.fortuneface.adutil.UnityManager;
import com.example.fortuneface.billing.BillingManager;

import java.util.List;

public class PurchaseActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private TinyDB tinyDB;
    private LinearLayout bottom;
    private Button upgradeVipDirectly;
    private Button tryForThreeDays;
    private Button privacyPolicy;
    private Button userAgreement;
    private BillingManager mBillingManager;
    private boolean isfirst = false;
    /**
     * Destination selector read from the intent. It is never null after onCreate, so the equals
     * checks cannot throw.
     */
    private String TYPE = "";
    private UnityManager unityManager;
    private NestedScrollView nestedScroll;
    private FrameLayout toolbarTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets content extend under the system bars; the margins on
        // toolbarTop below compensate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        tinyDB = new TinyDB(this);
        unityManager = new UnityManager(this);
        // The activity is passed as both the context and its PurchasesUpdatedListener
        // implementation; outcomes are handled in onPurchasesUpdated.
        mBillingManager = new BillingManager(this, this);
        setContentView(R.layout.activity_purchase);
        // Must follow setContentView because initView looks up views in this layout.
        initView();
        TYPE = getIntent().getStringExtra("TYPE");
        // A missing extra becomes "", which routes to HomeActivity everywhere and uses the default
        // Back behaviour.
        if (TYPE == null) {
            TYPE = "";
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: a 72px status bar gives toolbarTop a 72px top margin. The bottom margin is the
        // navigation bar height only when the platform reports one is shown.
        layoutParams.setMargins(0, getStatusBarHeight(), 0, hasNavBar() ? getNavigationBarHeight() : 0);
        toolbarTop.setLayoutParams(layoutParams);

    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public boolean hasNavBar() {
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // An id of 0 means the platform resource is missing, which counts as no navigation bar.
        return id > 0 && getResources().getBoolean(id);
    }

    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        // With TYPE FACE, Back opens FaceCameraActivity with CLEAR_TOP instead of the default.
        // Every other TYPE, including "", falls through to the superclass.
        if (TYPE.equals("FACE")) {
            Intent i = new Intent(PurchaseActivity.this, FaceCameraActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        bottom = findViewById(R.id.bottom);
        upgradeVipDirectly = findViewById(R.id.upgrade_vip_directly);
        tryForThreeDays = findViewById(R.id.try_for_three_days);
        privacyPolicy = findViewById(R.id.privacy_policy);
        userAgreement = findViewById(R.id.user_agreement);
        nestedScroll = findViewById(R.id.nested_scroll);
        toolbarTop = findViewById(R.id.toolbar_top);
        userAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PurchaseActivity.this, UserAgreementActivity.class);
                // CLEAR_TOP brings an existing instance of the target forward by finishing
                // activities above it in the task.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PurchaseActivity.this, PrivacyPolicyActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        upgradeVipDirectly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The direct upgrade button buys "com.lifeadvisor", while the trial button below
                // buys "com.lifeadvisor.free".
                mBillingManager.startPurchaseFlow("com.lifeadvisor");
                isfirst = true;
            }
        });
        tryForThreeDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBillingManager.startPurchaseFlow("com.lifeadvisor.free");
                isfirst = true;
            }
        });
    }


    @Override
    public void onPurchasesUpdated(@NonNull BillingResult responseCode, @Nullable List<Purchase> list) {
        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK && hasPurchasedItem(list)) {
            // The purchased flag is stored only here; the ad path in openRewardDilog navigates
            // without storing it.
            tinyDB.putBoolean("purchased", true);
            mBillingManager.acknowledgement(responseCode, list);
            Toast.makeText(getApplicationContext(), "You are successfully Subscribed", Toast.LENGTH_SHORT).show();
            // Destination by TYPE: FACE to FaceReportActivity, PALM to AnalysingReportActivity,
            // HORO to HoroscopeReportActivity, anything else to HomeActivity. The same mapping is
            // repeated in both ad callbacks, so a change must be made in all three places.
            if (TYPE.equals("FACE")) {
                Intent i = new Intent(PurchaseActivity.this, FaceReportActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else if (TYPE.equals("PALM")) {
                Intent i = new Intent(PurchaseActivity.this, AnalysingReportActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else if (TYPE.equals("HORO")) {
                Intent i = new Intent(PurchaseActivity.this, HoroscopeReportActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                Intent i = new Intent(PurchaseActivity.this, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        } else {
            openRewardDilog();
        }
    }

    /**
     * Returns true on the first non-null PURCHASED entry. A null list or only pending entries give
     * false.
     */
    private boolean hasPurchasedItem(@Nullable List<Purchase> list) {
        if (list == null) {
            return false;
        }
        for (Purchase purchase : list) {
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a new reward dialog on each call. It stays cancelable and is dismissed as soon as
     * the watch button is pressed, before the ad starts.
     */
    private void openRewardDilog() {
        Dialog dialogReward = new Dialog(PurchaseActivity.this);
        dialogReward.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReward.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        dialogReward.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        dialogReward.setContentView(R.layout.dilog_reward);
        Button btnWatchVideo = dialogReward.findViewById(R.id.btn_watch);
        btnWatchVideo.setOnClickListener(view -> {
            dialogReward.dismiss();
            Toast.makeText(getApplicationContext(), "Please Wait.. Don't press Back Button", Toast.LENGTH_SHORT).show();
            // Finished and failed ads are handled the same way: both route by TYPE exactly as a
            // successful purchase does.
            unityManager.showReward(new UnityManager.NikCallback() {
                @Override
                public void onAdFinished() {
                    if (TYPE.equals("FACE")) {
                        Intent i = new Intent(PurchaseActivity.this, FaceReportActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else if (TYPE.equals("PALM")) {
                        Intent i = new Intent(PurchaseActivity.this, AnalysingReportActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else if (TYPE.equals("HORO")) {
                        Intent i = new Intent(PurchaseActivity.this, HoroscopeReportActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(PurchaseActivity.this, HomeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }

                @Override
                public void onAdFailed(String str) {
                    if (TYPE.equals("FACE")) {
                        Intent i = new Intent(PurchaseActivity.this, FaceReportActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else if (TYPE.equals("PALM")) {
                        Intent i = new Intent(PurchaseActivity.this, AnalysingReportActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else if (TYPE.equals("HORO")) {
                        Intent i = new Intent(PurchaseActivity.this, HoroscopeReportActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else {
                        Intent i = new Intent(PurchaseActivity.this, HomeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                }
            });
        });
        // Skips showing when the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!isFinishing()) {
            dialogReward.show();
        }

    }
}

/*
 * Lets the user pick a constellation from a three-column grid, stores the choice, and then offers
 * the horoscope report through a purchase or a rewarded ad. The chosen index lives in the public
 * field selected, kept in step with the adapter's highlight. It is written through
 * PreferenceManager only when Continue leads to storing it. Continue ends at the report dialog,
 * whose button starts a Play Billing purchase. The result returns in onPurchasesUpdated, which
 * opens HoroscopeReportActivity on success or the reward dialog otherwise. Dismissing the report
 * dialog also opens the reward dialog, whose ad callbacks open the same report. Back presses pass
 * through an interstitial first.
 */
package com.example.fortuneface;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.example.fortuneface.adapter.ConstellationAdapter;
import com.example.fortuneface.adapter.ConstellationModel;
import com.example.fortuneface.adutil.TinyDB;
import com.example.fortuneface.adutil.UnityManager;
import com.example.fortuneface.billing.BillingManager;
import com.example.fortuneface.data.Constellation;
import com.example.fortuneface.util.PreferenceManager;
import com.example.fortuneface.widgets.GridSpacingItemDecoration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

/**
 * Implements PurchasesUpdatedListener so the BillingManager built with this activity as listener
 * delivers purchase results to onPurchasesUpdated.
 */
public class ConstellationActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    private FrameLayout toolbarTop;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private RelativeLayout mainLayout;
    private Button continueButton;
    private ConstellationAdapter adapter;
    /**
     * Index of the grid item currently chosen; it starts as the stored index and changes on each
     * tap, but is written to preferences only from the Continue or confirmation path.
     */
    public int selected;
    /**
     * Scales px by ydpi divided by the default density of 160 and rounds, e.g. 6 px on a screen
     * with ydpi 320 gives 12; used here for the grid spacing.
     */
    public static int pxToDp(final int px, final Context context) {
        return Math.round(px * (context.getResources().getDisplayMetrics().ydpi / DisplayMetrics.DENSITY_DEFAULT));

    }

    private UnityManager unityManager;
    private TinyDB tinyDb;
    private BillingManager inAppManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // Storage, billing, ads and analytics are set up before any view exists because the click
        // handlers and dialogs built later use them directly.
        tinyDb = new TinyDB(ConstellationActivity.this);
        // The activity is passed as the purchase listener, so purchase results arrive in
        // onPurchasesUpdated.
        inAppManager = new BillingManager(ConstellationActivity.this, this);
        unityManager = new UnityManager(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_constellation);
        initView();

        //CSELECT TOP LAYOUT
        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        toolbarParams.setMargins(0, getStatusBarHeight(), 0, 0); // substitute parameters for left, top, right, bottom
        toolbarTop.setLayoutParams(toolbarParams);

        PreferenceManager preferenceManager = PreferenceManager.getInstance();
        // Defaults to index 0 when nothing has been stored yet, so the first item starts selected.
        selected = preferenceManager.getInt("CONSTELLATION", 0);

        // Tapping a cell updates both selected and the adapter's highlight; nothing is stored
        // until Continue.
        adapter = new ConstellationAdapter(this, Constellation.getConstellation(this),
                new ConstellationAdapter.Callback() {
                    @Override
                    public void onSelection(ConstellationModel model, int position) {
                        selected = position;
                        adapter.setIsSelected(selected);
                    }
                });

        // The span count of 3 matches the three columns of the GridLayoutManager set below.
        this.spacingDecoration = new GridSpacingItemDecoration(
                3, pxToDp(6, ConstellationActivity.this), true);
        this.recyclerView.addItemDecoration(this.spacingDecoration);

        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        this.recyclerView.scheduleLayoutAnimation();
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(adapter);
        // Highlights the stored index once the adapter is attached, the same value selected
        // started with.
        adapter.setIsSelected(PreferenceManager.getInstance().getInt("CONSTELLATION", 0));

        //LAYOUT
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0, 0, 0, hasNavBar() ? getNavigationBarHeight() : 0); // substitute parameters for left, top, right, bottom
        mainLayout.setLayoutParams(layoutParams);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A changed selection asks for confirmation first; an unchanged one rewrites the
                // same index and the name, then goes straight to the report dialog.
                if (selected != PreferenceManager.getInstance().getInt("CONSTELLATION", 0)) {
                    constellationDialogShow(ConstellationActivity.this);
                } else {
                    PreferenceManager.getInstance().putInt("CONSTELLATION", selected);
                    // The name goes under the lower-case key from Constant while the index uses
                    // the upper-case literal. The name is taken from a fresh constellation list at
                    // the adapter's selected index.
                    PreferenceManager.getInstance().putString(Constant.CONSTELLATION,
                            Constellation.getConstellation(ConstellationActivity.this)
                                    .get(adapter.getIsSelected()).getName());
                    reportDialogShow(ConstellationActivity.this);
                }
            }
        });
    }

    /**
     * Full-screen dialog offering the paid report. Its button only starts the purchase flow and
     * does not close the dialog; the result arrives later in onPurchasesUpdated.
     */
    public void reportDialogShow(final Context c) {
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        dialog.setContentView(R.layout.dialog_report);
        Button continue_btn = dialog.findViewById(R.id.continue_button);
        TextView text_Policy = dialog.findViewById(R.id.text_policy);
        text_Policy.setMovementMethod(ScrollingMovementMethod.getInstance());
        continue_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inAppManager.startPurchaseFlow("life.advisor.3");
            }
        });
        // Any dismissal, including the user backing out, leads to the rewarded-ad dialog, so
        // closing without buying still offers a way to the report.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                openRewardDilog();
            }
        });
        dialog.show();
        // Sets the window to fill the screen once the dialog is showing.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onDestroy() {
        // Tears down BillingManager before the activity's own teardown.
        inAppManager.destroy();
        super.onDestroy();
    }

    /**
     * Kept in a field so openRewardDilog can tell whether one is already showing and so the ad
     * callbacks can dismiss it.
     */
    private Dialog dialogReward;

    private  void openRewardDilog() {
        // Both the report dialog's dismissal and an unsuccessful purchase call this; the guard
        // keeps a second copy from stacking on a visible one.
        if (dialogReward != null && dialogReward.isShowing())
            return;
        dialogReward = new Dialog(this);
        dialogReward.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReward.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogReward.setContentView(R.layout.dilog_reward);
        // Not cancelable, so back or outside taps cannot close it; only the ad callbacks dismiss
        // it.
        dialogReward.setCancelable(false);
        Button watchButton = dialogReward.findViewById(R.id.btn_watch);
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs a watch_button analytics event before the ad is requested.
                Bundle params = new Bundle();
                params.putString("type", "watch_button");
                mFirebaseAnalytics.logEvent("watch_button", params);
                Toast.makeText(getApplicationContext(), "Please Wait.. Don't press Back Button", Toast.LENGTH_SHORT).show();
                // Both outcomes open HoroscopeReportActivity with TYPE set to HORO, so the report
                // is reached even when the ad fails to load or show.
                unityManager.showReward(new UnityManager.NikCallback() {
                    @Override
                    public void onAdFinished() {
                        Intent intent = new Intent(ConstellationActivity.this, HoroscopeReportActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TYPE", "HORO");
                        startActivity(intent);
                        dialogReward.dismiss();
                    }

                    @Override
                    public void onAdFailed(String error) {
                        Intent intent = new Intent(ConstellationActivity.this, HoroscopeReportActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("TYPE", "HORO");
                        startActivity(intent);
                        dialogReward.dismiss();
                    }
                });
            }
        });
        // Skips showing when the activity is already finishing, since its window may no longer
        // accept a dialog.
        if (!isFinishing())
            dialogReward.show();
    }

    /**
     * Returns the platform status_bar_height in pixels, or 0 when getIdentifier finds no such
     * resource.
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
     * True only if the platform bool config_showNavigationBar exists and is true.
     */
    public boolean hasNavBar() {
        int id = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && getResources().getBoolean(id);
    }

    /**
     * Returns the platform navigation_bar_height in pixels, or 0 when the resource is not found.
     */
    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only inside the interstitial callback. Both outcomes call
        // it, so a failed ad does not block leaving. super is qualified with the class name
        // because the call sits inside an anonymous class.
        unityManager.showInter(new UnityManager.NikCallback() {
            @Override
            public void onAdFinished() {
                ConstellationActivity.super.onBackPressed();
            }

            @Override
            public void onAdFailed(String error) {
                ConstellationActivity.super.onBackPressed();
            }
        });

    }

    /**
     * Confirms replacing the stored constellation. No closes the dialog and leaves storage
     * untouched. Yes stores the new index and name, opens the report dialog, then closes this one.
     */
    public void constellationDialogShow(final Context c) {
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        dialog.setContentView(R.layout.dialog_constellation);
        TextView noButton = dialog.findViewById(R.id.no);
        TextView yesButton = dialog.findViewById(R.id.yes);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceManager.getInstance().putInt("CONSTELLATION", selected);
                PreferenceManager.getInstance().putString(Constant.CONSTELLATION,
                        Constellation.getConstellation(ConstellationActivity.this)
                                .get(adapter.getIsSelected()).getName());
                reportDialogShow(ConstellationActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    private void initView() {
        toolbarTop = findViewById(R.id.toolbar_top);
        backButton = findViewById(R.id.back_button);
        recyclerView = findViewById(R.id.recycler_view);
        mainLayout = findViewById(R.id.main_layout);
        continueButton = findViewById(R.id.continue_button);
    }

    /**
     * Receives each purchase update from the flow started in the report dialog. Only an OK
     * response with at least one PURCHASED item counts as success; cancels, errors and pending
     * purchases all lead to the reward dialog.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && hasCompletedPurchase(purchases)) {
            // Records the purchase locally and acknowledges it before moving on to the report.
            tinyDb.putBoolean("purchased", true);

            inAppManager.acknowledgement(billingResult, purchases);
            Toast.makeText(getApplicationContext(), "You are successfully Subscribed", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, HoroscopeReportActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TYPE", "HORO");
            startActivity(intent);
        }else{
            openRewardDilog();
        }
    }

    /**
     * A null list gives false and null entries are skipped; returns true at the first PURCHASED
     * entry, e.g. [PENDING, PURCHASED] gives true and [PENDING] gives false.
     */
    private static boolean hasCompletedPurchase(@Nullable List<Purchase> purchases) {
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    private GridSpacingItemDecoration spacingDecoration;
    private FirebaseAnalytics mFirebaseAnalytics;
}

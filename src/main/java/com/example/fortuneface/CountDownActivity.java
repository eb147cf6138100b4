/*
 * Opens a non-cancelable offer dialog with a 60-second countdown as soon as the screen is created.
 * Tapping its button stops the countdown and starts a purchase, whose result returns in
 * onPurchasesUpdated. Success opens HomeActivity and anything else opens a reward dialog. If the
 * countdown runs out first, the offer closes and the reward dialog opens instead. The timer is a
 * field so that both the button handler and onDestroy can cancel it.
 */
package com.example.fortuneface;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.example.fortuneface.adutil.TinyDB;
import com.example.fortuneface.billing.BillingManager;

import java.util.List;

public class CountDownActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    private Dialog dialogReward;
    private boolean isFirst;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Both are created before the dialog is built, since the purchase button and the purchase
        // callback use them.
        tinyDB = new TinyDB(this);
        mBillingManager = new BillingManager(this, this);
        setContentView(R.layout.activity_count_down);
        countDownDialog(CountDownActivity.this);
    }

    public void countDownDialog(final Context c) {
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        // The offer cannot be closed by back or outside taps; it ends only through its button or
        // the countdown finishing.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_count_down);
        Button goButton = dialog.findViewById(R.id.get_button);
        final TextView countTimer = dialog.findViewById(R.id.count_timer);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling first stops onFinish from later opening the reward dialog while the
                // purchase flow is up.
                timer.cancel();
                dialog.dismiss();
                mBillingManager.startPurchaseFlow("com.lifeadvisor");
                isFirst = true;
            }
        });
        // Counts down 60 s with one tick per second; onTick shows the whole seconds left modulo
        // 60, e.g. 45,200 ms remaining shows 45.
        timer = new CountDownTimer(60*1000,1000){

            @Override
            public void onTick(long millisUntilFinished) {
                int seconds = (int)(millisUntilFinished / 1000)%60;
                countTimer.setText(String.format("%d",seconds));
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
                openRewardDilog();

            }
        }.start();

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // timer is assigned in onCreate through countDownDialog. Cancelling it here keeps onFinish
        // from building a dialog after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Builds a new non-cancelable reward dialog on each call; the isFinishing check keeps it off
     * an activity that is closing.
     */
    private void openRewardDilog() {
        dialogReward = new Dialog(this);
        dialogReward.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogReward.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialogReward.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        dialogReward.setContentView(R.layout.dilog_reward);
        dialogReward.setCancelable(false);
        Button watchButton = dialogReward.findViewById(R.id.btn_watch);
        watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(), "Please Wait.. Don't press Back Button", Toast.LENGTH_SHORT).show();
            }
        });
        dialogReward.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        if (!isFinishing())
            dialogReward.show();
    }
    private BillingManager mBillingManager;
    private TinyDB tinyDB;

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // Success needs an OK response and at least one PURCHASED item; cancels, errors and
        // pending purchases lead to the reward dialog.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && hasCompletedPurchase(purchases)) {
            // The flag is saved and the purchase acknowledged before navigating to HomeActivity
            // with CLEAR_TOP.
            tinyDB.putBoolean("purchased", true);
            mBillingManager.acknowledgement(billingResult,purchases);
            Toast.makeText(getApplicationContext(), "You are successfully Subscribed", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
        else{
            openRewardDilog();
        }
    }

    /**
     * A null list gives false and null entries are skipped; returns true at the first PURCHASED
     * entry.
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
}

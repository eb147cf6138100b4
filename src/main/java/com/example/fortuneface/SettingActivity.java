/*
 * Settings screen whose rows each open another screen: the subscription row starts
 * PurchaseActivity, and the privacy and agreement rows start the two text screens. All three rows
 * use FLAG_ACTIVITY_CLEAR_TOP, and the back button finishes this activity.
 */
package com.example.fortuneface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings: opens the subscription screen, the privacy policy and the user agreement.
 */
public class SettingActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView settingVip;
    private TextView settingPrivacyPolicy;
    private TextView settingUserAgreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must follow setContentView, since the four lookups in initView read the inflated layout.
        initView();
    }

    private void initView() {
        backButton = findViewById(R.id.back_button);
        settingVip = findViewById(R.id.setting_vip);
        settingPrivacyPolicy = findViewById(R.id.setting_privacy_policy);
        settingUserAgreement = findViewById(R.id.setting_user_agreement);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes settings and returns to the screen that opened it.
                finish();
            }
        });
        settingVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, PurchaseActivity.class);
                // With CLEAR_TOP, if the target is already in this task, the activities above it
                // are closed, so repeated taps don't pile up copies of the screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        settingPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, PrivacyPolicyActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        settingUserAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, UserAgreementActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}

/*
 * Inflates the user-agreement layout; its only logic is the back button, which finishes this
 * activity so the one below it in the task shows again.
 */
package com.example.fortuneface;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the user agreement. The text comes from the layout.
 */
public class UserAgreementActivity extends AppCompatActivity {

    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        // Runs after setContentView because findViewById only sees views of the layout already
        // set.
        initView();
    }

    private void initView() {
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

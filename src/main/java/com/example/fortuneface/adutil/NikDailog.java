package com.example.fortuneface.adutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.example.fortuneface.R;

/**
 * The small "loading the ad" dialog shown while an ad is not ready yet. UnityManager dismisses it.
 */
public class NikDailog {

    public static Dialog show(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_ad_loading);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}

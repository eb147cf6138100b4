package com.example.fortuneface;

import android.app.Application;

import com.example.fortuneface.util.PreferenceManager;
import com.squareup.picasso.Picasso;

/**
 * Hands PreferenceManager the app's context at start and sets Picasso's singleton, since
 * Picasso.get() has no context of its own where no content provider is started.
 */
public class FortuneFaceApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.init(this);
        Picasso.setSingletonInstance(new Picasso.Builder(this).build());
    }
}

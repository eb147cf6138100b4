package com.example.fortuneface.adapter;

import android.graphics.drawable.Drawable;

/**
 * One zodiac sign for the pickers: its icon and its English name.
 */
public class ConstellationModel {
    private final Drawable image;
    private final String name;

    public ConstellationModel(Drawable image, String name) {
        this.image = image;
        this.name = name;
    }

    public Drawable getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}

/*
 * A text view that starts an endless fade when it becomes visible and clears it when hidden;
 * stopAnimation clears it directly while the view stays visible.
 */
package com.example.fortuneface.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "Scanning..." label: it blinks while it is visible and stops when hidden or when
 * stopAnimation is called.
 */
public class TextAndAnimationView extends AppCompatTextView {
    private static final long BLINK_DURATION_MS = 600;

    public TextAndAnimationView(Context context) {
        super(context);
    }

    public TextAndAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The callback also fires when an ancestor's visibility changes; those calls are ignored,
        // so only this view's own visibility toggles the blink.
        if (changedView != this) {
            return;
        }
        if (visibility == VISIBLE) {
            startBlink();
        } else {
            stopAnimation();
        }
    }

    public void stopAnimation() {
        clearAnimation();
    }

    private void startBlink() {
        // Fades from full to 0.2 alpha over 600 ms, then REVERSE brings it back, so one full blink
        // takes 1.2 seconds and repeats forever.
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(BLINK_DURATION_MS);
        blink.setRepeatCount(Animation.INFINITE);
        blink.setRepeatMode(Animation.REVERSE);
        startAnimation(blink);
    }
}

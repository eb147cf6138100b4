/*
 * Pinch zoom rests on a ScaleGestureDetector that only sees touches while zoomEnabled is true. The
 * first zoom past 1x switches to MATRIX, starting from the matrix the old scale type produced, and
 * later steps scale it around the fingers' focus. scale tracks the total zoom, so each step
 * applies only the ratio to the previous value.
 */
package com.example.fortuneface.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that can be pinch-zoomed between 1x and 4x around the fingers' focus point once
 * setZoomEnabled(true) is called. Back at 1x it returns to its own scale type.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final Matrix zoomMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private ScaleType baseScaleType;
    private float scale = MIN_SCALE;
    private boolean zoomEnabled;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps to 1..4; example: scale 3 with a factor of 2 gives 4, not 6.
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                if (newScale == MIN_SCALE) {
                    scale = MIN_SCALE;
                    // Restores the saved type so the image fits as before; the next zoom
                    // recaptures the matrix.
                    if (getScaleType() == ScaleType.MATRIX) {
                        setScaleType(baseScaleType);
                    }
                    return true;
                }
                if (getScaleType() != ScaleType.MATRIX) {
                    // Start from the matrix the current scale type draws with.
                    baseScaleType = getScaleType();
                    zoomMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                // Example: going from 2x to 3x posts a 1.5 factor, so the matrix ends at 3 times
                // the base.
                float factor = newScale / scale;
                scale = newScale;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Returns true so the view keeps receiving the gesture's later events; while zoom is on,
        // the normal touch handling in super is skipped.
        return true;
    }
}

/*
 * Draws a progress ring from a percent set by setAdProgress, which redraws the view. Both paints
 * get the same dp-based stroke width in init, so the track and the rounded arc line up.
 */
package com.example.fortuneface.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress ring: a grey full circle with a coloured arc of the given percent, drawn
 * clockwise from the top.
 */
public class AdCircleProgress extends View {
    private static final float STROKE_WIDTH_DP = 6f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int percent;

    public AdCircleProgress(Context context) {
        super(context);
        init();
    }

    public AdCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Example: 6 dp at density 2.0 gives a 12-pixel stroke.
        float strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.parseColor("#4A4C66"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#F5B942"));
    }

    public void setAdProgress(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The ring is the largest circle that fits, with the stroke kept inside the view.
        float radius = (Math.min(width, height) - ringPaint.getStrokeWidth()) / 2f;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        canvas.drawOval(oval, ringPaint);
        // Starts at -90 degrees, the top; the sweep is 3.6 degrees per percent, so 25 gives a
        // 90-degree arc ending at three o'clock.
        canvas.drawArc(oval, -90f, 360f * percent / 100f, false, arcPaint);
    }
}

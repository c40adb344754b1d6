/*
 * Draws with one reused Paint and RectF: setProgress and setTotalProgress store a value and
 * invalidate, and onDraw recomputes a centred square oval from the current size on each pass.
 */
package com.miredor.alarmclock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.miredor.alarmclock.R;

/**
 * The countdown ring: a grey circle with an arc in the main colour for the part still left,
 * mProgress out of totalProgress, drawn clockwise from the top.
 */
public class CountDownProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Starts at 1 so an unset total cannot divide by zero; onDraw also clamps it to at least 1.
     */
    private int totalProgress = 1;
    private int mProgress;

    public CountDownProgress(Context context) {
        this(context, null);
    }

    public CountDownProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getResources().getDisplayMetrics().density * 6;
        // The stroke straddles the oval's edge, so shrinking by one stroke keeps the ring inside
        // the view; e.g. at density 2 a 200x300 view gets a 188px circle.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFE0E0E0);
        canvas.drawOval(oval, paint);
        paint.setColor(getResources().getColor(R.color.main_color));
        // The sweep is the progress fraction of 360 degrees from -90, the top; e.g. 30 of 120
        // sweeps 90 degrees clockwise to the right side.
        canvas.drawArc(oval, -90, 360f * mProgress / Math.max(totalProgress, 1), false, paint);
    }
}

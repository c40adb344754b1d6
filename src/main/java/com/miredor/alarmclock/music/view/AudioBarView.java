/*
 * Draws a row of vertical bars whose heights ease toward per-bar target levels. The targets are
 * either random levels the view makes itself or levels a caller pushes in. init reads XML
 * attributes for the bar count, spacing, corner radius, colours and gradient flag, and
 * onSizeChanged derives barWidth and the paint shader from the laid-out size. Two loops work
 * together: updateRunnable picks new random targets every 200 ms while external levels are off,
 * and onDraw moves each drawn level 20% of the way toward its target and invalidates until all are
 * within 0.01. setAmplitudes switches to external levels and stops the random loop; start or reset
 * switches back.
 */
package com.miredor.alarmclock.music.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.miredor.alarmclock.R;

public class AudioBarView extends View {

    private int barCount = 20;
    private float barSpacing = 4f;
    private float barCornerRadius = 0f;
    private int barColorStart = 0xFF3F51B5;
    private int barColorEnd = 0xFF2196F3;
    private Paint paint;
    private boolean useGradient = true;
    /**
     * Levels actually drawn, as fractions of the padded height. Both arrays are sized to barCount
     * and are replaced whenever the count changes or reset runs.
     */
    private float[] amplitudes;
    /**
     * Levels the drawn ones ease toward, written by updateRunnable or by setAmplitudes.
     */
    private float[] targetAmplitudes;
    private Handler handler;
    private Runnable updateRunnable;
    private float barWidth;
    /**
     * True once a caller has supplied levels; it stops updateRunnable from posting itself again
     * and keeps onAttachedToWindow from restarting it.
     */
    private boolean usingExternalAmplitudes = false;

    public AudioBarView(Context context) {
        super(context);
        init(null);
    }

    public AudioBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AudioBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Returns true at the first bar more than 0.01 from its target; that result is what keeps
     * onDraw asking for more frames.
     */
    private boolean hasAmplitudeChanges() {
        for (int i = 0; i < barCount; i++) {
            if (Math.abs(amplitudes[i] - targetAmplitudes[i]) > 0.01f) {
                return true;
            }
        }
        return false;
    }

    private void init(AttributeSet attrs) {
        // 加载 XML 属性
        if (attrs != null) {
            // Attributes missing from the XML fall back to the current field defaults; recycle
            // hands the TypedArray back once it has been read.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AudioBarView);
            barCount = a.getInt(R.styleable.AudioBarView_barCount, barCount);
            barSpacing = a.getDimension(R.styleable.AudioBarView_barSpacing, barSpacing);
            barCornerRadius = a.getDimension(R.styleable.AudioBarView_barCornerRadius, barCornerRadius);
            barColorStart = a.getColor(R.styleable.AudioBarView_barColorStart, barColorStart);
            barColorEnd = a.getColor(R.styleable.AudioBarView_barColorEnd, barColorEnd);
            useGradient = a.getBoolean(R.styleable.AudioBarView_useGradient, useGradient);
            a.recycle();
        }

        // 画笔
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        // 数组
        amplitudes = new float[barCount];
        // Both arrays are sized only after the XML count has been read, so they match the
        // attribute value rather than the default of 20.
        targetAmplitudes = new float[barCount];

        // 动画控制
        handler = new Handler();
        // The no-argument Handler binds to the looper of the thread that builds the view, so the
        // view must be built on the main thread for this runnable and its invalidate to run there.
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                // Random targets lie between 0.2 and 1.0; for example, a random 0.5 gives 0.2 +
                // 0.5 * 0.8 = 0.6. When external levels are on, the runnable returns without
                // posting itself again, which ends the loop.
                if (!usingExternalAmplitudes) {
                    for (int i = 0; i < barCount; i++) {
                        targetAmplitudes[i] = (float) (0.2 + Math.random() * 0.8);
                    }
                    invalidate();
                    handler.postDelayed(this, 200);
                }
            }
        };
    }

    /**
     * Each frame closes one fifth of the remaining gap. Going from 0 toward 1, the level runs 0.2,
     * 0.36, 0.488 and so on, and comes within 0.01 after about 21 frames.
     */
    private void smoothAmplitudes() {
        for (int i = 0; i < barCount; i++) {
            amplitudes[i] += (targetAmplitudes[i] - amplitudes[i]) * 0.2f;
        }
    }

    private void updateShader() {
        // The gradient runs from the start colour at the top to the end colour at the bottom
        // across the whole view height, padding included, so it needs a laid-out height. Before
        // layout, or with the gradient off, the start colour is used as a flat fill.
        if (useGradient && getHeight() > 0) {
            LinearGradient gradient = new LinearGradient(
                    0, 0, 0, getHeight(),
                    barColorStart, barColorEnd,
                    Shader.TileMode.CLAMP
            );
            paint.setShader(gradient);
        } else {
            paint.setColor(barColorStart);
            paint.setShader(null);
        }
    }

    /**
     * Zeroing both arrays drops the bars at once with no easing. The random loop resumes only
     * through start or the next attach to a window.
     */
    public void reset() {
        stop();
        usingExternalAmplitudes = false;
        targetAmplitudes = new float[barCount];
        amplitudes = new float[barCount];
        invalidate();
    }

    public boolean isUsingExternalAmplitudes() {
        return usingExternalAmplitudes;
    }

    /**
     * The flag is cleared first so the runnable does not exit on its first run. Removing pending
     * posts before posting keeps a single loop; otherwise two loops would refresh the targets
     * twice as often.
     */
    public void start() {
        usingExternalAmplitudes = false;
        stop();
        handler.post(updateRunnable);
    }

    public void stop() {
        handler.removeCallbacks(updateRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching restarts the random loop unless a caller is feeding levels; detaching always
        // removes pending posts.
        if (!usingExternalAmplitudes) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        float availableWidth = width - paddingLeft - paddingRight;
        float availableHeight = height - paddingTop - paddingBottom;

        if (availableWidth <= 0 || availableHeight <= 0) return;
        // barWidth stays 0 until the view has a width, so nothing is drawn before the first size pass.
        if (barWidth <= 0) return;

        // Bar i starts at paddingLeft + i * (barWidth + barSpacing) and grows up from the padded
        // bottom; a level of 0.5 with 200 px available gives a 100 px bar. The length check covers
        // arrays shorter than barCount.
        for (int i = 0; i < barCount; i++) {
            if (i >= amplitudes.length) break;

            float value = amplitudes[i];
            float barHeight = value * availableHeight;
            // Negative levels from setAmplitudes are drawn at zero height; levels above 1 are not
            // limited and reach above the top padding.
            if (barHeight < 0) barHeight = 0;

            float left = paddingLeft + i * (barWidth + barSpacing);
            float right = left + barWidth;
            float bottom = paddingTop + availableHeight;
            float top = bottom - barHeight;

            if (barCornerRadius > 0) {
                RectF rect = new RectF(left, top, right, bottom);
                canvas.drawRoundRect(rect, barCornerRadius, barCornerRadius, paint);
            } else {
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }

        // Easing runs after drawing, so each frame shows the previous step and the next invalidate
        // draws the new one.
        if (hasAmplitudeChanges()) {
            smoothAmplitudes();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The view asks for 300 by 200 pixels. UNSPECIFIED keeps that size, AT_MOST shrinks it to
        // the limit, and EXACTLY replaces it.
        int desiredWidth = 300;
        int desiredHeight = 200;

        if (widthMode == MeasureSpec.EXACTLY) {
            desiredWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            desiredWidth = Math.min(desiredWidth, widthSize);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            desiredHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            desiredHeight = Math.min(desiredHeight, heightSize);
        }

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBarWidth(w);
        updateShader();
    }

    /**
     * The padded width is shared among the bars after removing barCount - 1 gaps. For example, 300
     * px with no padding, 20 bars and 4 px spacing gives (300 - 76) / 20 = 11.2 px. A negative
     * result is set to 0, which makes onDraw draw nothing.
     */
    private void updateBarWidth(int w) {
        float availableWidth = w - getPaddingLeft() - getPaddingRight();
        barWidth = (availableWidth - barSpacing * (barCount - 1)) / barCount;
        if (barWidth < 0) barWidth = 0;
    }

    // 外部设置频率数据
    public void setAmplitudes(float[] amps) {
        // A null array or one of the wrong length is ignored with no change. Cloning means later
        // writes to the caller's array do not alter the targets, and the drawn levels ease toward
        // the new ones in onDraw.
        if (amps == null || amps.length != barCount) return;
        stop();
        usingExternalAmplitudes = true;
        targetAmplitudes = amps.clone();
        invalidate();
    }

    /**
     * The shader is rebuilt because a LinearGradient keeps the colours it was created with.
     */
    public void setBarColorEnd(int barColorEnd) {
        this.barColorEnd = barColorEnd;
        updateShader();
        invalidate();
    }

    public void setBarColorStart(int barColorStart) {
        this.barColorStart = barColorStart;
        updateShader();
        invalidate();
    }

    /**
     * The radius is read only in onDraw, so an invalidate is enough.
     */
    public void setBarCornerRadius(float barCornerRadius) {
        this.barCornerRadius = barCornerRadius;
        invalidate();
    }

    /**
     * Non-positive counts are ignored. New arrays drop the current levels. barWidth is derived
     * again from the current width.
     */
    public void setBarCount(int count) {
        if (count <= 0) return;
        this.barCount = count;
        updateBarWidth(getWidth());
        amplitudes = new float[barCount];
        targetAmplitudes = new float[barCount];
        requestLayout();
        invalidate();
    }

    /**
     * Spacing changes alter barWidth, so it is recalculated. Before layout getWidth is 0, so
     * barWidth stays 0 until onSizeChanged.
     */
    public void setBarSpacing(float barSpacing) {
        this.barSpacing = barSpacing;
        updateBarWidth(getWidth());
        requestLayout();
        invalidate();
    }

    public void setUseGradient(boolean useGradient) {
        this.useGradient = useGradient;
        updateShader();
        invalidate();
    }
}

/*
 * Draws a fixed 200 dp ring of 60 dots plus one indicator dot as a progress dial. The constructor
 * reads colors and text size from the CircleLoading styleable attributes, then builds the paints.
 * onDraw draws the ticks, coloring those up to activeTickCount with activeColor, and then draws
 * the indicator rotated by progress times 6 degrees. setProgress sets both values at once;
 * startAnimation loops progress from 0 to 100 every 1.5 s and leaves activeTickCount alone.
 * Attaching restarts that animator and detaching cancels it.
 */
package com.miredor.alarmclock.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.utils.StatusBarUtils;

public class TimerProgressView extends View {

    private Paint tickPaint;
    private Paint indicatorPaint;
    private Paint textPaint;

    /**
     * Set to 200 dp in initPaints and reported by onMeasure whatever the parent's measure spec;
     * the drawing rotates about their center.
     */
    private int width, height;

    private int inactiveColor;

    private int activeColor;

    private int indicatorColor;

    /**
     * Ticks whose index is at most this value use activeColor, so at 0 the first tick is still
     * active.
     */
    private int activeTickCount = 0;

    private Context context;

    /**
     * Measured in ticks: each unit turns the indicator 6 degrees, so 60 is one full turn. The
     * animator's 0–100 range sweeps 600 degrees, one and two-thirds turns.
     */
    public float progress;

    private int textColor;

    private int textSize;

    private ValueAnimator animator;

    public TimerProgressView(Context context) {
        this(context, null);
    }

    public TimerProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleLoading);

        inactiveColor = typedArray.getColor(R.styleable.CircleLoading_circleInactiveColor, Color.LTGRAY);
        activeColor = typedArray.getColor(R.styleable.CircleLoading_circleProgressColor, Color.BLUE);
        textColor = typedArray.getColor(R.styleable.CircleLoading_circleTextColor, Color.BLUE);
        indicatorColor = typedArray.getColor(R.styleable.CircleLoading_circleIndicatorColor, Color.RED);
        // Falls back to 36 px when the attribute is absent.
        textSize = typedArray.getDimensionPixelSize(R.styleable.CircleLoading_circleTextSize, 36);

        typedArray.recycle();

        // Must run after the attributes are read, because the paints take their colors from those
        // fields.
        initPaints();
    }

    private void drawTicks(Canvas canvas) {
        canvas.save();

        // Sixty ticks 6 degrees apart cover the full circle. Each tick is drawn at the top, and
        // then the canvas turns about the center; restore undoes the rotations.
        for (int i = 0; i < 60; i++) {

            if (activeTickCount >= i) {
                tickPaint.setColor(activeColor);
            } else {
                tickPaint.setColor(inactiveColor);
            }

            // Every fifteenth tick, at the quarter positions, is a 4 dp dot; the others are 2 dp.
            // All are centered 4 dp below the top edge.
            if (i == 0 || i == 15 || i == 30 || i == 45) {
                canvas.drawCircle(width / 2 - StatusBarUtils.dp2px( context,2), StatusBarUtils.dp2px(context,4), StatusBarUtils.dp2px(context,4), tickPaint);
            } else {
                canvas.drawCircle(width / 2 - StatusBarUtils.dp2px( context,1), StatusBarUtils.dp2px(context,4), StatusBarUtils.dp2px(context,2), tickPaint);
            }
            canvas.rotate(6, width/2, height/2);
        }
        canvas.restore();
    }
    private void drawIndicator(Canvas canvas) {
        canvas.save();
        // Positive canvas rotation turns clockwise, so progress 15 turns the indicator 90 degrees
        // to the right side.
        canvas.rotate(progress*6f, width/2, height/2);
        // The indicator sits 18 dp below the top, inside the tick ring, with a 4 dp radius.
        canvas.drawCircle(width / 2 - StatusBarUtils.dp2px( context,2), StatusBarUtils.dp2px(context,18), StatusBarUtils.dp2px(context,4), indicatorPaint);
        canvas.restore();
    }


    private void initPaints() {
        // The context is taken here, before the dp2px calls below need it.
        context = getContext();
        width = StatusBarUtils.dp2px(context, 200);
        height = StatusBarUtils.dp2px(context, 200);
        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(StatusBarUtils.dp2px( context, 1.0f));
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(inactiveColor);
        tickPaint.setStyle(Paint.Style.FILL);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(StatusBarUtils.dp2px( context, 1.0f));
        indicatorPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(StatusBarUtils.dp2px( context, 1.0f));
        textPaint.setStyle(Paint.Style.FILL);
    }

    public void startAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        // Any previous animator is cancelled first, so only one animator drives progress at a
        // time.
        animator = ValueAnimator.ofFloat(0, 100);
        animator.setDuration(1500);
        // -1 is ValueAnimator.INFINITE, so the animation loops until it is cancelled.
        animator.setRepeatCount(-1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame overwrites progress and redraws; activeTickCount is not touched, so
                // the colored ticks stay where setProgress left them.
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach cancels the animator, which clears isStarted, so reattaching starts it again
        // from 0. If startAnimation was never called, animator is null and nothing runs.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTicks(canvas);
        drawIndicator(canvas);
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure( widthMeasureSpec, heightMeasureSpec);
        // Overrides the measured size with the fixed 200 dp square, whatever layout parameters the
        // view has.
        setMeasuredDimension(this.width, this.height);
    }

    /**
     * Sets the tick count and the indicator together; for example, 30 colors ticks 0 to 30 (31
     * ticks) and points the indicator straight down. A running animator overwrites progress on its
     * next frame.
     */
    public void setProgress(int progress) {
        activeTickCount = progress;
        this.progress = progress;
        invalidate();
    }
}

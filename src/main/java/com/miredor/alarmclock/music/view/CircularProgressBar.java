/*
 * Draws a ring-shaped progress indicator: a full background circle, a coloured arc covering
 * progress/maxProgress of 360 degrees, centred text, and an optional pointer bitmap turned to the
 * arc's end. The constructor reads all styled attributes, limits the pointer settings to their
 * ranges and decodes the pointer image. setProgress animates currentSweep with a ValueAnimator,
 * and the animating flag stops onDraw from recomputing it; when idle, drawProgressArc derives the
 * sweep from progress directly. The pointer image is rescaled lazily: anything that changes its
 * size sets pointerDirty, and the next onDraw rebuilds scaledPointerBitmap from the current width.
 * onMeasure always produces a square sized from the width spec.
 */
package com.miredor.alarmclock.music.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.miredor.alarmclock.R;

public class CircularProgressBar extends View {
    /**
     * Half of the side used when the width spec is not exact; the default of 80 pixels gives a 160
     * px view.
     */
    private int size;
    private float progress;
    private float maxProgress;

    private int strokeWidth;
    private int progressColor;
    private int backgroundColor;
    private String text;
    private int textColor;
    private float textSize;

    private int startAngle = 0;
    /**
     * Sweep in degrees as drawn. The animator owns it while animating is true; otherwise each draw
     * recomputes it.
     */
    private float currentSweep = 0;
    private int ringSweep =360;
    private long animationDuration = 100;
    private boolean animating =false;

    private Bitmap pointerBitmap;
    private Bitmap scaledPointerBitmap;

    private boolean showPointer = true;
    private int pointerResId = 0;
    private float pointerCenterX = 0.5f;
    private float pointerCenterY = 0.5f;
    private float pointerLengthRatio = 0.8f;
    /**
     * Set when the view size, the image or the length ratio changes, and cleared by onDraw after
     * rescaling.
     */
    private boolean pointerDirty = false;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar);
        size = typedArray.getDimensionPixelSize(R.styleable.CircularProgressBar_cpb6_size, 80);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.CircularProgressBar_cpbA_strokeWidth, 8);
        backgroundColor = typedArray.getColor(R.styleable.CircularProgressBar_cpb7_backgroundColor, ContextCompat.getColor(context, R.color.seekbar_progress_bg_color));
        progressColor = typedArray.getColor(R.styleable.CircularProgressBar_cpb8_progressColor, ContextCompat.getColor(context, R.color.main_color));
        maxProgress = typedArray.getInt(R.styleable.CircularProgressBar_cpb1_max, 100);
        progress = typedArray.getInt(R.styleable.CircularProgressBar_cpb0_progress, 0);
        text = typedArray.getString(R.styleable.CircularProgressBar_cpbB_text);
        if (text == null) {
            text = "";
        }

        textColor = typedArray.getColor(R.styleable.CircularProgressBar_cpbC_textColor, ContextCompat.getColor(context, R.color.black));
        // The default text size is 14sp, converted to pixels with the display metrics.
        textSize = typedArray.getDimensionPixelSize(R.styleable.CircularProgressBar_cpbD_textSize, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0f, this.getResources().getDisplayMetrics()));
        showPointer = typedArray.getBoolean(R.styleable.CircularProgressBar_cpb9_showPointer, true);
        pointerResId = typedArray.getResourceId(R.styleable.CircularProgressBar_cpb2_pointer, 0);
        pointerCenterX = typedArray.getFloat(R.styleable.CircularProgressBar_cpb4_pointerCenterX, 0.5f);
        pointerCenterY = typedArray.getFloat(R.styleable.CircularProgressBar_cpb5_pointerCenterY, 0.5f);
        pointerLengthRatio = typedArray.getFloat(R.styleable.CircularProgressBar_cpb3_pointerLengthRatio, 0.8f);
        // The pivot fractions are limited to 0..1 of the bitmap, and the length ratio to 0..2 of
        // the ring radius.
        pointerCenterX = Math.max(0.0F, Math.min(1.0F, pointerCenterX));
        pointerCenterY = Math.max(0.0F, Math.min(1.0F, pointerCenterY));
        pointerLengthRatio = Math.max(0.0F, Math.min(2.0F, pointerLengthRatio));
        typedArray.recycle();
        // The image is decoded only when the attribute is given; pointerDirty makes the first draw
        // scale it.
        if (pointerResId != 0) {
            pointerBitmap = BitmapFactory.decodeResource(this.getResources(), pointerResId);
            pointerDirty = true;
        }

    }

    /**
     * Text is centred horizontally at the ring centre. Vertically it sits at half the view height
     * plus half the measured text height, which puts the glyphs near the middle.
     */
    private void drawText(Canvas canvas, int center) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, center, getHeight() / 2 + rect.height() / 2, paint);
    }

    /**
     * The canvas origin moves to the ring centre and rotates by the arc's end angle. The bitmap is
     * then drawn so its pivot, at pointerCenterX and pointerCenterY as fractions of its size, sits
     * on the centre. Canvas angle 0 points to three o'clock and angles grow clockwise, so an image
     * whose needle points right lines up with the arc end.
     */
    private void drawPointer(Canvas canvas, int center) {
        if (scaledPointerBitmap != null && !scaledPointerBitmap.isRecycled()) {
            float angle = startAngle + currentSweep;
            float offsetX = scaledPointerBitmap.getWidth() * pointerCenterX;
            float offsetY = scaledPointerBitmap.getHeight() * pointerCenterY;
            canvas.save();
            canvas.translate(center, center);
            canvas.rotate(angle);
            canvas.drawBitmap(scaledPointerBitmap, -offsetX, -offsetY, (Paint)null);
            canvas.restore();
        }
    }

    /**
     * For example, progress 25 of 100 gives 25 / 100 * 360 = 90 degrees, drawn clockwise from
     * startAngle. Round caps stretch each end by half the stroke width.
     */
    private void drawProgressArc(Canvas canvas, RectF rect) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(progressColor);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        if (!animating) {
            currentSweep = progress / maxProgress * 360.0F;
        }

        canvas.drawArc(rect, startAngle, currentSweep, false, paint);
    }

    /**
     * The background always sweeps ringSweep degrees (360 by default), giving a full circle behind
     * the progress arc.
     */
    private void drawBackgroundArc(Canvas canvas, RectF rect) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawArc(rect, startAngle, ringSweep, false, paint);
    }

    /**
     * The bitmap width is scaled to pointerLengthRatio of the ring radius, and the height keeps
     * the aspect ratio. With center 80, stroke 8 and ratio 0.8, the length is 72 * 0.8 = 57.6, cut
     * to 57 px. The old scaled copy is recycled before it is replaced. A length under one pixel
     * leaves no scaled copy, so drawPointer draws nothing, and a zero-width source leaves the old
     * copy in place.
     */
    private void updatePointerBitmap(int center) {
        if (pointerBitmap != null && center > 0) {
            float radius = center - strokeWidth;
            float targetLength = radius * pointerLengthRatio;
            float originalWidth = pointerBitmap.getWidth();
            float originalHeight = pointerBitmap.getHeight();
            if (originalWidth > 0.0F) {
                float scale = targetLength / originalWidth;
                float scaledHeight = originalHeight * scale;
                if (scaledPointerBitmap != null && !scaledPointerBitmap.isRecycled()) {
                    scaledPointerBitmap.recycle();
                }

                scaledPointerBitmap = (int)targetLength > 0 ? Bitmap.createScaledBitmap(pointerBitmap, (int)targetLength, (int)scaledHeight, true) : null;
            }
        }
    }

    /**
     * Each call starts a new 100 ms animator from the sweep on screen to the target. animating is
     * cleared once the fraction reaches 1, and from then on onDraw derives the sweep from progress
     * again.
     */
    private void animateProgress(float from, float to) {
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(new float[]{from, to});
        animator.setDuration(animationDuration);
        animator.setTarget(to);
        animator.addUpdateListener((animation) -> {
            currentSweep = (Float)animation.getAnimatedValue();
            if (animation.getAnimatedFraction() >= 1.0F) {
                animating = false;
            }
            invalidate();
        });
        animator.start();
    }

    /**
     * Only the drawing offsets change, so no rescale is needed and pointerDirty stays as it is.
     */
    public void setPointerCenter(float centerX, float centerY) {
        pointerCenterX = Math.max(0.0F, Math.min(1.0F, centerX));
        pointerCenterY = Math.max(0.0F, Math.min(1.0F, centerY));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the width sets the geometry. The arc rectangle is inset by one stroke width on
        // every side; for example, width 160 and stroke 8 give a box from 8 to 152.
        int center = this.getWidth() / 2;
        RectF rect = new RectF();
        rect.left = strokeWidth;
        rect.top = strokeWidth;
        rect.right = center * 2 - strokeWidth;
        rect.bottom = center * 2 - strokeWidth;
        this.drawBackgroundArc(canvas, rect);
        this.drawProgressArc(canvas, rect);
        if (text != null) {
            this.drawText(canvas, center);
        }
        // The pointer is drawn only when progress is above zero. Rescaling happens here rather
        // than in onSizeChanged so it uses the width the draw uses.
        if (progress > 0.0F && showPointer && pointerBitmap != null) {
            if (pointerDirty) {
                updatePointerBitmap(center);
                pointerDirty = false;
            }

            drawPointer(canvas, center);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize;
        // Mode 0 is MeasureSpec.UNSPECIFIED, Integer.MIN_VALUE is AT_MOST and 1073741824 is
        // EXACTLY. The first two give twice size, while EXACTLY takes the given width. The height
        // spec is ignored and the one side is used for both dimensions.
        switch (widthMode) {
            case 0:
            case Integer.MIN_VALUE:
                widthSpecSize = size * 2;
                break;
            case 1073741824:
                widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
                break;
            default:
                widthSpecSize = 0;
        }

        this.setMeasuredDimension(widthSpecSize, widthSpecSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The pointer length depends on the radius, which follows the width, so the pointer is
        // marked for rescaling.
        this.pointerDirty = true;
    }

    /**
     * No redraw is requested; the new maximum is used at the next draw or setProgress.
     */
    public void setMaxProgress(float max) {
        this.maxProgress = max;
    }

    /**
     * A zero id recycles and drops both bitmaps, so onDraw skips the pointer from the next draw;
     * this branch does not invalidate. Any other id decodes the image and marks it for rescaling.
     */
    public void setPointerImageResource(int pointerResId) {
        if (pointerResId == 0) {
            if (this.pointerBitmap != null) {
                this.pointerBitmap.recycle();
                this.pointerBitmap = null;
            }

            if (this.scaledPointerBitmap != null) {
                this.scaledPointerBitmap.recycle();
                this.scaledPointerBitmap = null;
            }
        } else {
            this.pointerResId = pointerResId;
            this.pointerBitmap = BitmapFactory.decodeResource(this.getResources(), pointerResId);
            this.pointerDirty = true;
            this.invalidate();
        }
    }

    /**
     * Limited here to 0..1, narrower than the 0..2 range the XML attribute allows.
     */
    public void setPointerLengthRatio(float ratio) {
        this.pointerLengthRatio = Math.max(0.0F, Math.min(1.0F, ratio));
        this.pointerDirty = true;
        this.invalidate();
    }

    /**
     * Zero and negative values are ignored and leave the current progress. Values above the
     * maximum are cut to it; for example, 150 with max 100 becomes 100, an end sweep of 360
     * degrees.
     */
    public void setProgress(float progress) {
        if (progress > 0.0F) {
            if (progress > this.maxProgress) {
                progress = this.maxProgress;
            }

            this.progress = progress;
            float endSweep = this.progress / this.maxProgress * 360.0F;
            if (endSweep >= 0.0F) {
                this.animateProgress(this.currentSweep, endSweep);
            }
        }
    }

    public void setShowPointer(boolean show) {
        this.showPointer = show;
        this.invalidate();
    }

    /**
     * Text and colour setters do not invalidate, so the change shows at the next redraw; null text
     * makes onDraw skip the text.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Zero or negative sizes throw IllegalArgumentException and leave the size unchanged.
     */
    public void setTextSize(float textSize) {
        if (textSize <= 0.0F) {
            throw new IllegalArgumentException("textSize can not be less than 0");
        } else {
            this.textSize = textSize;
        }
    }
}

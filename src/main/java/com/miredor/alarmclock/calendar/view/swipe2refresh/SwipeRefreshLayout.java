/*
 * Draws a pull bar over one scrolling child and reports a pull of 64dp or more to the listener.
 * onInterceptTouchEvent takes over the gesture once a drag passes the touch slop toward an edge
 * the child can't scroll past, onTouchEvent tracks the pull and reports it on release, and
 * dispatchDraw draws a bar sized by the pull. The layout needs its scrolling view as its first
 * child, since canPull reads getChildAt(0).
 */
package com.miredor.alarmclock.calendar.view.swipe2refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a scrolling view. Pulling it down at its top, or up at its bottom, by at least 64dp asks
 * the listener for more, as the direction allows: TOP or BOTTOM. A bar in the first scheme colour
 * grows with the pull and stays full while refreshing.
 */
public class SwipeRefreshLayout extends FrameLayout {
    private final Paint paint = new Paint();
    private final float density;
    private final int touchSlop;
    /**
     * TOP allows only pulling down at the top, BOTTOM only pulling up at the bottom, BOTH either.
     */
    private RefreshDirection direction = RefreshDirection.TOP;
    private OnRefreshListener listener;
    /**
     * Only setRefreshing changes this; reporting a pull does not set it, so the caller turns it on
     * and off.
     */
    private boolean refreshing;
    private float startY;
    /**
     * Signed pull distance in pixels: positive is down from the top, negative up from the bottom,
     * 0 when idle.
     */
    private float pulled;

    public interface OnRefreshListener {
        void onRefresh(RefreshDirection direction);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setColor(Color.GRAY);
        // FrameLayout draws nothing of its own by default; this lets dispatchDraw add the bar.
        setWillNotDraw(false);
    }

    public void setDirection(RefreshDirection direction) {
        this.direction = direction;
    }

    public void setColorSchemeColors(int... colors) {
        // Only the first colour is used, so at least one must be given.
        paint.setColor(colors[0]);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Down (dy > 0) pulls the top, up the bottom; only where the child can't scroll further. */
    private boolean canPull(float dy) {
        View child = getChildAt(0);
        if (dy > 0) {
            // canScrollVertically(-1) false means the child is already at its top.
            return direction != RefreshDirection.BOTTOM && !child.canScrollVertically(-1);
        }
        return dy < 0 && direction != RefreshDirection.TOP && !child.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            pulled = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - startY;
            // Small drags below the touch slop stay with the child so its taps and scrolls still
            // work.
            return Math.abs(dy) > touchSlop && canPull(dy);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag toward an edge that can't be pulled counts as no pull.
                pulled = canPull(event.getY() - startY) ? event.getY() - startY : 0;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // The threshold is 64dp; at a density of 3 a pull must reach 192 pixels, and its
                // sign picks TOP or BOTTOM.
                if (Math.abs(pulled) >= 64 * density && listener != null) {
                    listener.onRefresh(pulled > 0 ? RefreshDirection.TOP : RefreshDirection.BOTTOM);
                }
                // fall through: the pull ends either way
            case MotionEvent.ACTION_CANCEL:
                pulled = 0;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // While refreshing the bar is full; otherwise it grows with the pull, e.g. 96 pixels at a
        // density of 3 is half of 192, so half the width.
        float part = refreshing ? 1 : Math.min(1, Math.abs(pulled) / (64 * density));
        if (part > 0) {
            float width = getWidth() * part;
            float height = 4 * density;
            // A pull up draws the bar at the bottom edge; a pull down, or refreshing with no pull,
            // draws it at the top.
            float top = pulled < 0 ? getHeight() - height : 0;
            // The bar is 4dp tall and centred across the width.
            canvas.drawRect((getWidth() - width) / 2, top, (getWidth() + width) / 2, top + height, paint);
        }
    }
}

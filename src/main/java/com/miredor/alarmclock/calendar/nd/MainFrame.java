/*
 * Root layout that reports each size change first to the optional sizeListener and then passes the
 * new width and height to ScreenUtils2.updateScreenSize. It adds nothing else to RelativeLayout's
 * behaviour.
 */
package com.miredor.alarmclock.calendar.nd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import util.ScreenUtils2;

public class MainFrame extends RelativeLayout {
    public interface SizeListener {
        public void onSizeChange(int w, int h, int oldw, int oldh);
    }

    /**
     * May stay null, in which case only ScreenUtils2 is updated on a size change.
     */
    public SizeListener sizeListener;

    public MainFrame(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null) {
            sizeListener.onSizeChange(w, h, oldw, oldh);
        }
        ScreenUtils2.updateScreenSize(getContext(), w, h);
    }

    public MainFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}

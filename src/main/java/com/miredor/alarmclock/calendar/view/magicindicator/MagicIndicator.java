/*
 * Holds one navigator as its only child and passes page scroll and selection events on to it.
 * ViewPagerHelper calls onPageScrolled and onPageSelected from a pager's listener; events that
 * arrive before a navigator is set are dropped.
 */
package com.miredor.alarmclock.calendar.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import commonnavigator.CommonNavigator;

/** Holds the navigator (titles and indicator) of a pager; ViewPagerHelper feeds it the pager's moves. */
public class MagicIndicator extends FrameLayout {
    private CommonNavigator navigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        this.navigator = navigator;
        // Any earlier navigator is removed so only the new one fills the frame.
        removeAllViews();
        addView(navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}

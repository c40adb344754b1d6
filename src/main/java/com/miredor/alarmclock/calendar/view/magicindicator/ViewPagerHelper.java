/*
 * Joins a MagicIndicator to a ViewPager by forwarding the pager's scroll and selection events to
 * it.
 */
package com.miredor.alarmclock.calendar.view.magicindicator;

import androidx.viewpager.widget.ViewPager;

/** Joins a MagicIndicator to a ViewPager. */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // Tells the indicator the current page first, so it matches the pager before any move.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
        // Each call adds one more listener; binding the same pair twice sends every event twice.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
    }
}

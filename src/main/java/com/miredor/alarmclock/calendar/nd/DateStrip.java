/*
 * Shows the month grid as two MonthPage views in a ViewFlipper, so one page is on screen while the
 * other is filled with a different month and slid in. A date inside the shown month only moves the
 * highlight, and a date elsewhere relays the current page. Swipes go through slideTo, which fills
 * the hidden page, animates and reports the new date to the listener both pages share. The first
 * weekday is held here and read by each page when it lays out a month.
 */
package com.miredor.alarmclock.calendar.nd;

import android.content.Context;
import android.widget.ViewFlipper;

import java.util.Calendar;

import util.SlideAnimations;

/** The month grid: two month pages, the shown one and the one slid in for another month. */
public class DateStrip extends ViewFlipper {

    /** Six weeks from the first day on or before the 1st of the selected date's month. */
    public class MonthPage extends WeekPage {
        /**
         * Passes no flipper, since MonthPage moves by months with its own flip and never reaches
         * WeekPage's week flip.
         */
        MonthPage(Context context, int rowHeight) {
            super(context, null, rowHeight);
            // Six rows hold any month: a 31-day month starting on the grid's last weekday spans
            // six weeks.
            rows = 6;
        }

        void showMonth(Calendar date) {
            Calendar first = (Calendar) date.clone();
            first.set(Calendar.DAY_OF_MONTH, 1);
            // Steps back at most six days: with Monday first and the 1st on a Wednesday, the grid
            // starts two days earlier.
            while (first.get(Calendar.DAY_OF_WEEK) != firstDayType)
                first.add(Calendar.DATE, -1);
            // Days outside this month are drawn grey.
            month = date.get(Calendar.MONTH);
            setDateRange(first, date);
        }

        public Calendar getSelected() {
            return getSelectedDate();
        }

        @Override
        protected void flip(boolean next) {
            Calendar target = getSelectedDate();
            // Calendar.add keeps the day inside the new month, so the 31st plus one month into a
            // 30-day month lands on the 30th.
            target.add(Calendar.MONTH, next ? 1 : -1);
            if (next)
                scrollToNext(target, false);
            else
                scrollToPrevious(target, false);
        }
    }

    private MonthScrollView parent;
    private int firstDayType = Calendar.MONDAY;
    private WeekPage.OnDateChangeListener listener;

    public DateStrip(Context context, int rowHeight) {
        super(context);
        // Two pages, and slideTo fills whichever one follows the shown page.
        addView(new MonthPage(context, rowHeight));
        addView(new MonthPage(context, rowHeight));
        getCurrentView().showMonth(Calendar.getInstance());
    }

    public void setParent(MonthScrollView parent) {
        this.parent = parent;
    }

    public void setFirstDayType(int firstDayType) {
        this.firstDayType = firstDayType;
        // Only the shown page is relaid, and the hidden one picks up the new first day when
        // slideTo next fills it.
        getCurrentView().showMonth(getCurrentView().getSelected());
    }

    public void setOnDateChangedListener(WeekPage.OnDateChangeListener listener) {
        this.listener = listener;
        // Both pages need the listener, since either may be on screen after a slide.
        for (int i = 0; i < getChildCount(); i++)
            ((MonthPage) getChildAt(i)).setOnDateChange(listener);
    }

    @Override
    public MonthPage getCurrentView() {
        return (MonthPage) super.getCurrentView();
    }

    public void setSelectedDate(Calendar date) {
        MonthPage page = getCurrentView();
        // A six-week grid also shows days of the neighbouring months, so the month check makes
        // such a date switch the grid to its month rather than just highlight it in an edge row.
        if (page.month == date.get(Calendar.MONTH) && page.containsDate(date))
            page.setSelected(date);
        else
            page.showMonth(date);
    }

    public void scrollToNext(Calendar date, boolean force) {
        slideTo(date, force, true);
    }

    public void scrollToPrevious(Calendar date, boolean force) {
        slideTo(date, force, false);
    }

    /** Slides in the month of date; unless forced by the caller, tells the listener of the new date. */
    private void slideTo(Calendar date, boolean force, boolean next) {
        // With two pages this is the hidden one.
        MonthPage page = (MonthPage) getChildAt((getDisplayedChild() + 1) % getChildCount());
        page.showMonth(date);
        setInAnimation(next ? SlideAnimations.NEXT_IN : SlideAnimations.PREV_IN);
        setOutAnimation(next ? SlideAnimations.NEXT_OUT : SlideAnimations.PREV_OUT);
        showNext();
        if (!force && listener != null)
            listener.onDateChanged((Calendar) date.clone(), false);
    }

    public void reload() {
        // Both pages reread their marks, not just the shown one.
        for (int i = 0; i < getChildCount(); i++)
            ((MonthPage) getChildAt(i)).refreshViews();
    }
}

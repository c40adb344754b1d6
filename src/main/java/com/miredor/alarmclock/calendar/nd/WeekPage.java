/*
 * Draws a grid of days, one row as a week strip or six when MonthPage sets rows, starting from a
 * first day truncated to midnight. setDateRange fixes that range and rereads the schedule and
 * birthday marks for it. onDraw places each cell from its index, and dateAt maps a touch back to
 * the same cell's date. Taps and week swipes both report through OnDateChangeListener, with
 * manualSelect true only for taps, and a week swipe fills the flipper's other page and reports
 * through that page's listener.
 */
package com.miredor.alarmclock.calendar.nd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.miredor.alarmclock.calendar.holiday.HolidayDatabase;

import java.util.Calendar;
import java.util.Date;

import app.alarm.LunarCalendar;
import app.alarm.data.ScheduleRepository;
import app.notify.WeekCalendarNotifier;
import app.schedule.OccurrenceMarker;
import birthday.data.BirthdayDao;
import util.DateUtils;
import util.SlideAnimations;

/**
 * Rows of seven days from a first day: the day, its festival, solar term or lunar day, a rest (休) or work
 * (班) mark and a dot on days with schedules or birthdays. A tap selects a day; a sideways swipe
 * moves a week in the flipper.
 */
public class WeekPage extends View {

    public interface OnDateChangeListener {
        /**
         * manualSelect is true for a tap on a day and false when a flip moved the selection.
         */
        void onDateChanged(Calendar date, boolean manualSelect);
    }

    private final WeekViewFlipper flipper;
    private final int rowHeight;
    /**
     * Rows shown, and MonthPage sets six.
     */
    int rows = 1;
    /**
     * Zero-based month whose days are drawn dark, and -1 draws every day dark.
     */
    int month = -1;
    private Calendar firstDay = Calendar.getInstance();
    private Calendar selected = Calendar.getInstance();
    /**
     * One flag per slot, filled by refreshViews; empty until then, so no dots are drawn.
     */
    private boolean[] scheduleMarks = new boolean[0];
    private boolean[] birthdayMarks = new boolean[0];
    OnDateChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final GestureDetector detector;

    public WeekPage(Context context, WeekViewFlipper flipper, int rowHeight) {
        super(context);
        this.flipper = flipper;
        this.rowHeight = rowHeight;
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claims the touch so the detector goes on to report the tap or fling.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap outside the rows gives null and is ignored.
                Calendar date = dateAt(e.getX(), e.getY());
                if (date != null) {
                    // dateAt returns a fresh copy, so it is kept without cloning.
                    selected = date;
                    invalidate();
                    if (listener != null)
                        listener.onDateChanged((Calendar) date.clone(), true);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only mostly horizontal flings flip, and a leftward one (negative velocity) goes
                // to the next week. Vertical ones return false so the event falls through to View.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    flip(velocityX < 0);
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnDateChange(OnDateChangeListener listener) {
        this.listener = listener;
    }

    public void setDateRange(Calendar first, Calendar selectedDate) {
        firstDay = (Calendar) first.clone();
        // Truncated to midnight so every day stepped from it in onDraw and dateAt also starts at
        // midnight.
        firstDay.set(Calendar.HOUR_OF_DAY, 0);
        firstDay.set(Calendar.MINUTE, 0);
        firstDay.set(Calendar.SECOND, 0);
        firstDay.set(Calendar.MILLISECOND, 0);
        selected = (Calendar) selectedDate.clone();
        refreshViews();
    }

    public boolean containsDate(Calendar date) {
        // With six rows, offsets 0 to 41 from the first day are inside, and a week strip takes 0
        // to 6.
        int days = DateUtils.daysBetween(firstDay, date);
        return days >= 0 && days < rows * 7;
    }

    public void setSelected(Calendar date) {
        selected = (Calendar) date.clone();
        invalidate();
    }

    public Calendar getSelectedDate() {
        // Returns a copy, so MonthPage.flip can add a month to it without moving the highlight.
        return (Calendar) selected.clone();
    }

    /** Rereads the schedule and birthday marks of the shown days. */
    public void refreshViews() {
        Calendar last = (Calendar) firstDay.clone();
        // Last shown day: the first day plus rows*7-1, so a month grid spans the first day to 41
        // days later.
        last.add(Calendar.DATE, rows * 7 - 1);
        Date start = firstDay.getTime();
        scheduleMarks = new OccurrenceMarker().markDays(
                new ScheduleRepository(getContext()).getAllEvents(), start, rows * 7);
        birthdayMarks = BirthdayDao.getInstance(getContext()).getMarks(start, last.getTime());
        invalidate();
    }

    /** Shows the next (or previous) week in the flipper and selects the same weekday there. */
    protected void flip(boolean next) {
        int days = next ? 7 : -7;
        Calendar first = (Calendar) firstDay.clone();
        first.add(Calendar.DATE, days);
        Calendar target = (Calendar) selected.clone();
        target.add(Calendar.DATE, days);
        // The flipper's hidden page; MonthPage passes no flipper and overrides this method.
        WeekPage page = (WeekPage) flipper.getNextView();
        page.setDateRange(first, target);
        flipper.setInAnimation(next ? SlideAnimations.NEXT_IN : SlideAnimations.PREV_IN);
        flipper.setOutAnimation(next ? SlideAnimations.NEXT_OUT : SlideAnimations.PREV_OUT);
        flipper.animateToNext(null);
        // Reported through the incoming page's listener with manualSelect false.
        if (page.listener != null)
            page.listener.onDateChanged((Calendar) target.clone(), false);
    }

    Calendar dateAt(float x, float y) {
        // Width is floored at 1 so an unmeasured view doesn't divide by zero; at width 700, x=350
        // gives column 3.
        int column = (int) (x * 7 / Math.max(getWidth(), 1));
        int row = (int) (y / rowHeight);
        // Column 7 arises only for x at the right edge, and rows past the last are outside.
        if (column < 0 || column > 6 || row < 0 || row >= rows)
            return null;
        Calendar date = (Calendar) firstDay.clone();
        date.add(Calendar.DATE, row * 7 + column);
        return date;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to View's handling when the detector didn't consume the event.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always rows*rowHeight, while width takes whatever the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rows * rowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        Calendar day = (Calendar) firstDay.clone();
        for (int i = 0; i < rows * 7; i++, day.add(Calendar.DATE, 1)) {
            // Cell i sits in column i%7 and row i/7, and cx is the column's centre.
            float cx = (i % 7 + 0.5f) * cellWidth;
            float top = (i / 7) * rowHeight;
            boolean isSelected = DateUtils.isSameDay(day, selected);
            boolean inMonth = month < 0 || day.get(Calendar.MONTH) == month;
            if (isSelected) {
                paint.setColor(0xFFFF6B5B);
                // Radius is half the cell's smaller side less 2dp, so the circle fits the cell.
                canvas.drawCircle(cx, top + rowHeight / 2f, Math.min(cellWidth, rowHeight) / 2f - 2 * density, paint);
            }
            int year = day.get(Calendar.YEAR);
            int monthOfYear = day.get(Calendar.MONTH) + 1;
            int dayOfMonth = day.get(Calendar.DAY_OF_MONTH);
            // Selected days are white on the circle, others dark in the month and light grey
            // outside it.
            int textColor = isSelected ? Color.WHITE : inMonth ? 0xFF333333 : 0xFFBBBBBB;
            paint.setColor(textColor);
            paint.setTextSize(16 * density);
            canvas.drawText(String.valueOf(dayOfMonth), cx, top + rowHeight * 0.45f, paint);
            LunarCalendar lunar = new LunarCalendar(day);
            String holiday = WeekCalendarNotifier.getDayLabel(getContext(), (Calendar) day.clone(), lunar);
            // Labels that end in 月 or equal the lunar day name keep the day's colour, and any
            // other label is drawn red unless the day is selected.
            if (!isSelected && !holiday.endsWith("月") && !holiday.equals(LunarCalendar.getLunarDayName(lunar.getLunarDay())))
                paint.setColor(0xFFFF6B5B);
            paint.setTextSize(10 * density);
            canvas.drawText(holiday, cx, top + rowHeight * 0.75f, paint);
            int dayType = HolidayDatabase.getDayType(year, monthOfYear, dayOfMonth);
            if (dayType != 0) {
                // Type 1 is a rest day (休, green) and any other non-zero type a work day (班,
                // grey), both in the cell's top-right corner.
                paint.setColor(isSelected ? Color.WHITE : dayType == 1 ? 0xFF4CAF50 : 0xFF888888);
                canvas.drawText(dayType == 1 ? "休" : "班", cx + cellWidth / 2 - 8 * density, top + 12 * density, paint);
            }
            // One dot marks a schedule, a birthday or both.
            if (mark(scheduleMarks, i + 1) || mark(birthdayMarks, i + 1)) {
                paint.setColor(isSelected ? Color.WHITE : 0xFF2196F3);
                canvas.drawCircle(cx, top + rowHeight - 6 * density, 2 * density, paint);
            }
        }
    }

    private static boolean mark(boolean[] marks, int slot) {
        // A slot past the array's end counts as unmarked, so short or empty arrays draw no dot.
        return slot < marks.length && marks[slot];
    }
}

package com.miredor.alarmclock.calendar.nd;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentManager;

import java.util.Calendar;

import util.ScreenUtils2;

/**
 * The month grid (DateStrip, id 12) above the day panel (DayInfoView). Scrolled up by five rows the month is
 * collapsed to one week and the week strip shows instead.
 */
public class MonthScrollView extends ScrollView {

    public interface MonthScrollListener {
        void onScrollChanged(int x, int y, int oldX, int oldY);

        void onPanelToggled(boolean opened);

        void onScrollStarted(int x, int y, boolean seemsScrolling, boolean jumping);

        void onScrollSettled(boolean atTop);
    }

    private final int rowHeight;
    private final DateStrip dateStrip;
    private final FrameLayout infoLayout;
    private final DayInfoView dayInfoView;
    private final int handleHeight;
    private MonthScrollListener listener;
    private boolean panelOpened;

    public MonthScrollView(Context context, FragmentManager fragmentManager) {
        super(context);
        setVerticalScrollBarEnabled(false);
        rowHeight = ScreenUtils2.getWeekItemHeight(context);
        handleHeight = (int) (8 * ScreenUtils2.getDensity(context));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        dateStrip = new DateStrip(context, rowHeight);
        dateStrip.setId(12);
        content.addView(dateStrip, LinearLayout.LayoutParams.MATCH_PARENT, rowHeight * 6);
        content.addView(new FrameLayout(context), LinearLayout.LayoutParams.MATCH_PARENT, handleHeight);
        infoLayout = new FrameLayout(context);
        dayInfoView = new DayInfoView(context);
        infoLayout.addView(dayInfoView);
        content.addView(infoLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(content);
    }

    public void setOnScrollChangedListener(MonthScrollListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return getScrollY() < getScrollRange();
    }

    /** The scroll that collapses the month to its last row. */
    public int getScrollRange() {
        return rowHeight * 5;
    }

    /** The day panel is at least this tall and grows with its rows, which this view scrolls to. */
    public void setInfoHeight(int height) {
        infoLayout.setMinimumHeight(Math.max(height, 0));
        infoLayout.requestLayout();
    }

    /** The height between the month grid and the day panel. */
    public int getHandleHeight() {
        return handleHeight;
    }

    public void setMonth(Calendar date) {
        dateStrip.setSelectedDate(date);
        dayInfoView.setDate(date);
    }

    public void updateFirstDay(Context context) {
        int firstDay = context.getSharedPreferences("first_day", Context.MODE_PRIVATE).getInt("first_day", 0);
        dateStrip.setFirstDayType(firstDay == 0 ? Calendar.MONDAY : Calendar.SUNDAY);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener == null)
            return;
        listener.onScrollChanged(x, y, oldX, oldY);
        boolean opened = y >= getScrollRange();
        if (opened != panelOpened) {
            panelOpened = opened;
            listener.onPanelToggled(opened);
        }
    }
}

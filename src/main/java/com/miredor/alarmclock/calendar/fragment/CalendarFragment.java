/*
 * Shows a calendar screen in which three date views stay in step: a DateStrip inside a
 * MonthScrollView, a two-page WeekViewFlipper wrapped in a SwipeWeekLayout row that is shown when
 * the month panel is toggled open, and a title with the year and month. selectedDate is the shared
 * state: each view's date-change listener copies the new date into it and then pushes it to the
 * other views through syncPickerDate, syncWeekView, syncMonthView and updateTitle. onCreate must
 * run first to set context and density; onCreateView then inflates the layout and calls
 * setupViews, and a one-shot layout listener later re-sizes the month view once real heights are
 * known. Scrolling the month view moves or hides the week date row and the back-to-today button.
 */
package com.miredor.alarmclock.calendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.miredor.alarmclock.calendar.AllEdit;
import com.miredor.alarmclock.calendar.nd.DateStrip;
import com.miredor.alarmclock.calendar.nd.MainFrame;
import com.miredor.alarmclock.calendar.nd.MonthScrollView;
import com.miredor.alarmclock.calendar.nd.WeekPage;
import com.miredor.alarmclock.calendar.nd.WeekViewFlipper;
import com.miredor.alarmclock.calendar.schedule.ScheduleList;
import com.miredor.alarmclock.calendar.view.BaseCalendarFragment;
import com.miredor.alarmclock.calendar.view.picker.DatePickerDialog2;

import app.alarm.LunarCalendar;

import prefs.AppPrefs;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;

import util.DateUtils;
import util.ScreenUtils2;
import util.SlideAnimations;

import helper.ActivityHelper;
import com.miredor.alarmclock.calendar.holiday.HolidayDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarFragment extends BaseCalendarFragment {

    /**
     * 设置首日的sp文件
     */
    public static final String FIRST_DAY_PREFS = "first_day";
    public static final String FIRST_DAY_KEY = "first_day";
    /**
     * Stored value under FIRST_DAY_KEY; a missing key counts as Monday, and getFirstDayType turns
     * the value into a Calendar day constant.
     */
    public static final int FIRST_DAY_MONDAY = 0;
    public static final int FIRST_DAY_SUNDAY = 1;
    /**
     * Set in onCreateView; it is null until then, which onHiddenChanged checks before touching
     * views.
     */
    View rootView;
    //上部分
    private TextView backTodayButton;
    private TextView allScheduleButton;
    private LinearLayout titleLayout;
    FrameLayout bottomContainer;
    private MonthScrollView monthScrollView;
    private WeekViewFlipper weekViewFlipper;
    private DateStrip dateStrip;
    private MainFrame mainFrame;
    //下部分日历
    LinearLayout weekDateLayout;
    //星期
    LinearLayout weekHeaderLayout;
    //月
    private TextView monthText;
    private TextView lunarText;
    /**
     * viewWidth and contentHeight first get screen-based estimates in computeSizes and are
     * overwritten with the main frame's measured size in the layout listener.
     */
    private int viewWidth;
    private int viewHeight;
    private int contentHeight;
    private int titleHeight;
    private int infoHeight;
    /**
     * Height of the week row and of its shadow frame, computed in setupViews.
     */
    private int weekRowHeight;
    /**
     * Snapshot taken once in setupViews; the scroll listener reads
     * monthScrollView.getScrollRange() live instead.
     */
    int scrollRange;
    float density;
    //是否响应日期选择
    boolean enabled = true;
    Context context;
    /**
     * Holds Calendar.MONDAY or Calendar.SUNDAY, not the 0/1 preference value, because the
     * week-start loops compare it with DAY_OF_WEEK.
     */
    int firstDayType;
    /**
     * Listeners replace it with a clone of the incoming date, so later changes to a view's own
     * Calendar object do not leak into it.
     */
    private Calendar selectedDate = Calendar.getInstance();
    /**
     * Tap in the week row: the week page already shows its own selection, so only the title, the
     * strip and the month view are updated.
     */
    WeekPage.OnDateChangeListener onWeekDateChange = new WeekPage.OnDateChangeListener() {
        @Override
        public void onDateChanged(Calendar date, boolean manualSelect) {
            selectedDate = (Calendar) date.clone();
            updateTitle();
            //年月日显示的面板
            syncPickerDate();
            syncMonthView();
        }
    };
    WeekPage.OnDateChangeListener onDayDateChange = new WeekPage.OnDateChangeListener() {
        @Override
        public void onDateChanged(Calendar date, boolean manualSelect) {
            // The date is taken as it is when the panel is collapsed, when the change did not come
            // from a tap, or when it stays in the same month. Example: selected March 30 and a tap
            // on April 2 in the expanded grid goes to selectDate, which scrolls the strip to
            // April.
            if (!monthScrollView.isExpanded() || !manualSelect
                    || date.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)) {
                selectedDate = (Calendar) date.clone();
                updateTitle();
                syncWeekView();
                syncMonthView();
            } else {
                selectDate(date, true);
            }
        }
    };
    /**
     * Distance of the old scroll position from the scroll range, never negative. Example: range
     * 600 gives 50 for oldY 650 and also for oldY 550.
     */
    int scrollOffset = 0;
    private MonthScrollView.MonthScrollListener onMonthScroll = new MonthScrollView.MonthScrollListener() {
        @Override
        public void onScrollChanged(int x, int y, int oldX, int oldY) {
            if (oldY >= monthScrollView.getScrollRange()) {
                scrollOffset = oldY - monthScrollView.getScrollRange();
            } else {
                scrollOffset = monthScrollView.getScrollRange() - oldY;
            }
            // The runnable runs on the next animation frame and reads scrollOffset then, so it
            // uses the latest value even if several scroll events came in between.
            ViewCompat.postOnAnimation(weekDateLayout, new Runnable() {
                @Override
                public void run() {
                    // Within the maximum distance the row follows the scroll by the same offset;
                    // beyond it the row is removed from layout.
                    if (scrollOffset <= ScreenUtils2.getMaxScrollDistance(getActivity())) {
                        weekDateLayout.setVisibility(View.VISIBLE);
                        weekDateLayout.scrollTo(0, scrollOffset);
                    } else {
                        weekDateLayout.setVisibility(View.GONE);
                    }
                }
            });
            // The back-to-today button may only show while the scroll position is at most 33 dp
            // past the range. Example: density 3 and range 600 give a limit of 699.
            if (oldY <= monthScrollView.getScrollRange() + (int) (density * 33))
                updateBackTodayVisibility();
            else
                backTodayButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPanelToggled(boolean opened) {
            if (opened) {
                // The week row and the weekday header appear and disappear together with the
                // panel.
                weekLayout.setVisibility(View.VISIBLE);
                weekHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                weekHeaderLayout.setVisibility(View.GONE);
                weekLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onScrollStarted(int x, int y, boolean seemsScrolling, boolean jumping) {
        }

        @Override
        public void onScrollSettled(boolean atTop) {
        }
    };
    private SwipeWeekLayout weekLayout;
    /**
     * Opens the date dialog on the selected year, zero-based month and day; an expanded panel goes
     * through selectDate, which can scroll the strip across months, and a collapsed one through
     * switchToDate with forced month sync and animation.
     */
    View.OnClickListener pickerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!enabled)
                return;
            //拿当前天
            final DatePickerDialog2 datePickerDialog2 = new DatePickerDialog2(context,
                    true, selectedDate.get(Calendar.YEAR),
                    selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DATE));
            datePickerDialog2.setOnDatePickedListener(new DatePickerDialog2.OnDatePickedListener() {
                @Override
                public void onDatePicked(DatePickerDialog2 dialog) {
                    if (monthScrollView.isExpanded())
                        selectDate(dialog.getSelectedDate(), true);
                    else
                        switchToDate(dialog.getSelectedDate(), true, true);
                }
            });
            datePickerDialog2.show();
        }
    };
    //回到今日
    View.OnClickListener backTodayClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (monthScrollView.isExpanded())
                selectDate(Calendar.getInstance(), true);
            else
                switchToDate(Calendar.getInstance(), true, true);
        }
    };
    //对应全部列表
    View.OnClickListener allScheduleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatService.onEvent(getContext(), "点击全部列表","点击全部列表");
            Intent intent = new Intent(getContext(),ScheduleList.class);
            intent.putExtra("birthdayList", true);
            startActivity(intent);
            // The transition override has to follow startActivity to apply to that start.
            getActivity().overridePendingTransition(com.miredor.alarmclock.R.anim.out_anim,
                    com.miredor.alarmclock.R.anim.enter_anim);
        }
    };

    /**
     * Any stored value other than FIRST_DAY_MONDAY gives Sunday. Example: 1 gives Calendar.SUNDAY,
     * and no stored value gives Calendar.MONDAY.
     */
    private int getFirstDayType(Context context) {
        int firstDay = context.getSharedPreferences(FIRST_DAY_PREFS,
                Context.MODE_PRIVATE).getInt(FIRST_DAY_KEY, FIRST_DAY_MONDAY);
        if (firstDay == FIRST_DAY_MONDAY) {
            return Calendar.MONDAY;
        }
        return Calendar.SUNDAY;
    }

    /**
     * Screen-based first estimates: width is screen width less 50 dp, height is screen height less
     * the status bar. Example: density 2 and a 1080 px wide screen give viewWidth 980.
     */
    private void computeSizes(ViewGroup container) {
        int width = ScreenUtils2.getScreenWidth(context) - (int) (density * 50);
        int heigth = ScreenUtils2.getScreenHeight(context);
        //真正可以画图的区域
        contentHeight = heigth - ScreenUtils2.getStatusBarHeight(context);
        //可以画图的宽度
        viewWidth = width;
    }

    /**
     * Binds the buttons, fills the title and rebuilds the weekday header; repeat calls replace the
     * click listeners and the header clears its old children first, so nothing is added twice.
     */
    private void findViews() {
        backTodayButton = (TextView) rootView.findViewById(com.miredor.alarmclock.R.id.back_today);
        allScheduleButton = (TextView) rootView.findViewById(com.miredor.alarmclock.R.id.all_schedule_list);
        backTodayButton.setOnClickListener(backTodayClick);
        allScheduleButton.setOnClickListener(allScheduleClick);
        monthText = (TextView) rootView.findViewById(com.miredor.alarmclock.R.id.month);
        lunarText = (TextView) rootView.findViewById(com.miredor.alarmclock.R.id.lunar_text);
        // Needs monthText, lunarText and backTodayButton, because updateTitle also updates the
        // back-to-today button, so it comes after the three lookups.
        updateTitle();
        monthText.setOnClickListener(pickerClick);

        lunarText.setOnClickListener(pickerClick);
        //星期一，星期二
        buildWeekHeader(firstDayType);
    }

    /*初始化视图*/
    private void setupViews() {
        //一星期的第一天定义
        firstDayType = getFirstDayType(context);
        //标题渠道
        titleLayout = (LinearLayout)rootView.findViewById(com.miredor.alarmclock.R.id.title_layout);
        //底部星期的渠道
        weekDateLayout = (LinearLayout)rootView.findViewById(com.miredor.alarmclock.R.id.week_date_layout);
        FrameLayout weekFrameLayout = (FrameLayout)rootView.findViewById(com.miredor.alarmclock.R.id.week_layout);
        monthScrollView = new MonthScrollView(context, getChildFragmentManager());
        monthScrollView.setOnScrollChangedListener(onMonthScroll);
        // Clearing first keeps a recreated view from holding two month views.
        bottomContainer.removeAllViews();
        //放置到bottomContainer里面
        bottomContainer.addView(monthScrollView);
        //周显示的 容器,selectedDate整个显示的用
        weekViewFlipper = new WeekViewFlipper(context);
        //添加今天一周
        weekViewFlipper.addPage(createWeekView());
        // Two pages: the one shown and a spare that switchToDate fills with the target week before
        // flipping to it.
        weekViewFlipper.addPage(createWeekView());
        // Example: a default week height of 150 px at density 3 gives 150 + 24 = 174 px.
        weekRowHeight = ScreenUtils2.getDefaultWeekHeight(context) + (int) (density * 8);
        FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                weekRowHeight);
        weekLayout = new SwipeWeekLayout(context);

        weekLayout.removeAllViews();
        weekLayout.addView(weekViewFlipper, viewParams);
        // Hidden until onPanelToggled makes it visible.
        weekLayout.setVisibility(View.INVISIBLE);
        weekLayout.setBackgroundResource(com.miredor.alarmclock.R.drawable.shape_corner_week_down);
        FrameLayout.LayoutParams shadowParams  = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                weekRowHeight);
        // 10 dp side margins inset the row inside its frame.
        shadowParams.setMargins((int) (10 * density), 0,(int) (10 * density), 0);
        weekFrameLayout.removeAllViews();
        weekFrameLayout.addView(weekLayout, shadowParams);
        //找到日期条,其 id 为 12
        dateStrip = (DateStrip) monthScrollView.findViewById(12);
        dateStrip.setParent(monthScrollView);
        dateStrip.setFirstDayType(firstDayType);
        dateStrip.setOnDateChangedListener(onDayDateChange);
        //算出日历高宽度
        computeSizes(mainFrame);
        scrollRange = monthScrollView.getScrollRange();
        //回到今天,全部日程等设置点击事件
        findViews();
        // The listener reads titleLayout, so it is registered after the layout has been looked up.
        setupLayoutListener();
        ImageView addScheduleBt = (ImageView)rootView.findViewById(com.miredor.alarmclock.R.id.add_schedule_bt);
        // Opens the schedule editor at the selected date's time in milliseconds, with request code
        // 123.
        addScheduleBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到创建日程起来
                Intent intent = new Intent(context,AllEdit.class);
                intent.putExtra("startTime",selectedDate.getTimeInMillis());
                intent.putExtra("form_guide_in", true);
                ActivityHelper.fromView(v).startActivityForResult(intent,123);
            }
        });

    }

    /**
     * INVISIBLE keeps the button's space in the layout while it is hidden.
     */
    private void updateBackTodayVisibility() {
        Calendar today = Calendar.getInstance();
        if (DateUtils.isSameDay(selectedDate, today))
            backTodayButton.setVisibility(View.INVISIBLE);
        else
            backTodayButton.setVisibility(View.VISIBLE);
    }

    /**
     * Compares the strip's current selection, or today when the target is today, with
     * selectedDate; if their months differ the strip scrolls forward or back toward the target
     * before selectedDate is replaced, otherwise the strip just gets the new selection. The title,
     * week row and month view follow in every case.
     */
    private void selectDate(Calendar date, boolean force) {
        Calendar currentDateTime = dateStrip.getCurrentView().getSelected();
        Calendar today = Calendar.getInstance();
        if (DateUtils.isSameDay(date, today))
            currentDateTime = (Calendar) date.clone();
        if (!DateUtils.isSameMonth(currentDateTime, selectedDate)) {
            // Direction comes from the strip's date compared with the old selectedDate. Example:
            // old March 30 and strip on April 2 give scrollToNext.
            if (currentDateTime.after(selectedDate))
                dateStrip.scrollToNext(date, force);
            else
                dateStrip.scrollToPrevious(date, force);
            selectedDate = (Calendar) date.clone();
        } else {
            selectedDate = (Calendar) date.clone();
            syncPickerDate();
        }
        updateTitle();
        syncWeekView();
        syncMonthView();
    }

    /**
     * Waits for the first layout pass in which both the title and the main frame have a real
     * height, records the measured sizes, and removes itself so this runs once.
     */
    private void setupLayoutListener() {
        titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // A zero height means layout has not happened yet; returning keeps the
                        // listener registered for the next pass.
                        if (titleLayout.getHeight() == 0 || mainFrame.getHeight() == 0)
                            return;
                        titleHeight = titleLayout.getHeight();
                        viewWidth = mainFrame.getWidth();
                        contentHeight = mainFrame.getHeight();
                        // Before API 16 only the older method name exists for removing the
                        // listener.
                        if (Build.VERSION.SDK_INT < 16)
                            titleLayout.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        else
                            titleLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        // Example: contentHeight 1600 and titleHeight 200 give infoHeight 1400.
                        // The month view then also subtracts the week header height and
                        // getHandleHeight().
                        infoHeight = contentHeight - titleHeight ;

                        // Posting moves the re-measure out of the layout pass that fired this
                        // callback.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The month view's info area excludes the default week height and
                                // the drag handle, while the view itself is measured at the full
                                // infoHeight.
                                monthScrollView.setInfoHeight(infoHeight -
                                        ScreenUtils2.getDefaultWeekHeight(context) -
                                        monthScrollView.getHandleHeight());
                                monthScrollView.measure(
                                        View.MeasureSpec.makeMeasureSpec(viewWidth,
                                                View.MeasureSpec.EXACTLY),
                                        View.MeasureSpec.makeMeasureSpec(infoHeight,
                                                View.MeasureSpec.EXACTLY));
                                monthScrollView.requestLayout();
                            }
                        });
                    }
                });
    }

    private void syncPickerDate() {
        dateStrip.setSelectedDate(selectedDate);
    }

    /**
     * If the shown week already contains selectedDate only the selection moves; otherwise the same
     * page is reset to the week that contains it, with no flip and no animation.
     */
    private void syncWeekView() {
        WeekPage weekView = (WeekPage) weekViewFlipper.getCurrentView();
        if (weekView.containsDate(selectedDate)) {
            weekView.setSelected(selectedDate);
        } else {
            Calendar firstDayForWeek = (Calendar) selectedDate.clone();
            // Steps back one day at a time until the weekday equals firstDayType, at most six
            // steps. Example: Monday first and Thursday, March 14, 2024 take three steps back to
            // Monday, March 11.
            while (firstDayForWeek.get(Calendar.DAY_OF_WEEK) != firstDayType) {
                firstDayForWeek.add(Calendar.DAY_OF_YEAR, -1);
            }
            weekView.setDateRange(firstDayForWeek, selectedDate);
        }
    }

    /**
     * Fills seven equal cells, all with the same weight, in an order set by firstDayType; any
     * value other than Calendar.MONDAY gives a Sunday-first order.
     */
    private void buildWeekHeader(int firstDayType) {
        weekHeaderLayout = (LinearLayout) rootView.findViewById(com.miredor.alarmclock.R.id.weeks);
        weekHeaderLayout.removeAllViews();
        weekHeaderLayout.setBackgroundColor(context.getResources().getColor(com.miredor.alarmclock.R.color.white));

        String[] weekdays = new String[7];
        if (firstDayType == Calendar.MONDAY) {
            weekdays[0] = "一";
            weekdays[1] = "二";
            weekdays[2] = "三";
            weekdays[3] = "四";
            weekdays[4] = "五";
            weekdays[5] = "六";
            weekdays[6] = "日";
        } else {
            weekdays[0] = "日";
            weekdays[1] = "一";
            weekdays[2] = "二";
            weekdays[3] = "三";
            weekdays[4] = "四";
            weekdays[5] = "五";
            weekdays[6] = "六";
        }

        for (int i = 0; i < 7; i++) {
            TextView weekDayView = new TextView(context);
            weekDayView.setIncludeFontPadding(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 0.1F;
            // A single float argument sets the size in sp.
            weekDayView.setTextSize(15);
            weekDayView.setText(weekdays[i]);
            weekDayView.setTextColor(context.getResources().getColor(com.miredor.alarmclock.R.color.main_text_color));
            weekDayView.setLayoutParams(params);
            weekDayView.setGravity(Gravity.CENTER);
            weekHeaderLayout.addView(weekDayView);
        }
    }

    /**
     * Used while the panel is collapsed. The old selection is read before selectedDate changes so
     * that it can set the slide direction; a date in the shown week only moves the selection,
     * while any other date fills the spare page with its week and flips to it.
     */
    private void switchToDate(Calendar date, final boolean force,
                              final boolean showAnimation) {
        WeekPage currentWeekPage = (WeekPage) weekViewFlipper.getCurrentView();
        WeekPage nextWeekPage = (WeekPage) weekViewFlipper.getNextView();
        Calendar oldTime = currentWeekPage.getSelectedDate();
        selectedDate = (Calendar) date.clone();
        updateTitle();
        syncPickerDate();
        if (currentWeekPage.containsDate(date)) {
            currentWeekPage.setSelected(date);
            // Here the month view is synced only when forced.
            if (force)
                syncMonthView();
        } else {
            Calendar firstDayForWeek = (Calendar) date.clone();
            while (firstDayForWeek.get(Calendar.DAY_OF_WEEK) != firstDayType) {
                firstDayForWeek.add(Calendar.DAY_OF_YEAR, -1);
            }
            nextWeekPage.setDateRange(firstDayForWeek, date);
            if (showAnimation) {
                // A later date slides the new week in from the side used for next, an earlier or
                // equal one from the side used for previous.
                if (date.after(oldTime)) {
                    weekViewFlipper.setInAnimation(SlideAnimations.NEXT_IN);
                    weekViewFlipper.setOutAnimation(SlideAnimations.NEXT_OUT);
                } else {
                    weekViewFlipper.setInAnimation(SlideAnimations.PREV_IN);
                    weekViewFlipper.setOutAnimation(SlideAnimations.PREV_OUT);
                }
                weekViewFlipper.animateToNext( new Runnable() {
                    @Override
                    public void run() {
                        // With animation, the month sync waits for the flip to finish and still
                        // depends on force.
                        if (force)
                            syncMonthView();
                    }
                });
            } else {
                // Without animation the flip is immediate and the month view is always synced.
                weekViewFlipper.snapToNext();
                syncMonthView();
            }
        }
    }

    /**
     * Frame around the week row that watches the touches passing through it for a downward fling,
     * which scrolls the month view back to the top.
     */
    class SwipeWeekLayout extends  FrameLayout {
        private float minVelocity;
        private float minDistance;
        private GestureDetectorCompat gestureDetector;
        public SwipeWeekLayout(Context context) {
            super(context);
            initGestures(context);
        }

        private void initGestures(Context context) {
            gestureDetector = new GestureDetectorCompat(context, new FlingListener());
            float density = context.getResources().getDisplayMetrics().density;
            // Minimum fling speed taken from ViewConfiguration and scaled by density.
            minVelocity = ViewConfiguration.getMinimumFlingVelocity()
                    * density;
            // Example: density 3 gives 150 px of travel needed.
            minDistance = 50 * density;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // The detector only observes; the event is still dispatched as usual, so taps reach
            // the week pages.
            gestureDetector.onTouchEvent(event);
            return super.dispatchTouchEvent(event);
        }

        @Override
        public void setBackgroundColor(int color) {
            super.setBackgroundColor(color);
        }

        @Override
        @Deprecated
        public void setBackgroundDrawable(Drawable background) {
            super.setBackgroundDrawable(background);
        }

        class FlingListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A positive velocityY is downward; the fling must be fast enough and must have
                // moved more than minDistance since the down event.
                if (velocityY > 0
                        && velocityY > minVelocity
                        && e2.getY() - e1.getY() > minDistance) {
                    monthScrollView.smoothScrollTo(0,0);
                }
                // The return value only matters to the detector, because dispatchTouchEvent
                // ignores it.
                return true;
            }
        }
    }

    /**
     * Creates a page with a transparent background that shows the week containing selectedDate,
     * with that day selected, and reports taps to onWeekDateChange.
     */
    public View createWeekView() {
        WeekPage weekView = new WeekPage(context, weekViewFlipper,
                ScreenUtils2.getWeekItemHeight(context));
        weekView.setBackgroundColor(0);
        Calendar date = (Calendar) selectedDate.clone();
        Calendar firstDayForWeek = (Calendar) (date.clone());
        while (firstDayForWeek.get(Calendar.DAY_OF_WEEK) != firstDayType) {
            firstDayForWeek.add(Calendar.DAY_OF_YEAR, -1);
        }
        weekView.setDateRange(firstDayForWeek, date);
        weekView.setOnDateChange(onWeekDateChange);
        return weekView;
    }

    /**
     * Redraws the views and resets the month without reloading data; refreshWeekViews does the
     * reloading.
     */
    public void refresh() {
        updateTitle();
        dateStrip.invalidate();
        weekViewFlipper.getCurrentView().invalidate();
        syncMonthView();
    }

    /**
     * Reloads the strip and both week pages, including the hidden spare, so a later flip does not
     * show old content.
     */
    public void refreshWeekViews() {
        dateStrip.reload();
        ((WeekPage) weekViewFlipper.getCurrentView()).refreshViews();
        ((WeekPage) weekViewFlipper.getNextView()).refreshViews();
    }

    public void syncMonthView() {
        monthScrollView.setMonth(selectedDate);
    }

    public void updateTitle() {
        // Uses the default locale. Example: March 2024 is shown as 2024年3月.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月");
        monthText
                .setText(dateFormat.format(selectedDate.getTime())
                        .toString());


        HolidayDatabase holidayDatabase = new HolidayDatabase(getContext());
        Calendar date = selectedDate;
        int nowYear = date.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March gives 2 and the holiday lookups get 3.
        int nowMonth = date.get(Calendar.MONTH) + 1;
        int nowDay = date.get(Calendar.DAY_OF_MONTH);

        String xz =  HolidayDatabase.getHoliday(nowYear,nowMonth,nowDay);
        String sunStr = HolidayDatabase.getLunarYearName(nowYear,nowMonth,nowDay)+getString(com.miredor.alarmclock.R.string.nian);
        LunarCalendar lunarCalendar = new LunarCalendar(selectedDate);
        String lunarStr = lunarCalendar.formatLunarDateFull();
        // The text is built from the holiday, the lunar year name followed by the year string, and
        // the full lunar date, and the view is then hidden.
        lunarText.setText(xz+sunStr+lunarStr);
        lunarText.setVisibility(View.GONE);

        // Every title update also refreshes the back-to-today button, so each path that calls
        // updateTitle keeps that button in step.
        updateBackTodayVisibility();
    }

    /**
     * Rereads the preference and passes it to the strip, the month view, the weekday header and
     * the week row.
     */
    public void onFirstDayChanged() {
        firstDayType = getFirstDayType(context);
        dateStrip.setFirstDayType(firstDayType);
        monthScrollView.updateFirstDay(context);
        buildWeekHeader(firstDayType);
        // Only the shown week page is reset here; switchToDate sets the spare page's range before
        // any flip.
        Calendar firstDayForWeek = (Calendar) selectedDate.clone();
        while (firstDayForWeek.get(Calendar.DAY_OF_WEEK) != firstDayType) {
            firstDayForWeek.add(Calendar.DAY_OF_YEAR, -1);
        }
        ((WeekPage) weekViewFlipper.getCurrentView()).setDateRange(firstDayForWeek, selectedDate);
    }

    /** Schedules or birthdays changed: the marks and the shown days are read again. */
    public void onReady() {
        // The data is reloaded first, so the redraws that follow use it.
        refreshWeekViews();
        refresh();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and density are set here because onCreateView and setupViews read both.
        this.context = getActivity();
        Resources resources = getResources();
        density = resources.getDisplayMetrics().density;
        AppPrefs prefs = new AppPrefs(context);
        if (prefs.getDataVersion() < 2) {
            prefs.setDataVersion(2);

        }
    }

    /**
     * mainFrame and bottomContainer must be found before setupViews, which adds the month view
     * into the container and sizes against the frame.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(com.miredor.alarmclock.R.layout.my_list_layout, container, false);
        mainFrame = (MainFrame) rootView.findViewById(com.miredor.alarmclock.R.id.main_frame);
        bottomContainer = (FrameLayout) mainFrame.findViewById(com.miredor.alarmclock.R.id.bottom_layout);
        setupViews();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again rebinds the buttons, refreshes the title, and rebuilds the week
        // header from the current firstDayType. Shown before its view exists (the host's onCreate),
        // it waits: onCreateView does the same.
        if (!hidden && rootView != null)
            findViews();
    }
}

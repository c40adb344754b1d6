/*
 * Drives the schedule detail screen. The constructor reads the schedule id and the tapped
 * occurrence time from the launching intent, loads the schedule through the loader, and
 * refreshView pushes each part of it to the view. User actions (delete, complete, countdown,
 * share) edit the shared schedule field, save it through ScheduleRepository, refresh its alarms
 * and then redraw the affected view parts. Dialog choices come back as indices to onAlarmSelected
 * and onRepeatSelected, and each index means whatever the matching click handler put at that
 * position when it built the option list from the same schedule and occurrence date.
 */
package com.miredor.alarmclock.calendar.mvp.schedulepreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.alarm.data.AlarmStore;
import app.alarm.data.Reminder;
import app.alarm.data.ScheduleRepository;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.schedule.ScheduleActivity;

import model.Schedule;

import util.DateUtils;
import util.StringUtils;

import loader.ScheduleLoader;

import app.calendar.AlarmUpdater;
import app.calendar.ReminderHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SchedulePreviewPresenter implements SchedulePreviewContract.Presenter {
    /**
     * Time of the occurrence the screen was opened for, taken from the REPEAT_START_TIME extra, or
     * Long.MIN_VALUE when that extra is absent. Repeating-schedule actions use its date as "this
     * occurrence".
     */
    private long repeatStartTime;
    /**
     * Stays 0 when the intent carries no "id" extra.
     */
    private long scheduleId;

    public SchedulePreviewContract.View2 view;
    private ScheduleBundle bundle;
    public SchedulePreviewContract.Loader loader;
    /**
     * Set only by loadData's success callback. Most methods read it without a null check, so they
     * need a successful load first.
     */
    public Schedule schedule;
    public List<Reminder> reminders;


    private ScheduleRepository store;
    private AlarmStore helper;

    public Context context;

    // countdown mode of the loaded schedule, set in applyMode()
    private int mode;

    public SchedulePreviewPresenter() {
    }

    private void initTitle() {
        view.setTitle("日程详情");
    }

    private void doNothing() {
    }

    /**
     * Order matters here: the ids must be read before the loader is built, and loadData must have
     * filled schedule before the starttime_changed result, which reads it.
     */
    public SchedulePreviewPresenter(SchedulePreviewContract.View2 view, Context context, Intent intent) {
        this.view = view;
        this.context = context;
        view.setPresenter(this);
        store = new ScheduleRepository(context);
        helper = new AlarmStore();

        if (intent != null) {
            if (intent.hasExtra("id")) {
                // 2147483647 is both the default and the rejected value, so an "id" extra that is
                // not a long closes the screen. The early return also skips building the loader
                // and loading data.
                scheduleId = intent.getLongExtra("id", 2147483647L);
                if (scheduleId == 2147483647L) {
                    view.finish();
                    return;
                }
            }
            repeatStartTime = intent.getLongExtra("REPEAT_START_TIME", Long.MIN_VALUE);
        }
        loader = new ScheduleLoader(scheduleId, context);

        initTitle();

        loadData();
        if (intent != null && intent.hasExtra("starttime_changed")
                && intent.getBooleanExtra("starttime_changed", false)) {
            Intent rintent = new Intent();
            // Reports the schedule's next occurrence time under RESULT_DATA_STARTTIME.
            rintent.putExtra("RESULT_DATA_STARTTIME",
                    AlarmStore.nextOccurrenceTime(schedule));
            view.setActivityResult(Activity.RESULT_OK, rintent);
        }

        if (intent != null) {
            long clickTime = intent.getLongExtra("EXTRA_CLICK_TIME",
                    Long.MIN_VALUE);
            if (clickTime != Long.MIN_VALUE) {
                Calendar clickDay = Calendar.getInstance();
                Calendar scheduleDay = (Calendar) clickDay.clone();
                clickDay.setTimeInMillis(clickTime);
                clearTime(clickDay);
                scheduleDay.setTime(schedule.getStartTime());
                clearTime(scheduleDay);
            }
        }

    }

    /**
     * Truncates to midnight of the same day in the Calendar's time zone, e.g. 14:35:20.123 becomes
     * 00:00:00.000.
     */
    private void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Maps countdown modes 3, 2 and 0 to the checked, unchecked and no-countdown icons, and caches
     * the value in mode. Any other value leaves both mode and the icon as they were.
     */
    private void applyMode() {
        int repeatType = schedule.getCountdownMode();
        switch (repeatType) {
            case 3: {
                mode = 3;
                view.setCountdownChecked();
                break;
            }
            case 2: {
                mode = 2;
                view.setCountdownUnchecked();
                break;
            }
            case 0: {
                mode = 0;
                view.setCountdownNoneIcon();
                break;
            }
        }
    }

    protected void showRepeatInfo() {
        String activityName = AlarmStore.formatTimeRange(schedule.isAllDay(), schedule);
        view.setTime(activityName);
    }

    protected void showLocation() {
        String location = schedule.getLocation();
        view.showContentWithIcon(location);
    }

    @Override
    public void onViewReady() {
        doNothing();
    }

    /**
     * On success with a non-null bundle, this replaces schedule and reminders and redraws the
     * screen. A null result leaves the previous state and view untouched, while a failure closes
     * the screen.
     */
    public void loadData() {
        loader.loadAll(new SchedulePreviewContract.Callback() {
            @Override
            public void onSuccess(Object result) {
                bundle = (ScheduleBundle) result;
                if (bundle != null) {
                    schedule = bundle.getSchedule();
                    reminders = bundle.getReminders();
                    refreshView();
                }
            }

            @Override
            public void onFailure(String errtitle, String errMessage) {
                view.finish();
            }
        });
    }


    /**
     * applyMode must run before showRepeatDisplay and updateActions' callers, because they read
     * the cached mode.
     */
    public void refreshView() {
        if (schedule == null) {
            view.finish();
            return;
        }
        showHeader();
        showLocation();
        showTitle();
        showNote();
        showRepeatInfo();
        showInfoRows();
        applyMode();
        showRepeatDisplay();
        updateActions();
        showContent();
    }

    @Override
    public void onStartTimeResult() {
        loadData();
    }

    @Override
    public void onEditResult() {
        Intent rintent = new Intent();
        rintent.putExtra("RESULT_DATA_STARTTIME",
                AlarmStore.nextOccurrenceTime(schedule));
        view.setActivityResult(Activity.RESULT_OK, rintent);
    }

    @Override
    public void onRepeatResult() {
        loadData();
    }

    @Override
    public void onScheduleEdited() {
        Intent rintent = new Intent();
        view.setActivityResult(Activity.RESULT_OK, rintent);
    }

    @Override
    public void onDismiss() {
        doNothing();
    }

    @Override
    public void onScheduleUpdated(Intent intent) {
        loadData();
    }

    @Override
    public void onIntentReceived(Intent intent) {
        refreshView();
    }

    /**
     * A non-repeating schedule gets a plain confirm with no options. A repeating one whose
     * occurrence lies a positive number of days after the start (by DateUtils.daysBetween) offers
     * this / this-and-later / all. Otherwise only "delete all" is offered, and onAlarmSelected
     * reads index 0 of that list as delete all.
     */
    @Override
    public void onDeleteClick() {
        String[] se1;
        if (schedule.getRepeatType() == 0) {
            view.showChoiceDialog("确定删除此日程？",
                    "删除后日程信息将不能恢复。",
                    null,
                    -1);
        } else {
            if (DateUtils.daysBetween(schedule.getStartTime(), new Date(repeatStartTime)) > 0) {
                se1 = new String[]{"删除当前日程", "删除当前和后续日程", "删除所有日程"};
                view.showChoiceDialog("删除后日程信息将不能恢复。",
                        "此日程为重复日程",
                        se1,
                        -1);
            } else {
                    se1 = new String[]{"删除所有日程"};
                    view.showChoiceDialog("删除后日程信息将不能恢复。",
                            "此日程为重复日程",
                            se1,
                            -1);
            }
        }
    }

    /**
     * Re-evaluates the same conditions as onDeleteClick, so the index lines up with the option
     * list that was shown. For a non-repeating schedule the index is ignored.
     */
    @Override
    public void onAlarmSelected(int index) {
        if (schedule.getRepeatType() == 0) {
            try {
                // On failure the screen stays open and a toast reports it. On success all alarms
                // are recomputed and the screen closes.
                store.deleteEventById(schedule.getId());
                AlarmUpdater.updateAlarms(context);
                view.finish();
            } catch (Exception e) {
                e.printStackTrace();
                view.showToast(context.getString(R.string.delete_fail));
            }
        } else if (DateUtils.daysBetween(schedule.getStartTime(), new Date(repeatStartTime)) > 0) {
            switch (index) {
                case 0: {
                    // Index 0 excludes only this occurrence's date, marks the record "u" for sync,
                    // saves it and refreshes this schedule's alarm.
                    schedule.excludeDate(new Date(repeatStartTime));
                    schedule.setSyncState("u");
                    store.updateEvent(schedule);
                    helper.refreshAlarm(schedule, context);
                    break;
                }
                case 1: {
                    // Index 1 ends the series the day before this occurrence: an occurrence on the
                    // 10th at 09:00 gives a stop time on the 9th at 09:00.
                    Calendar preStartCal = Calendar.getInstance();
                    preStartCal.setTimeInMillis(repeatStartTime);
                    preStartCal.add(Calendar.DAY_OF_MONTH, -1);
                    schedule.setSyncState("u");
                    schedule.setRepeatStopTime(preStartCal.getTime());
                    store.updateEvent(schedule);
                    helper.refreshAlarm(schedule, context);
                    break;
                }
                case 2: {
                    store.deleteEventById(schedule.getId());
                    AlarmUpdater.updateAlarms(context);
                    break;
                }
            }
            view.finish();
        } else {
            // Only "delete all" was offered here, so index 0 deletes. Any other index just closes
            // the screen.
            if (index == 0) {
                store.deleteEventById(schedule.getId());
                AlarmUpdater.updateAlarms(context);
            }
            view.finish();
        }
    }

    @Override
    public void onRepeatSelected(int index) {
        if (schedule.getRepeatType() == 0) {
            return;
        }
        if (schedule.isCheckCompleted()) {
            // When the whole series is complete, the only option is "unmark all", so index 0
            // clears checkCompleted.
            if (index == 0) {
                schedule.setSyncState("u");
                schedule.setCheckCompleted(!schedule.isCheckCompleted());
                store.updateEvent(schedule);
                helper.refreshAlarm(schedule, context);
                updateActions();
            }
        } else {
            boolean isDone = schedule.isCompletedOn(
                    new Date(repeatStartTime
                    ));
            boolean beforeStartDate = DateUtils.daysBetween(schedule.getStartTime(),
                    new Date(repeatStartTime)) >= 0;
            // When the occurrence falls on or after the start day, index 0 toggles the mark for
            // this occurrence's date alone. Index 1 clears every mark when this date is done, and
            // otherwise marks the whole series complete.
            if (beforeStartDate) {
                switch (index) {
                    case 0: {
                        if (isDone) {
                            schedule.removeCompletedDate(new Date(repeatStartTime));
                        } else {
                            schedule.addCompletedDate(new Date(repeatStartTime));
                        }
                        break;
                    }
                    case 1: {
                        if (isDone) {
                            schedule.setCheckCompleted(false);
                            schedule.clearCompletedDates();
                        } else {
                            schedule.setCheckCompleted(true);
                        }
                        break;
                    }
                }
                schedule.setSyncState("u");
                store.updateEvent(schedule);
                helper.refreshAlarm(schedule, context);
                updateActions();
            } else if (index == 0) {
                schedule.setSyncState("u");
                schedule.setCheckCompleted(!schedule.isCheckCompleted());
                store.updateEvent(schedule);
                helper.refreshAlarm(schedule, context);
                updateActions();
            }
        }
    }

    @Override
    public void onCountdownClick() {
        int repeatType = schedule.getCountdownMode();
        switch (repeatType) {
            case 3: {
                schedule.setCountdownFlag(0);
                schedule.setSyncState("u");
                store.updateEvent(schedule);
                break;
            }
            case 2: {
                schedule.setCountdownFlag(1);
                schedule.setSyncState("u");
                store.updateEvent(schedule);
                break;
            }
            case 0: {
                break;
            }
            default:
                break;
        }
        applyMode();

    }

    @Override
    public void onCountdownSettingClick() {
        view.showEmpty();
        view.hideCountdownArrow();
    }

    @Override
    public void onShareClick() {
        // Opens ScheduleActivity typed "schedule", with the same id and occurrence time.
        Intent shareIntent = new Intent(context, ScheduleActivity.class);
        shareIntent.putExtra("type", "schedule");
        shareIntent.putExtra("id", schedule.getId());
        shareIntent.putExtra("REPEAT_START_TIME", repeatStartTime);
        view.startScheduleActivity(shareIntent);
    }

    /**
     * A single schedule toggles at once. A repeating one asks through a dialog, and
     * onRepeatSelected interprets the chosen option by its index.
     */
    @Override
    public void onCompleteClick() {
        boolean isDone = schedule.isCheckCompleted();
        if (schedule.getRepeatType() == 0) {

            // single
            schedule.isCheckCompleted();
            schedule.setSyncState("u");
            schedule.setCheckCompleted(!schedule.isCheckCompleted());
            store.updateEvent(schedule);
            helper.refreshAlarm(schedule, context);
            updateActions();
            // Warns when a schedule in countdown mode 3 has just been marked complete.
            if (mode == 3 && schedule.isCheckCompleted()){
                view.showToast("标记完成的日程不支持倒计时显示");
            }
        } else {
            if (schedule.isCheckCompleted()) {
                String[] settings = {"取消全部标记完成"};
                view.showRepeatDialog(settings, -1);
            } else if (DateUtils.daysBetween(schedule.getStartTime(),
                    new Date(repeatStartTime)) >= 0) {
                String[] settings;
                boolean beforeStartDate;

                beforeStartDate = schedule.isCompletedOn(
                        new Date(repeatStartTime));
                if (beforeStartDate) {
                    // "Unmark all" is offered only when more than one date is marked; with exactly
                    // one marked date, only "unmark this one" is shown.
                    if (schedule.getExtras().getCompletedDates().size() > 1) {
                        settings = new String[]{"仅取消标记完成此条",
                                "取消全部标记完成"};
                    } else {
                        settings = new String[]{"仅取消标记完成此条"};
                    }
                } else {
                    settings = new String[]{"仅标记完成此条",
                            "全部标记完成"};
                }
                view.showRepeatDialog(settings, 0);
            } else {
                String[] settings;
                settings = new String[]{"全部标记完成"};
                view.showRepeatDialog(settings, -1);
            }
        }
    }

    /**
     * Schedule type 95 has no complete button. Otherwise the button shows checked when the whole
     * series is complete, or when this occurrence is on or after the start day and its date is
     * marked complete.
     */
    protected void updateActions() {
        if (schedule.getScheduleType()==95){
            view.hideComplete();
            return;
        }


        boolean isDone;

        isDone = schedule.isCheckCompleted();
        if (isDone || (DateUtils.daysBetween(schedule.getStartTime(),
                new Date(repeatStartTime)) >= 0
                && schedule.isCompletedOn(
                new Date(repeatStartTime)))) {
            view.showCompleteChecked();
        } else {
            view.showCompleteUnchecked();
        }
    }


    public void showHeader() {
        view.showRightButton();
    }

    public void showContent() {
        view.showDelete();
    }


    protected void showTitle() {
        String title = schedule.getTitle();
        if (StringUtils.isEmpty(title)) {
            view.hideDesc();
        } else {
            view.showDesc(title);
        }
    }

    protected void showNote() {
        String note = schedule.getDescription();
        if (StringUtils.isEmpty(note)) {
            view.hideType();
        } else {
            view.showType(note);
        }
    }

    protected void showRepeatDisplay() {
        if (schedule.getRepeatType() == 0) {
            view.hideRepeat();
        } else {
            String repeatDescription = AlarmStore.describeSchedule(context, schedule,
                    schedule.isAllDay());
            view.showRepeat(repeatDescription);
            // Warns when a repeating schedule is in countdown mode 3.
            if (mode == 3){
                view.showToast("重复日程不支持倒计时显示");
            }
        }
    }

    /**
     * Builds one row per reminder offset stored in the schedule's extras. The reminders list only
     * decides whether rows are built at all; when it is null, an empty list is sent to the view.
     */
    protected void showInfoRows() {
        List<AlarmDescItem> rows = new ArrayList<>();
        if (reminders != null) {
            ReminderHelper reminderHelper = new ReminderHelper();
            List<Integer> remindMinutes = schedule.getExtras().getReminderOffsets();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (int i = 0; i < remindMinutes.size(); i++) {

                int offset = remindMinutes.get(i);
                String label = reminderHelper.formatOffset(offset);
                Date remindDate = AlarmUpdater.computeAlarmTime(context, schedule, offset);
                // No time to come (a past or completed schedule): the row shows its offset only.
                String time = remindDate == null ? "" : sdf.format(remindDate);
                rows.add(new AlarmDescItem(label + ":", time));
            }
        }
        view.setAlarms(rows);
    }
}

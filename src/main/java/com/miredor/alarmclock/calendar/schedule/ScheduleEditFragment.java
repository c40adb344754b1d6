/*
 * Runs a screen for creating or editing one calendar schedule and saving it with its reminder
 * offsets. onCreate builds a default Schedule, then replaces it from the launching intent: a new
 * one at a start time, one loaded by id, or one parsed from JSON. onCreateView restores saved
 * state, runs initViews to wire the title, description, start and end rows, then refreshViews to
 * bind the all-day, reminder, repeat and category rows. Dialogs and pickers change the shared
 * schedule, the alarms list and repeatCalendar, then call notifyScheduleChanged, which marks the
 * screen edited, rebinds every row and reports to the host. onPrepare validates the title and
 * inserts or updates the schedule, then rewrites its alarm rows.
 */
package com.miredor.alarmclock.calendar.schedule;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.fragment.BaseInputFragment;
import com.miredor.alarmclock.calendar.mvp.schedulepreview.SchedulePreviewActivity;
import com.miredor.alarmclock.calendar.view.CalendarDialog;
import com.miredor.alarmclock.calendar.view.picker.DateTimePicker;

import app.alarm.data.AlarmStore;
import app.alarm.data.RepeatRule;
import app.alarm.data.RepeatRuleCodec;
import app.alarm.data.ScheduleRepository;

import app.alarm.LunarCalendar;

import model.Schedule;

import app.calendar.AlarmUpdater;
import app.calendar.ReminderHelper;

import prefs.RingtoneStore;

import util.ScreenUtils2;
import util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleEditFragment extends BaseInputFragment {
    /**
     * Used on save to delete the alarm rows stored for a schedule id and add them again from the
     * current alarms list.
     */
    public AlarmStore scheduleHelper;
    /**
     * The schedule being edited; it is replaced by createNewSchedule, loadSchedule, setSchedule or
     * the Parcelable restored in onCreateView, so views must be bound after that happens.
     */
    public Schedule schedule;
    /**
     * Used both as a Bundle key for the parcelled schedule and as the field name read from the
     * JSON string passed under JSON_KEY.
     */
    public static final String SCHEDULE_KEY = "schedule";
    public static final String STATE_KEY = "state";
    public static final String EDIT_KEY = "edit";
    public static final String ID_KEY = "id";
    /**
     * json
     */
    public static final String JSON_KEY = "json";
    public static final String START_TIME_KEY = "startTime";
    /**
     * Passed to the preview screen after a new schedule is inserted, carrying startTimeChanged.
     */
    public static final String START_TIME_CHANGED_KEY = "starttime_changed";
    /**
     * Only used for saving and restoring the alarms list across instance state.
     */
    private static final String ALARMS_KEY = "alarms";


    /**
     * Saved and restored with the instance state; the STATE_ constants below also serve as request
     * codes in onActivityResult.
     */
    int state;
    public static final int NONE_STATE = 0;
    public static final int STATE_ALARM_PICK = 1;
    public static final int STATE_REPEAT_PICK = 2;
    public static final int STATE_DESC_EDIT = 3;
    public static final int STATE_CATEGORY_PICK = 4;
    /**
     * Cap for the title and description watchers; onPrepare checks the title against the same 1000
     * written as a literal.
     */
    public static final int MAX_TEXT_LENGTH = 1000;
    /**
     * Reminder offsets for the schedule; bindAlarm copies this list into the schedule extras on
     * each rebind, and listeners clear and refill it in place so every reference sees the same
     * instance.
     */
    public ArrayList<Integer> alarms = new ArrayList<Integer>();
    ReminderHelper alarmFormatter;
    public ScheduleRepository scheduleDao;
    /**
     * itemHeight is 64 density-independent pixels converted to pixels in onCreate, for example 128
     * at a density of 2.0; itemHeightCopy keeps the first value.
     */
    public int itemHeight, itemHeightCopy;
    RepeatDialog repeatDialog;
    TextView startTimeText, endTimeText;
    /**
     * True for a schedule made by createNewSchedule or after the start picker is confirmed; it
     * picks RESULT_OK over RESULT_CANCELED on save and is passed to the preview screen.
     */
    public boolean startTimeChanged = false;

    LinearLayout scheduleLayout;
    RelativeLayout startTimeLayout, endTimeLayout;
    EditText descEditText;
    LayoutInflater inflater;
    public EditText noteEditText;
    View rootView;
    int screenWidth;
    DateTimePicker endPicker, startPicker;
    /**
     * Holds the end time: start plus duration when a duration is set, otherwise a default of start
     * plus one day when all day, or start plus one hour.
     */
    Calendar repeatCalendar;
    /**
     * Shared formatter; updateStartTimeText and updateEndTimeText call applyPattern before each
     * use, so the pattern given here is always replaced before formatting.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());
    String uuid = "";
    /**
     * True while no end time is set; then the end row shows the placeholder text and
     * updateDelayFromStart leaves the duration at 0.
     */
    boolean isAllDayPending = true;
    /**
     * Set when start, end, repeat or category is changed; on save it decides whether a completed,
     * remotely changed or modified schedule needs the confirm dialog.
     */
    public boolean hasChangedDate = false;

    /**
     * A zero duration forces the pending flag, so an unset end shows the placeholder even if the
     * flag was false.
     */
    public void updateEndTimeText() {
        String dateStr;
        if (schedule.getDuration() == 0 || isAllDayPending) {
            isAllDayPending = true;
            dateStr = "暂未设置";
        } else {
            // Re-syncs repeatCalendar to start plus duration so later pickers and
            // updateDelayFromStart start from the shown end; the 1000L keeps the product in long,
            // for example 10:00 plus 5400 seconds gives 11:30.
            repeatCalendar.setTimeInMillis(schedule.getStartTime().getTime() + (schedule.getDuration()) * 1000L);
            Date date = new Date(schedule.getStartTime().getTime() + (schedule.getDuration()) * 1000L);
            if (schedule.isAllDay()) {
                dateFormat.applyPattern("yyyy-MM-dd");
                dateStr = dateFormat.format(date);
            } else {
                dateFormat.applyPattern("yyyy-MM-dd HH:mm");
                dateStr = dateFormat.format(date);
            }
        }
        endTimeText.setText(dateStr);
    }

    /**
     * All-day schedules show only the date; timed ones add hours and minutes.
     */
    public void updateStartTimeText() {
        String dateStr;
        if (schedule.isAllDay()) {
            dateFormat.applyPattern("yyyy-MM-dd");
            dateStr = dateFormat.format(schedule.getStartTime());
        } else {
            dateFormat.applyPattern("yyyy-MM-dd HH:mm");
            dateStr = dateFormat.format(schedule.getStartTime());
        }
        startTimeText.setText(dateStr);
    }

    /**
     * Wires the reminder row to ReminderDialog, then fills its two texts from alarms: none shows
     * "不提醒", several show a count plus offsets joined by two spaces, and exactly one shows its
     * offset plus the alarm time from AlarmUpdater.computeAlarmTime.
     */
    public void bindAlarm() {
        //绑定提醒
        View alarmGroupView = scheduleLayout.findViewById(R.id.alarm_layout);
        alarmGroupView.setOnClickListener(v -> {
            hideKeyboardFor(noteEditText);
            new ReminderDialog(getActivity(), schedule, alarms, schedule.isAllDay())
                    .setOnReminderSelectedListener(alarms -> {
                        ScheduleEditFragment.this.alarms.clear();
                        ScheduleEditFragment.this.alarms.addAll(alarms);
                        notifyScheduleChanged();
                    });
        });
        TextView alarmText = scheduleLayout.findViewById(R.id.alarm_text);
        TextView descText = alarmGroupView.findViewById(R.id.alarm_desc_text);
        if (alarms.size() == 0) {
            alarmText.setText("");
            descText.setText("不提醒");
        } else {
            if (alarms.size() > 1) {
                descText.setText(alarms.size() + "个提醒");
                String reminderStr = "";
                for (int i = 0; i < alarms.size(); i++) {
                    int value = alarms.get(i);
                    reminderStr += alarmFormatter.formatOffset(value);
                    if (i != alarms.size() - 1) {
                        reminderStr += "  ";
                    }
                }
                alarmText.setText(reminderStr);
            } else {
                // This branch runs only when alarms holds one value, so the loop runs once; a null
                // alarm time leaves the description blank.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                for (int i = 0; i < alarms.size(); i++) {
                    int value = alarms.get(i);
                    alarmText.setText(alarmFormatter.formatOffset(value));
                    Date alarmTime = AlarmUpdater.computeAlarmTime(getActivity(), schedule, value);
                    descText.setText(alarmTime == null ? "" : simpleDateFormat.format(alarmTime));
                }
            }
        }
        // Writing the offsets back on each rebind keeps the parcelled or saved schedule in step
        // with the list shown on screen.
        schedule.getExtras().setReminderOffsets(alarms);

    }

    /**
     * Opens RepeatDialog seeded with the encoded current rule; the chosen expression is decoded
     * and applied to the schedule, then the repeat mode is derived from the repeat type.
     */
    private void bindRepeat() {
        //绑定重复
        View repeatLayout = scheduleLayout.findViewById(R.id.repeat_layout);
        repeatLayout.setOnClickListener(v -> {
            hideKeyboardFor(noteEditText);
            repeatDialog = new RepeatDialog(getActivity(), RepeatRuleCodec.encode(schedule), schedule.isAllDay());
            repeatDialog.setOnRepeatSelectedListener(repeatExpression -> {
                hasChangedDate = true;
                RepeatRule repeatRule = RepeatRuleCodec.decode(repeatExpression);
                RepeatRuleCodec.apply(schedule, repeatRule);
                // Types 29 and 354 are the ones updateScheduleFields fills from LunarCalendar;
                // they get mode "L", every other type gets "S".
                if (schedule.getRepeatType() == 29 || schedule.getRepeatType() == 354) {
                    schedule.setRepeatMode("L");
                } else {
                    schedule.setRepeatMode("S");
                }
                notifyScheduleChanged();
            });
        });
        // Repeat type 0 shows "不重复"; any other type is described by AlarmStore.describeSchedule.
        TextView descTv = repeatLayout.findViewById(R.id.repeat_desc_text);
        if (schedule.getRepeatType() == 0) {
            descTv.setText("不重复");
        } else {
            descTv.setText(AlarmStore.describeSchedule(getActivity(), schedule, schedule.isAllDay()));
        }
    }

    private void bindCategory() {
        // Copies the schedule category into the category field, which getSubtitle reads and which
        // seeds CategoryDialog.
        RelativeLayout categoryLayout = rootView.findViewById(R.id.category_layout);
        TextView categoryText = categoryLayout.findViewById(R.id.category_text);
        category = schedule.getCategory();
        if (StringUtils.isEmpty(category)) {
            categoryText.setText("未分类");
        } else {
            categoryText.setText(category);
        }
        categoryLayout.setOnClickListener(v -> {
            hideKeyboardFor(noteEditText);
            CategoryDialog categoryDialog = new CategoryDialog(getActivity(), category);
            // hasChangedDate is set even when the dialog returns null; only a non-null category is
            // stored and rebinds the views.
            categoryDialog.setOnCategorySelectedListener(category -> {
                hasChangedDate = true;
                if (category != null) {
                    schedule.setCategory(category);
                    notifyScheduleChanged();
                }
            });
        });

    }

    /**
     * An id of 0 is treated as not yet stored: onPrepare inserts it, and finishing skips the
     * transition override.
     */
    public boolean isNewSchedule() {
        return schedule.getId() == 0;
    }

    /**
     * Keeps the day of start but takes the current hour, zeroes minutes and seconds, then adds one
     * hour; for example a start on 5 March while the clock shows 14:37 gives 5 March 15:00. A zero
     * duration leaves the end unset, and the schedule gets the uuid made in onCreate and the
     * current alarms.
     */
    public void createNewSchedule(long start, long end) {
        schedule = new Schedule();
        schedule.setAllDay(false);
        schedule.setDuration(0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                0, 0);
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        schedule.setStartTime(calendar.getTime());

        schedule.setTimezone(TimeZone.getDefault().getID());
        schedule.setRepeatMode("S");
        schedule.setUuid(uuid);
        schedule.getExtras().setReminderOffsets(alarms);
        startTimeChanged = true;
    }

    public void setSchedule(Schedule event) {
        this.schedule = event;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * bindAllDaySwitch runs first because it also refreshes the start and end texts the other rows
     * don't touch.
     */
    public void refreshViews() {
        bindAllDaySwitch();
        bindAlarm();
        bindRepeat();
        bindCategory();
    }

    /**
     * Toggling flips allDay, rebuilds repeatCalendar from the start and current duration with the
     * same defaults as initViews, adjusts the alarms, then recomputes the duration.
     */
    public void bindAllDaySwitch() {
        // bind allday switcher.
        ImageView allDaySwitcher = scheduleLayout.findViewById(R.id.allday_switcher);
        if (schedule.isAllDay()) {
            allDaySwitcher.setImageResource(R.drawable.alarm_open);
        } else {
            allDaySwitcher.setImageResource(R.drawable.alarm_close);
        }
        allDaySwitcher.setOnClickListener(v -> {
            hideKeyboardFor(noteEditText);
            schedule.setAllDay(!schedule.isAllDay());

            repeatCalendar = Calendar.getInstance();
            repeatCalendar.setTimeInMillis(schedule.getStartTime().getTime());
            if (schedule.isAllDay()) {
                if (schedule.getDuration() == 0) {
                    repeatCalendar.add(Calendar.DATE, 1);
                } else {
                    repeatCalendar.add(Calendar.SECOND, schedule.getDuration());
                }
            } else {
                if (schedule.getDuration() == 0) {
                    repeatCalendar.add(Calendar.HOUR_OF_DAY, 1);
                } else {
                    repeatCalendar.add(Calendar.SECOND, schedule.getDuration());
                }
            }

            // adjust alarm if need.
            if (schedule.isAllDay()) {
                // Switching to all day drops every offset below 24 * 60 and adds 0; 0 itself is
                // below the limit, so it is removed first and not duplicated.
                for (Iterator<Integer> i = alarms.iterator(); i.hasNext(); ) {
                    int value = i.next();
                    if (value < 24 * 60) {
                        i.remove();
                    }
                }
                alarms.add(0);
            } else {
                // Integer.valueOf makes this remove the value 0, not the element at index 0.
                alarms.remove(Integer.valueOf(0));
                alarms.add(10);
            }

            updateDelayFromStart();
            notifyScheduleChanged();
        });
        updateStartTimeText();
        updateEndTimeText();
    }

    /**
     * Duration is the seconds between repeatCalendar and the start, or 0 while the end is unset;
     * all-day schedules clamp it to zero or more and floor it to whole days, so 100000 seconds
     * becomes 86400 and 3600 becomes 0.
     */
    public void updateDelayFromStart() {
        int delay = 0;
        if (!isAllDayPending) {
            delay = (int) ((repeatCalendar.getTimeInMillis() - schedule.getStartTime()
                    .getTime()) / 1000);
        }

        if (!schedule.isAllDay()) {
            schedule.setDuration(delay);
        } else if (schedule.isAllDay()) {
            delay = delay > 0 ? delay : 0;
            delay = (delay / 86400) * 86400;
            schedule.setDuration(delay);
        }
    }

    /**
     * Run just before saving; it zeroes milliseconds and, for all-day schedules, moves the start
     * to the default reminder time of day, for example 30600 seconds gives 8:30:00. Timezone is
     * reset to the device default.
     */
    public void applyScheduleTime() {
        Calendar alarmTime = Calendar.getInstance();
        alarmTime.setTime(schedule.getStartTime());
        alarmTime.set(Calendar.MILLISECOND, 0);
        // 如果是全天
        if (schedule.isAllDay()) {
            RingtoneStore tonestore = new RingtoneStore(getContext());
            // Value from RingtoneStore, split below into hours and minutes.
            int defaultSeconds = tonestore.getAllDayReminderSeconds();
            int hours = defaultSeconds / 3600;
            int minutes = (defaultSeconds % 3600) / 60;
            alarmTime.set(Calendar.HOUR_OF_DAY, hours);
            alarmTime.set(Calendar.MINUTE, minutes);
            alarmTime.set(Calendar.SECOND, 0);
        }
        schedule.setStartTime(alarmTime.getTime());
        schedule.setTimezone(TimeZone.getDefault().getID());
    }

    /**
     * A missing schedule finishes the activity and leaves the default schedule in place; otherwise
     * the stored offsets are appended to alarms, which onCreate has left empty at that point.
     */
    public void loadSchedule(long id) {
        Schedule loaded = scheduleDao.getEventById(id);
        if (loaded == null) {
            getActivity().finish();
            return;
        }
        schedule = loaded;
        if (schedule != null) uuid = schedule.getUuid();
        alarms.addAll(schedule.getExtras().getReminderOffsets());
    }

    /**
     * Needs rootView from onCreateView and a schedule already chosen; it derives the pending flag
     * and default end, then wires the title, description, start and end rows.
     */
    public void initViews() {

        if (schedule != null) {
            uuid = schedule.getUuid();
        }
        // A duration of 0 means no end has been chosen yet.
        if (schedule.getDuration() == 0) {
            isAllDayPending = true;
        } else {
            isAllDayPending = false;
        }
        repeatCalendar = Calendar.getInstance();
        repeatCalendar.setTimeInMillis(schedule.getStartTime().getTime());

        if (schedule.isAllDay()) {
            if (schedule.getDuration() == 0) {
                repeatCalendar.add(Calendar.DATE, 1);
            } else {
                repeatCalendar.add(Calendar.SECOND, schedule.getDuration());
            }
        } else {
            if (schedule.getDuration() == 0) {
                repeatCalendar.add(Calendar.HOUR_OF_DAY, 1);
            } else {
                repeatCalendar.add(Calendar.SECOND, schedule.getDuration());
            }
        }

        inflater = LayoutInflater.from(getActivity());
        scheduleLayout = rootView.findViewById(R.id.schedule_linear_layout);

        // bind title view.
        noteEditText = rootView.findViewById(R.id.note_edit_text);

        String content = schedule.getTitle();

        noteEditText.setText(content);
        noteEditText.setSelection(noteEditText.getText().length());
        // Caps the title at MAX_TEXT_LENGTH by removing the newest characters before the cursor;
        // for example 998 characters plus 3 typed at the end gives length 1001 with the cursor at
        // 1001, so excess is 1 and [1000, 1001) is deleted, leaving the cursor at 1000.
        noteEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            int selectionStart;
            int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = noteEditText.getSelectionStart();
                selectionEnd = noteEditText.getSelectionEnd();
                if (temp.length() > MAX_TEXT_LENGTH) {
                    // the excess is taken before deleting, as temp may be the same editable
                    int excess = temp.length() - MAX_TEXT_LENGTH;
                    s.delete(selectionStart - excess,
                            selectionEnd);
                    selectionStart = selectionStart
                            - excess;
                    // setText runs the watcher again, but the text is then at the cap, so no
                    // second trim happens.
                    noteEditText.setText(s);
                    noteEditText.setSelection(selectionStart);
                    Toast.makeText(getContext(), "字数上限为1000个字符",Toast.LENGTH_LONG).show();
                }
                // The first change that differs from the title marks the screen edited; each
                // change reports to the host.
                onNoteEdited(s.toString());
            }
        });


        View des_layout = scheduleLayout.findViewById(R.id.desc_layout);

        descEditText = des_layout.findViewById(R.id.desc_detail_text);
        if (!StringUtils.isEmpty(schedule.getDescription())) {
            descEditText.setText(schedule.getDescription());
        }
        // Returning false lets the touch continue to the EditText after focus in touch mode is
        // enabled.
        descEditText.setOnTouchListener((v, event) -> {
            descEditText.setFocusableInTouchMode(true);
            return false;
        });
        // Same cap and trim as the title watcher, and it also calls onNoteEdited, so the
        // description text is compared against the title.
        descEditText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            int selectionStart;
            int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = descEditText.getSelectionStart();
                selectionEnd = descEditText.getSelectionEnd();
                if (temp.length() > MAX_TEXT_LENGTH) {
                    // the excess is taken before deleting, as temp may be the same editable
                    int excess = temp.length() - MAX_TEXT_LENGTH;
                    s.delete(selectionStart - excess,
                            selectionEnd);
                    selectionStart = selectionStart
                            - excess;
                    descEditText.setText(s);
                    descEditText.setSelection(selectionStart);
                    Toast.makeText(getContext(), "字数上限为1000个字符",Toast.LENGTH_LONG).show();
                }
                onNoteEdited(s.toString());
            }
        });
        startTimeLayout = rootView.findViewById(R.id.start_time_layout);
        startTimeText = rootView.findViewById(R.id.start_time_text);
        // Start row opens a bottom DateTimePicker seeded with a copy of the start, passing whether
        // the repeat mode is "S" and whether the schedule is all day.
        startTimeLayout.setOnClickListener(v -> {
            hideKeyboardFor(noteEditText);
            hideKeyboardFor(descEditText);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(schedule.getStartTime().getTime());
            endPicker = new DateTimePicker(getActivity(), schedule.getRepeatMode().equals("S"), schedule.isAllDay(), calendar, true);
            Window dialogWindow = endPicker.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialogstyle);
            endPicker.show();
            endPicker.setOnConfirmListener(picker -> {
                startTimeChanged = true;
                hasChangedDate = true;
                // Setting the start keeps the end fixed when possible: with an end at 12:00 and a
                // new start at 10:00 the duration becomes 7200 seconds; a start after the end
                // clears the end and re-seeds the default.
                schedule.setStartTime(picker.getSelectedCalendar().getTime());
                schedule.setTimezone(TimeZone.getDefault().getID());

                if (!isAllDayPending) {
                    if (schedule.getStartTime().after(repeatCalendar.getTime())) {
                        schedule.setDuration(0);
                        isAllDayPending = true;
                        repeatCalendar.setTimeInMillis(schedule.getStartTime().getTime());
                        if (schedule.isAllDay()) {
                            repeatCalendar.add(Calendar.DATE, 1);
                        } else {
                            repeatCalendar.add(Calendar.HOUR_OF_DAY, 1);
                        }
                    } else {
                        schedule.setDuration((int) ((repeatCalendar.getTimeInMillis() - schedule
                                .getStartTime().getTime()) / 1000));
                    }
                } else {
                    repeatCalendar.setTimeInMillis(schedule.getStartTime()
                            .getTime());
                    if (schedule.isAllDay()) {
                        repeatCalendar.add(Calendar.DATE, 1);
                    } else {
                        repeatCalendar.add(Calendar.HOUR_OF_DAY, 1);
                    }
                }

                // A repeat stop time earlier than the new start is cleared.
                if (schedule.getRepeatStopTime() != null
                        && schedule.getStartTime().after(
                        schedule.getRepeatStopTime())) {
                    schedule.setRepeatStopTime(null);
                }

                // Re-derives the repeat day and month fields from the new start before rebinding.
                updateScheduleFields();
                notifyScheduleChanged();
            }).show();

        });
        endTimeLayout = rootView.findViewById(R.id.end_time_layout);
        endTimeText = rootView.findViewById(R.id.end_time_text);
        endTimeLayout.setOnClickListener(v -> {
            hideKeyboardFor(noteEditText);
            hideKeyboardFor(descEditText);
            // End row opens a picker seeded with repeatCalendar itself, the current end.
            startPicker = new DateTimePicker(getActivity(), schedule.getRepeatMode().equals("S"), schedule.isAllDay(), repeatCalendar, false);
            Window dialogWindow = startPicker.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialogstyle);
            startPicker.show();
            startPicker.setOnConfirmListener(picker -> {
                hasChangedDate = true;
                // When the picker reports isAllDaySelected, the end is treated as unset: duration
                // 0 and the placeholder text.
                isAllDayPending = picker.isAllDaySelected();
                if (picker.isAllDaySelected()) {
                    repeatCalendar.setTimeInMillis(picker.getSelectedCalendar()
                            .getTimeInMillis());
                    schedule.setDuration(0);
                    notifyScheduleChanged();
                    updateEndTimeText();
                } else {
                    long endTime = picker.getSelectedCalendar().getTimeInMillis();
                    // Compared in whole seconds, so the end must be at least one second later:
                    // 10:00:00.000 against 10:00:00.500 is rejected.
                    if ((schedule.getStartTime().getTime() / 1000) < (endTime / 1000)) {
                        int delay = (int) ((endTime - schedule
                                .getStartTime().getTime()) / 1000);
                        schedule.setDuration(delay);
                        repeatCalendar.setTimeInMillis(picker.getSelectedCalendar()
                                .getTimeInMillis());
                        notifyScheduleChanged();
                    } else {
                        new CalendarDialog.AlertDialogBuilder(getActivity())
                                .setTitle("结束时间有问题哦")
                                .setMessage("结束时间不能早于或等于开始时间")
                                .setPositiveButton("我知道了", null)
                                .create().show();
                        // Restores the end text from the unchanged schedule after the alert.
                        updateEndTimeText();
                    }
                }

            }).show();
        });
    }

    /**
     * Fills the repeat fields from the start date by repeat type: 29 takes the lunar day, 354 the
     * lunar day and month, 31 the day of month, 7 the weekday code and 365 the day and
     * Calendar.MONTH. Calendar.MONTH counts from 0, so 14 February gives "14" and "1"; other types
     * keep their fields.
     */
    private void updateScheduleFields() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(schedule.getStartTime().getTime());
        switch (schedule.getRepeatType()) {
            case 29:
                LunarCalendar lunar = new LunarCalendar(calendar);
                schedule.setByMonthDay(lunar.getLunarDay() + "");
                break;
            case 354:
                lunar = new LunarCalendar(calendar);
                schedule.setByMonthDay(lunar.getLunarDay() + "");
                schedule.setByMonth(lunar.getLunarMonth() + "");
                break;
            case 31:
                schedule.setByMonthDay(calendar.get(Calendar.DATE) + "");
                break;
            case 7:
                schedule.setByDay(AlarmStore.weekdayCode(calendar
                        .get(Calendar.DAY_OF_WEEK)));
                break;
            case 365:
                schedule.setByMonthDay(calendar.get(Calendar.DATE) + "");
                schedule.setByMonth(calendar.get(Calendar.MONTH) + "");
                break;
        }
    }

    /**
     * Rebinds only the first time the text differs from the title while the screen is not yet
     * marked edited; it always reports to the host.
     */
    private void onNoteEdited(String text) {
        if (!text.equals(schedule.getTitle()) && !ready) {
            ready = true;
            refreshViews();
        }
        onDismissInput();
    }

    /**
     * Rebinding also copies alarms into the schedule extras, so every change path ends with them
     * in step.
     */
    public void notifyScheduleChanged() {
        ready = true;
        refreshViews();
        onDismissInput();
    }

    @Override
    public void onTextChanged2(String text) {
    }

    @Override
    public void onInputStarted() {
        super.onInputStarted();
    }

    /**
     * With unsaved edits a confirm dialog decides whether to finish; otherwise it finishes at
     * once. Existing schedules close without a transition animation.
     */
    @Override
    public void onInputFinished() {
        hideKeyboardFor(noteEditText);
        if (ready) {
            new CalendarDialog.AlertDialogBuilder(getActivity())
                    .setTitle("确认退出此次编辑？")
                    .setMessage("本次编辑的内容将不保存")
                    .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().finish();
                            if (!isNewSchedule()) {
                                getActivity().overridePendingTransition(0, 0);
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create().show();
        } else {
            getActivity().finish();
            if (!isNewSchedule()) {
                getActivity().overridePendingTransition(0, 0);
            }
            super.onInputFinished();
        }

    }

    @Override
    public int getPendingMode() {
        return 0;
    }

    /**
     * Asks to delete the schedule; on OK it deletes it by id, updates the alarms through
     * AlarmUpdater and finishes, and any exception only shows a failure toast and keeps the screen
     * open.
     */
    @Override
    public void onKeyboardShown() {
        hideKeyboardFor(noteEditText);
        new CalendarDialog.AlertDialogBuilder(getActivity())
                .setMessage(getActivity().getString(R.string.are_you_sure_to_delete_note))
                .setPositiveButton(getActivity().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            scheduleDao.deleteEventById(schedule.getId());
                            AlarmUpdater.updateAlarms(getActivity());
                            getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), getActivity().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create().show();
        super.onKeyboardShown();
    }

    @Override
    public void onKeyboardHidden() {
        super.onKeyboardHidden();
    }

    /**
     * Stores the text as the category, marks the screen edited and rebinds only the category row.
     */
    @Override
    public void onQueryChanged(String text) {
        schedule.setCategory(text);
        ready = true;
        bindCategory();
        onDismissInput();
    }

    @Override
    public void onSoftInputChanged(boolean hidden) {
    }

    private void closeScreen() {
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Saves the schedule: an empty or whitespace-only title or one over 1000 characters stops
     * here; otherwise title, description, uuid and time are set before the update or insert path.
     */
    @Override
    public void onPrepare() {
        hideKeyboardFor(noteEditText);
        hideKeyboardFor(descEditText);
        if (noteEditText.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.content_not_none), Toast.LENGTH_SHORT).show();
            return;
        } else {
            if (noteEditText.getText().toString().length() > 1000) {
                new CalendarDialog.AlertDialogBuilder(getActivity()).setTitle(R.string.wenzi_alert)
                        .setMessage(getActivity().getString(R.string.richengneirongbunengchaoguo))
                        .setPositiveButton(R.string.i_know, null)
                        .create().show();
                return;
            }
            schedule.setTitle(noteEditText.getText().toString());
            schedule.setDescription(descEditText.getText().toString());
            // A uuid is made only when the schedule has none.
            if (StringUtils.isEmpty(schedule.getUuid())) {
                uuid = UUID.randomUUID().toString();
                schedule.setUuid(uuid);
            }
            // Must run before saving so all-day schedules are stored at the default reminder time.
            applyScheduleTime();
            if (!isNewSchedule()) {
                // Only a date-related change on a completed, remotely changed or modified schedule
                // needs confirmation; the confirm path also clears completion and sync marks
                // before the same save steps as the other branch.
                if (hasChangedDate &&
                        (schedule.isCheckCompleted() || schedule.hasRemoteChange() || schedule.isModified())) {
                    new CalendarDialog.AlertDialogBuilder(getActivity())
                            .setTitle("确定保存对日程的修改吗？")
                            .setMessage("保存后，之前已标记完成的日程将变更为未标记。")
                            .setPositiveButton(getActivity().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //重置
                                    schedule.clearCompletion();
                                    schedule.clearSyncMark();
                                    schedule.setNeedSync(false);
                                    schedule.setSyncState("u");
                                    // Deleting by schedule id before adding keeps the stored alarm
                                    // rows equal to the current alarms list.
                                    scheduleHelper.deleteByScheduleId(getActivity(), schedule.getId());
                                    scheduleHelper.addAlarms(getActivity(), alarms, schedule);
                                    scheduleDao.updateEvent(schedule);
                                    // RESULT_OK only when the start time was changed.
                                    getActivity().setResult(startTimeChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
                                    closeScreen();
                                }
                            })
                            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create().show();
                } else {
                    schedule.setSyncState("u");
                    scheduleHelper.deleteByScheduleId(getActivity(), schedule.getId());
                    scheduleHelper.addAlarms(getActivity(), alarms, schedule);
                    scheduleDao.updateEvent(schedule);
                    getActivity().setResult(startTimeChanged ? Activity.RESULT_OK :
                            Activity.RESULT_CANCELED);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uuid", schedule.getUuid());
                    map.put("title", schedule.getTitle());
                    map.put("startTime", new SimpleDateFormat("yyyy-MM-dd").format(schedule.getStartTime()));

                    closeScreen();
                }


            } else {
                // New schedules use sync state "n", updates use "u"; the id returned by addEvent
                // becomes the schedule id, and only a nonzero id shows the success toast.
                schedule.setSyncState("n");
                long scheduleResult = scheduleDao.addEvent(schedule);
                if (scheduleResult != 0) {
                    Toast.makeText(getActivity(), R.string.schedule_create_success, Toast.LENGTH_SHORT).show();
                }
                schedule.setId(scheduleResult);
                scheduleHelper.addAlarms(getActivity(), alarms, schedule);
                Intent intent = new Intent(getActivity(), SchedulePreviewActivity.class);
                // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to the
                // preview screen, which is opened before this one closes.
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                intent.putExtra(ID_KEY, schedule.getId());
                intent.putExtra(START_TIME_CHANGED_KEY, startTimeChanged);
                intent.putExtra("rate", true);

                getActivity().startActivity(intent);
                closeScreen();
            }
        }
        // Also reached while the confirm dialog is still open, but not after the two validation
        // returns.
        super.onPrepare();
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    @Override
    public void onBackPressedInput() {
        super.onBackPressedInput();
    }

    /**
     * Reports to a host that implements ResultCallback: code 3 once the screen is marked edited,
     * code 2 before that.
     */
    @Override
    public void onDismissInput() {
        if (ready) {
            if (getActivity() instanceof ResultCallback) {
                ((ResultCallback) getActivity()).onResult(0, 3, null);
            }
        } else {
            if (getActivity() instanceof ResultCallback) {
                ((ResultCallback) getActivity()).onResult(0, 2, null);
            }
        }
        super.onDismissInput();
    }

    /**
     * Mirror of the schedule category, set by bindCategory and read by getSubtitle.
     */
    String category = "";

    @Override
    public String getTitle() {
        if (noteEditText != null) {
            return noteEditText.getText().toString();
        }
        return null;
    }

    @Override
    public String getSubtitle() {
        if (!StringUtils.isEmpty(category)) {
            return category;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case STATE_ALARM_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    alarms.clear();
                    alarms.addAll(data.getIntegerArrayListExtra("alarms"));
                    notifyScheduleChanged();
                    break;
                } else {
                    bindAlarm();
                    break;
                }
            case STATE_REPEAT_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    hasChangedDate = true;
                    RepeatRule repeat = RepeatRuleCodec.decode(data.getStringExtra("repeat"));
                    RepeatRuleCodec.apply(schedule, repeat);
                    if (schedule.getRepeatType() == 29 || schedule.getRepeatType() == 354) {
                        schedule.setRepeatMode("L");
                    } else {
                        schedule.setRepeatMode("S");
                    }
                    notifyScheduleChanged();
                }
                break;
            case STATE_DESC_EDIT:
                if (resultCode == Activity.RESULT_OK) {
                    schedule.setDescription(data.getStringExtra("des"));
                    notifyScheduleChanged();
                }
                break;
            case STATE_CATEGORY_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    String category = data.getStringExtra("category");
                    if (category != null) {
                        schedule.setCategory(category);
                        notifyScheduleChanged();
                    }
                }
                break;
            case 10:
                if (repeatDialog != null)
                    repeatDialog.handleActivityResult(requestCode, resultCode, data);
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRetainInstance(true);
        scheduleDao = new ScheduleRepository(getActivity());
        scheduleHelper = new AlarmStore();
        schedule = new Schedule();
        schedule.setStartTime(new Date());
        schedule.setTimezone(TimeZone.getDefault().getID());
        schedule.setRepeatMode("S");
        schedule.setAllDay(true);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (64f * density);
        itemHeightCopy = itemHeight;
        screenWidth = ScreenUtils2.getScreenWidth(getActivity());
        alarmFormatter = new ReminderHelper();
        uuid = UUID.randomUUID().toString();
        if (savedInstanceState == null) {
            Intent intent = getActivity().getIntent();
            if (intent != null && intent.getExtras() != null) {
                // 类型
                if (intent.hasExtra("type") == false || (!StringUtils.isEmpty(intent.getStringExtra("type"))
                        && "schedule".equals(intent.getStringExtra("type")))) {
                    if (intent.hasExtra(START_TIME_KEY)) {
                        long start = intent.getLongExtra(START_TIME_KEY, System.currentTimeMillis());
                        createNewSchedule(start, 0);
                    } else if (intent.hasExtra(ID_KEY)) {
                        long id = intent.getLongExtra(ID_KEY, -1);
                        String json = intent.getStringExtra(JSON_KEY);
                        if (StringUtils.isEmpty(json)) {
                            // An id of -1 with no JSON keeps the default schedule and skips the
                            // host report below.
                            if (id == -1) {
                                super.onCreate(savedInstanceState);
                                return;
                            } else {
                                loadSchedule(id);
                            }
                        } else {
                            try {
                                JSONObject jObject = new JSONObject(json);
                                String scheduleStr = jObject.getString(SCHEDULE_KEY);

                                // A null parse finishes the activity; a JSON error is only logged
                                // and keeps the default.
                                Schedule schedule2 = AlarmStore.fromJson(scheduleStr);
                                if (schedule2 == null) {
                                    getActivity().finish();
                                } else {
                                    setSchedule(schedule2);
                                }
                                if (schedule != null) {
                                    uuid = schedule.getUuid();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        long start = intent.getLongExtra(START_TIME_KEY, System.currentTimeMillis());
                        createNewSchedule(start, 0);
                    }
                } else {
                    createNewSchedule(System.currentTimeMillis(), 0);
                }
                onDismissInput();
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // Inflated without a parent; the saved schedule and alarms are restored here because
        // onCreate leaves saved state alone.
        rootView = inflater.inflate(R.layout.schedule_fragment_layout, null);
        if (savedInstanceState != null) {
            schedule = savedInstanceState.getParcelable(SCHEDULE_KEY);
            ArrayList<Integer> savedAlarms = savedInstanceState.getIntegerArrayList(ALARMS_KEY);
            if (savedAlarms != null) {
                alarms.clear();
                alarms.addAll(savedAlarms);
            }
        }
        initViews();
        // The restored schedule is in place before initViews runs, and refreshViews rebinds the
        // rows against it.
        if (savedInstanceState != null) {
            state = savedInstanceState.getInt(STATE_KEY);
            ready = savedInstanceState.getBoolean(EDIT_KEY);
            onDismissInput();
            refreshViews();
        } else {
            refreshViews();
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(SCHEDULE_KEY, schedule);
        outState.putInt(STATE_KEY, state);
        outState.putBoolean(EDIT_KEY, ready);
        outState.putIntegerArrayList(ALARMS_KEY, alarms);
    }
}

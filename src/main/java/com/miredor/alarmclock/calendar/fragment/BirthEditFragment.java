/*
 * Runs the screen for creating or editing one birthday: it reads the activity's intent into a
 * stored record and a working copy, binds the name, date, reminder and note views to that copy,
 * and writes it back through BirthdayDao. Every edit changes only the working copy; the untouched
 * record is kept for comparison when the user leaves. Any edit calls onDismissInput, which sets
 * the inherited ready flag and refreshes the host's title. After that, onInputStarted or onPrepare
 * saves and finishes, while onInputFinished finishes at once if nothing differs and otherwise asks
 * before discarding. The activity learns the outcome from its result code: 1 for created, 2 for
 * updated, 3 for deleted, or cancelled by default.
 */
package com.miredor.alarmclock.calendar.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.miredor.alarmclock.MainActivity;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.birthday.activity.BirthdayActivity;
import com.miredor.alarmclock.calendar.view.CalendarDialog;
import com.miredor.alarmclock.calendar.view.picker.DatePickerDialog;

import app.alarm.LunarCalendar;
import settings.AlarmSettings;
import prefs.RingtoneStore;
import widget.WidgetUpdater;
import birthday.model.Birthday;
import model.BirthdayReminder;
import birthday.data.BirthdayAgeCalculator;
import birthday.data.BirthdayDao;
import birthday.BirthdayValidator;
import util.StringUtils;
import birthday.text.BirthdayTextUtils;
import birthday.text.ZodiacUtils;
import lunar.LunarConverter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * The hosting activity must implement ResultCallback, because updateTitle casts getActivity() to
 * it unconditionally.
 */
public class BirthEditFragment extends BaseInputFragment {
    public static final int REQUEST_EDIT = 1;
    /**
     * Intent extra keys that pick the record to edit; when neither is present the screen creates a
     * new birthday.
     */
    public static final String ID_EXTRA = "id";
    public static final String UUID_EXTRA = "uuid";

    AlarmSettings alarmSettings;
    /**
     * Launch-source flags read from boolean intent extras; each stays false when its extra is
     * absent.
     */
    private boolean isFromScheduleDetail = false;
    private boolean isFromBirthdayList = false;
    private boolean isFromGuide = false;


    /**
     * Set once in loadBirthday and used to choose the result code, the insert or update path, the
     * delete button's visibility and the title text.
     */
    private boolean isNew;
    private BirthdayDao birthdayDao;

    /**
     * Baseline as loaded or preset; onInputFinished compares the working copy against it to decide
     * whether to confirm a discard.
     */
    private Birthday originalBirthday;
    /**
     * Working copy cloned from originalBirthday; every view writes into it, and it stays null when
     * the intent is not for a birthday or the record is not found, in which case initViews does
     * nothing.
     */
    private Birthday birthday;
    /**
     * Root view that initViews last ran against, so listeners are attached once per created view.
     */
    private View initializedView;


    public static final int MAX_DESC_LENGTH = 200;
    private EditText nameEdit;
    private LinearLayout birthLayout;
    private RelativeLayout headerLayout;
    private TextView headerDate;
    private LinearLayout footerLayout;
    private LinearLayout dateLayout;
    private TextView dateTitle;
    private TextView dateContent;
    private LinearLayout horoscopeLayout;
    private TextView horoscopeText;
    private LinearLayout chineseHoroscopeLayout;
    private TextView chineseHoroscopeText;
    private TextView leftDaysText;
    EditText descEdit;
    LinearLayout alarmFooterLayout;
    LinearLayout beforeTodayLayout;
    LinearLayout beforeOneDayLayout;
    LinearLayout beforeThreeDaysLayout;
    LinearLayout beforeOneWeekLayout;


    /**
     * Tells the caller whether a record was created (1) or updated (2), replacing the
     * RESULT_CANCELED set in loadBirthday.
     */
    private void finishWithResult() {
        hideKeyboardFor(nameEdit);
        if (isNew) {
            getActivity().setResult(1);
        } else {
            getActivity().setResult(2);
        }
        getActivity().finish();
    }

    /**
     * A day of 0 means no date has been chosen yet, so the footer stays hidden until the picker
     * supplies one.
     */
    private void refreshFooter() {
        if (birthday.getDay() != 0) {
            footerLayout.setVisibility(View.VISIBLE);
            updateDateDisplay();
        }
    }

    /**
     * Wires the four reminder buttons to minute offsets from the birthday: 0 (same day), 1440 (24
     * × 60, one day), 4320 (three days) and 10080 (seven days).
     */
    private void initAlarmOptions() {
        LinearLayout alarmLayout = getView().findViewById(R.id.alarm_layout);
        alarmFooterLayout = alarmLayout.findViewById(R.id.birthday_alarm_footer);
        alarmFooterLayout.setVisibility(View.VISIBLE);

        LinearLayout parentLayout = alarmLayout.findViewById(R.id.birthday_before_today);
        beforeTodayLayout = parentLayout;
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds the offset if it is absent or removes it if present, redraws the
                // highlights and marks the form as edited.
                toggleReminder(0L);
                updateReminderSelection();
                onDismissInput();
            }
        });

        LinearLayout parentLayout2 = alarmLayout.findViewById(R.id.birthday_before_one_day);
        beforeOneDayLayout = parentLayout2;
        parentLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleReminder(1440L);
                updateReminderSelection();
                onDismissInput();
            }
        });

        LinearLayout parentLayout3 = alarmLayout.findViewById(R.id.birthday_before_three_days);
        beforeThreeDaysLayout = parentLayout3;
        parentLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleReminder(4320L);
                updateReminderSelection();
                onDismissInput();
            }
        });

        LinearLayout parentLayout4 = alarmLayout.findViewById(R.id.birthday_before_one_week);
        beforeOneWeekLayout = parentLayout4;
        parentLayout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleReminder(10080L);
                updateReminderSelection();
                onDismissInput();
            }
        });

        // Draws the initial highlights from the reminders the record already has.
        updateReminderSelection();
    }

    /**
     * Looks up the birthday header and footer views; tapping the header reveals the footer, while
     * the right part of the header opens the date picker.
     */
    private void initHeader() {
        birthLayout = (LinearLayout)getView().findViewById(R.id.birth_layout);
        headerLayout = (RelativeLayout) birthLayout.findViewById(R.id.birthday_header);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "BirthEditFragment", "展开生日");
                refreshFooter();
            }
        });
        headerDate = headerLayout.findViewById(R.id.birthday_header_date);
        LinearLayout headerRightLayout = (LinearLayout)headerLayout.findViewById(R.id.birthday_header_right);
        headerRightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "BirthEditFragment", "打开日期picker");
                showDatePicker();
            }
        });

        // Footer rows show the date in the other calendar, the western sign, the Chinese zodiac
        // and the days left; updateDateDisplay fills them.
        footerLayout = (LinearLayout)birthLayout.findViewById(R.id.birthday_footer);
        dateLayout = (LinearLayout)birthLayout.findViewById(R.id.birthday_date_layout);
        dateTitle = dateLayout.findViewById(R.id.birthday_date_text);
        dateContent = dateLayout.findViewById(R.id.birthday_date_content);

        horoscopeLayout = (LinearLayout)birthLayout.findViewById(R.id.birthday_horoscope_layout);
        horoscopeText = horoscopeLayout.findViewById(R.id.birthday_horoscope_content);

        chineseHoroscopeLayout = (LinearLayout)birthLayout.findViewById(R.id.birthday_chinese_horoscope_layout);
        chineseHoroscopeText = chineseHoroscopeLayout.findViewById(R.id.birthday_chinese_horoscope_content);

        leftDaysText = birthLayout.findViewById(R.id.birthday_left_day_content);

        // Runs once at setup so a record that already has a date shows its footer straight away.
        refreshFooter();
    }

    /**
     * Sets up the DAO and the working copy from the launching intent; onStart calls it while
     * birthday is still null.
     */
    private void loadBirthday() {
        alarmSettings = new AlarmSettings(getContext());
        birthdayDao = BirthdayDao.getInstance(getActivity());

        // Cancelled is the default result, so leaving without saving or deleting reports nothing
        // changed.
        getActivity().setResult(Activity.RESULT_CANCELED);
        Intent intent = getActivity().getIntent();
        // An intent of another type leaves birthday null, so no views get bound.
        if (intent.hasExtra("type")){
            if (!intent.getStringExtra("type").equals("birthday")){
                return;
            }
        }

        // Either id or uuid marks an edit of a stored record; the two-key order below prefers id
        // when both are present.
        if (!intent.hasExtra(ID_EXTRA) && !intent.hasExtra(UUID_EXTRA)) {
            isNew = true;
        } else {
            isNew = false;
        }

        if (intent.hasExtra("isFromScheduleDetail")) {
            isFromScheduleDetail = intent.getBooleanExtra("isFromScheduleDetail", false);
        }

        if (intent.hasExtra("isFromBirthdayList")) {
            isFromBirthdayList = intent.getBooleanExtra("isFromBirthdayList", false);
        }

        if (intent.hasExtra("form_guide_in")){
            isFromGuide = intent.getBooleanExtra("form_guide_in", false);
        }

        // New records may be preset from a timestamp, tried first under "time" and then
        // "startTime", with Long.MIN_VALUE meaning absent.
        if (isNew) {
            originalBirthday = new Birthday();
            long startTime = intent.getLongExtra("time", Long.MIN_VALUE);
            if (startTime == Long.MIN_VALUE) {
                startTime = intent.getLongExtra("startTime", Long.MIN_VALUE);
            }
            // Calendar.MONTH is zero-based, so the stored month runs 0 to 11; the preset keeps the
            // year (ignoreYear 0).
            if (startTime != Long.MIN_VALUE) {
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(startTime);
                originalBirthday.setIgnoreYear(0);
                originalBirthday.setYear(now.get(Calendar.YEAR));
                originalBirthday.setMonth(now.get(Calendar.MONTH));
                originalBirthday.setDay(now.get(Calendar.DATE));
            }
            originalBirthday.setStatus(0);
            // Toggles the same-day reminder on the baseline before the working copy is cloned from
            // it, so the preset is part of both.
            toggleReminderFor(originalBirthday, 0);
        } else {
            long id;
            // A blank uuid leaves originalBirthday null, which takes the not-found path below.
            if (intent.hasExtra(ID_EXTRA)) {
                id = intent.getLongExtra(ID_EXTRA, 0);
                originalBirthday = birthdayDao.getById(id);
            } else if (intent.hasExtra(UUID_EXTRA)) {
                String uuid = intent.getStringExtra(UUID_EXTRA);
                if (!StringUtils.isEmpty(uuid)) {
                    originalBirthday = birthdayDao.getByUuid(uuid);
                }
            }
            // A missing record shows a toast and closes the activity before any view is bound.
            if (originalBirthday == null) {
                Toast.makeText(getActivity(), R.string.birthday_birthday_not_found,
                        Toast.LENGTH_LONG).show();
                getActivity().finish();
                return;
            }
        }

        if (originalBirthday != null) {
            birthday = (Birthday)originalBirthday.clone();
        }
    }

    /**
     * Deleting asks for confirmation, removes the record by the working copy's id, refreshes the
     * widget and returns result 3.
     */
    private void initDeleteButton() {
        Button deleteButton = (Button) getView().findViewById(R.id.delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CalendarDialog.AlertDialogBuilder(getActivity())
                        .setMessage(R.string.birthday_delete_confirm2)
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StatService.onEvent(getActivity(), "BirthEditFragment", "删除生日-确认");
                                hideKeyboardFor(nameEdit);

                                long id = birthday.getId();
                                birthdayDao.delete(id);
                                new WidgetUpdater().update(getActivity());
                                getActivity().setResult(3);
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                StatService.onEvent(getActivity(), "BirthEditFragment", "删除生日-取消");
                            }
                        }).create().show();
            }
        });
        // A record that has not been stored yet cannot be deleted, so the button is hidden.
        if (isNew) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the name field and fills it from the working copy.
     */
    private void initNameInput() {
        RelativeLayout BirthEdit = (RelativeLayout)getView().findViewById(R.id.name_layout);
        nameEdit =(EditText) BirthEdit.findViewById(R.id.name);
        // Filled before the watcher is attached, so loading the stored name does not count as an
        // edit.
        fillName();
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a non-empty name marks the form ready; clearing the field does not.
                if (editable != null && editable.length() > 0) {
                    onDismissInput();
                }
            }
        });
    }

    /**
     * 初始化描述表
     */
    private void initDescInput() {

        // Binds the note field; a stored note that contains one fixed phrase is shown empty, and
        // any other note is shown as stored.
        final EditText input = (EditText) getView().findViewById(R.id.desc_detail_text);
        descEdit = input;

        String desc = birthday.getDescription();
        if (!StringUtils.isEmpty(desc)) {
            if(desc.contains("记得送上生日祝福")){
                desc = "";
            }
            input.setText(desc);
        }


        // Makes the field focusable on first touch; returning false lets the normal touch handling
        // continue.
        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                input.setFocusableInTouchMode(true);
                return false;
            }
        });

        // Limits the note to 200 characters and marks the form as edited on any change, deletions
        // included.
        input.addTextChangedListener(new TextWatcher() {
            int selectionStart;
            int selectionEnd;
            private CharSequence beforeText;
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beforeText = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = input.getSelectionStart();
                selectionEnd = input.getSelectionEnd();
                // When the text before the change exceeded 200, the excess is cut just before the
                // cursor: with beforeText at 203 and the cursor at 150 with no selection,
                // characters 147 to 150 are removed.
                if (beforeText.length() > 200) {
                    s.delete(selectionStart - (beforeText.length() - 200), selectionEnd);
                    input.setText(s);
                    input.setSelection(selectionStart);
                    Toast.makeText(getContext(), "字数上限为200个字符", Toast.LENGTH_LONG).show();
                }
                onDismissInput();
            }
        });

    }

    /**
     * Every init step needs a working copy; initAlarmOptions and initDescInput call getView(), so
     * this must run after the view exists.
     */
    private void initViews() {
        if (birthday != null) {
            initNameInput();
            initHeader();
            initAlarmOptions();
            initDeleteButton();
            initDescInput();
        }
    }

    /**
     * Validates the working copy, fills derived fields and writes it; returns false without
     * writing at the first failed check, or true after insert or update.
     */
    private boolean saveBirthday() {
        // New records get a fresh UUID, operator "n" and equal create and update times; a failed
        // check later means a retry generates another UUID.
        if (isNew) {
            birthday.setUuid(UUID.randomUUID().toString());
            birthday.setOperator("n");
            Date now = new Date();
            birthday.setCreateTime(now.getTime());
            birthday.setUpdateTime(now.getTime());
        } else {
            // An existing record is marked "u" unless it is still marked "n", which it then keeps.
            if (!birthday.getOperator().equals("n")) {
                birthday.setOperator("u");
            }
        }
        // The name is validated before the date; a name that fails leaves the copy's name
        // unchanged.
        String name = nameEdit.getText().toString();
        if (!BirthdayValidator.checkName(getActivity(), name)) {
            return false;
        } else {
            birthday.setName(name);
        }
        if (!BirthdayValidator.checkDate(getActivity(), birthday.getYear(),
                birthday.getMonth(), birthday.getDay())) {
            return false;
        }
        // The note is copied only when its field has been bound.
        if (descEdit != null) {
            birthday.setDescription(descEdit.getText().toString());
        }

        birthday.setDeleted(0);
        // Calendar type "S" takes the solar next-birthday computation; any other value takes the
        // lunar one.
        if (birthday.getCalendarType().equalsIgnoreCase("S")) {
            long nextTime = BirthdayTextUtils.getNextSolarBirthday(getContext(),
                    birthday.getYear(), birthday.getMonth(), birthday.getDay());
            Date next = new Date(nextTime);
            birthday.setNextBirthday(next.getTime());
        } else {
            long nextTime = BirthdayTextUtils.getNextLunarBirthday(getContext(),
                    birthday.getYear(), birthday.getMonth(), birthday.getDay());
            Date next = new Date(nextTime);
            birthday.setNextBirthday(next.getTime());
        }
        // A negative alarm time is replaced with the stored all-day reminder setting when that
        // setting is non-negative; otherwise it stays as it is.
        if (birthday.getAlarmTime() < 0 && new RingtoneStore(getContext()).getAllDayReminderSeconds() >= 0){
            birthday.setAlarmTime(new RingtoneStore(getContext()).getAllDayReminderSeconds());
        }
        // Inserts run one more validator check first, while updates are written directly.
        if (isNew) {

            if (BirthdayValidator.checkBeforeInsert(getActivity(), birthday)) {
                birthdayDao.insert(birthday);
            } else {
                return false;
            }
        } else {
            birthdayDao.update(birthday);
        }
        // Refreshes the home-screen widget after every successful write, as delete does too.
        new WidgetUpdater().update(getActivity());

        Toast.makeText(getActivity(), R.string.birthday_saved, Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Toggles a reminder on the working copy: the first entry with a matching offset is removed,
     * otherwise a type-2 reminder with that offset is appended for this birthday's id.
     */
    private void toggleReminder(long reminder) {
        BirthdayReminder found = null;
        List<BirthdayReminder> reminderList = birthday.getReminders();
        for (BirthdayReminder item : reminderList) {
            if (item.getMinutesBefore() == reminder) {
                found = item;
                break;
            }
        }
        if (found != null) {
            reminderList.remove(found);
        } else {
            BirthdayReminder reminderItem = new BirthdayReminder();
            reminderItem.setBirthdayId(birthday.getId());
            reminderItem.setType(2L);
            reminderItem.setMinutesBefore(reminder);
            reminderList.add(reminderItem);
        }
    }
    /**
     * Same toggle as toggleReminder but on the given record, so it can run on the baseline before
     * a working copy exists.
     */
    private void toggleReminderFor(Birthday birthday, long reminder) {
        BirthdayReminder found = null;
        List<BirthdayReminder> reminderList = birthday.getReminders();
        for (BirthdayReminder item : reminderList) {
            if (item.getMinutesBefore() == reminder) {
                found = item;
                break;
            }
        }
        if (found != null) {
            reminderList.remove(found);
        } else {
            BirthdayReminder reminderItem = new BirthdayReminder();
            reminderItem.setBirthdayId(birthday.getId());
            reminderItem.setType(2L);
            reminderItem.setMinutesBefore(reminder);
            reminderList.add(reminderItem);
        }
    }
    /**
     * Clears all four highlights first, so a removed reminder loses its highlight.
     */
    private void updateReminderSelection() {
        beforeTodayLayout.setBackgroundResource(R.drawable.alarm_item_bg);
        beforeOneDayLayout.setBackgroundResource(R.drawable.alarm_item_bg);
        beforeOneWeekLayout.setBackgroundResource(R.drawable.alarm_item_bg);
        beforeThreeDaysLayout.setBackgroundResource(R.drawable.alarm_item_bg);
        // Each reminder highlights the button with its offset; offsets other than the four listed
        // highlight nothing.
        if (BirthdayTextUtils.hasReminder(birthday)) {
            List<BirthdayReminder> reminderList = birthday.getReminders();
            for (BirthdayReminder item : reminderList) {
                long minutes = item.getMinutesBefore();
                if (minutes == 1440L) {
                    beforeOneDayLayout.setBackgroundResource(R.drawable.alarm_item_selected_bg);
                } else if(minutes == 4320L) {
                    beforeThreeDaysLayout.setBackgroundResource(R.drawable.alarm_item_selected_bg);
                } else if(minutes == 10080L) {
                    beforeOneWeekLayout.setBackgroundResource(R.drawable.alarm_item_selected_bg);
                }else if (minutes == 0){
                    beforeTodayLayout.setBackgroundResource(R.drawable.alarm_item_selected_bg);
                }
            }
        }
    }

    /**
     * Fills the header date and the footer rows from the working copy, branching on lunar or solar
     * and on whether a year is stored (0 means year ignored).
     */
    private void updateDateDisplay() {
        boolean lunar = birthday.getCalendarType().equalsIgnoreCase("L");
        int year = birthday.getYear();
        int month = birthday.getMonth();
        int day = birthday.getDay();
        RingtoneStore alarmSettings = new RingtoneStore(getContext());
        int seconds = alarmSettings.getAllDayReminderSeconds();
        // The all-day reminder setting is in seconds from midnight: 34200 gives hour 9 and minutes
        // 30, and the solar-to-lunar lookup below uses that time of day.
        int hour = seconds / 3600;
        int minutes = seconds % 3600 / 60;

        // Nothing is shown until a day is set, since day 0 means no date yet.
        if (day > 0) {
            Calendar today = Calendar.getInstance();
            // The age from BirthdayAgeCalculator decides whether the days-left text also carries
            // an age.
            int age = new BirthdayAgeCalculator(getContext(), today, birthday).getAge();
            // Lunar with a year: converted to solar so that the solar date, the western sign and
            // the Chinese zodiac can be shown.
            if (lunar) {
                if (year > 0) {
                    // LunarConverter takes and returns one-based months, hence month + 1 here and
                    // solar[1] - 1 when formatting.
                    int[] solar = LunarConverter
                            .convert(year, month + 1, day);
                    dateLayout.setVisibility(View.VISIBLE);
                    dateTitle.setText(R.string.birthday_solar_birth);
                    // Passing !lunar formats the secondary date in the other calendar from the
                    // header.
                    String date = BirthdayTextUtils.formatDate(getActivity(),
                           solar[0], solar[1] - 1, solar[2], !lunar);
                    dateContent.setText(date);

                    horoscopeLayout.setVisibility(View.VISIBLE);
                    int horoscope = ZodiacUtils.getConstellationResId(solar[1], solar[2]);
                    horoscopeText.setText(horoscope);
                    chineseHoroscopeLayout.setVisibility(View.VISIBLE);
                    int chineseHoroscope = ZodiacUtils.getZodiacResId(getActivity(),
                            solar[0], solar[1], solar[2]);
                    chineseHoroscopeText.setText(chineseHoroscope);

                    SpannableStringBuilder leftDays;
                    // An age of 0 shows only the days left; otherwise the age is added to the same
                    // count.
                    if (age == 0) {
                        int left = BirthdayTextUtils.getDaysLeft(getActivity(),
                                year, month, day, lunar);
                        leftDays = BirthdayTextUtils.formatDaysLeft(getActivity(), left);
                    } else {
                        int left = BirthdayTextUtils.getDaysLeft(getActivity(),
                                year, month, day, lunar);
                        leftDays = BirthdayTextUtils.formatDaysLeftWithAge(getActivity(), left, age);
                    }
                    leftDaysText.setText(leftDays);
                } else {
                    // Without a year the other-calendar date and both signs are hidden and only
                    // the days-left line remains.
                    dateLayout.setVisibility(View.GONE);
                    horoscopeLayout.setVisibility(View.GONE);
                    chineseHoroscopeLayout.setVisibility(View.GONE);

                    SpannableStringBuilder leftDays;
                    if (age == 0) {
                        // get left days to this birthday
                        int left = BirthdayTextUtils.getDaysLeft(getActivity(),
                                year, month, day, lunar);
                        leftDays = BirthdayTextUtils.formatDaysLeft(getActivity(), left);
                    } else {
                        // In this year-less branch a nonzero age is formatted with 0 in place of a
                        // days-left count.
                        leftDays = BirthdayTextUtils.formatDaysLeftWithAge(getActivity(), 0, age);
                    }

                    leftDaysText.setText(leftDays);

                }

            } else {
                // Solar with a year: the lunar date is derived through LunarCalendar and both
                // signs come from the solar date.
                if (year > 0) {
                    // get lunar date of the solar birthday
                    Calendar birthdayCal = Calendar.getInstance();
                    // Seconds and milliseconds are zeroed so the instant depends only on the date
                    // and the reminder's hour and minute.
                    birthdayCal.set(year, month, day, hour, minutes, 0);
                    birthdayCal.set(Calendar.MILLISECOND, 0);
                    LunarCalendar lunarCal = new LunarCalendar(birthdayCal);
                    int lunarYear = LunarCalendar.getLunarYear();
                    int lunarMonth = lunarCal.getLunarMonth();
                    int lunarDay = lunarCal.getLunarDay();

                    dateLayout.setVisibility(View.VISIBLE);
                    dateTitle.setText(R.string.birthday_lunar_birth);
                    String date = BirthdayTextUtils.formatDate(getActivity(),
                            lunarYear, lunarMonth, lunarDay, !lunar);
                    dateContent.setText(date);

                    horoscopeLayout.setVisibility(View.VISIBLE);
                    // The western sign needs only month and day, so it uses the one-based month
                    // directly.
                    int horoscope = ZodiacUtils.getConstellationResId(month + 1, day);
                    horoscopeText.setText(horoscope);
                    chineseHoroscopeLayout.setVisibility(View.VISIBLE);
                    int chineseHoroscope = ZodiacUtils.getZodiacResId(getActivity(),
                            year, month + 1, day);
                    chineseHoroscopeText.setText(chineseHoroscope);

                    SpannableStringBuilder leftDays;
                    if (age == 0) {
                        int left = BirthdayTextUtils.getDaysLeft(getActivity(),
                                year, month, day, lunar);
                        leftDays = BirthdayTextUtils.formatDaysLeft(getActivity(), left);
                    } else {
                        int left = BirthdayTextUtils.getDaysLeft(getActivity(),
                                year, month, day, lunar);
                        leftDays = BirthdayTextUtils.formatDaysLeftWithAge(getActivity(), left, age);
                    }
                    leftDaysText.setText(leftDays);
                } else {
                    // Solar without a year still shows the western sign, since it needs no year,
                    // but hides the zodiac and the other-calendar date.
                    dateLayout.setVisibility(View.GONE);
                    horoscopeLayout.setVisibility(View.VISIBLE);
                    int horoscope = ZodiacUtils.getConstellationResId(month + 1, day);
                    horoscopeText.setText(horoscope);
                    chineseHoroscopeLayout.setVisibility(View.GONE);

                    SpannableStringBuilder leftDays;
                    if (age == 0) {
                        // get left days to this birthday
                        int left = BirthdayTextUtils.getDaysLeft(getActivity(),
                                year, month, day, lunar);
                        leftDays = BirthdayTextUtils.formatDaysLeft(getActivity(), left);
                    } else {
                        leftDays = BirthdayTextUtils.formatDaysLeftWithAge(getActivity(), 0, age);
                    }

                    leftDaysText.setText(leftDays);
                }

            }

            // update birth date display
            String text = BirthdayTextUtils.formatDate(getActivity(),
                    year, month, day, lunar);
            // The header always shows the date in the birthday's own calendar.
            headerDate.setText(text);
        }
    }

    /**
     * Puts the cursor at the end of the loaded name so typing appends to it.
     */
    private void fillName() {
        nameEdit.setText(birthday.getName());
        nameEdit.requestFocus();
        nameEdit.setSelection(nameEdit.getText().length());
    }

    /**
     * Opens the picker on the stored date, or on today when no day is set.
     */
    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DATE);

        // For lunar records the stored date is converted to solar before being passed on; with no
        // stored year the current year is used for the conversion.
        boolean isLunar = birthday.getCalendarType().equalsIgnoreCase("L");
        if (isLunar) {
            if (birthday.getDay() > 0) {
                if (birthday.getYear() != 0) {
                    year = birthday.getYear();
                }
                int[] solar = LunarConverter.convert(year,
                        birthday.getMonth() + 1, birthday.getDay());
                year = solar[0];
                month = solar[1] - 1;
                day = solar[2];
            }
        } else {
            // Solar records pass their stored month and day; with no stored year the current year
            // is kept.
            if (birthday.getDay() > 0) {
                if (birthday.getYear() != 0) {
                    year = birthday.getYear();
                }
                month = birthday.getMonth();
                day = birthday.getDay();
            }
        }

		DatePickerDialog datePickerDialog;
		// The second argument is true when the record keeps its year, and the third is true for
		// solar records.
		datePickerDialog = new DatePickerDialog(getActivity(),
		        birthday.getIgnoreYear() == 0, !isLunar, year, month, day, false);

		datePickerDialog.setOnDateSetListener(datePickListener).show();
	}

    /**
     * Applies a confirmed pick to the working copy after validation, then refreshes the footer and
     * marks the form as edited.
     */
    DatePickerDialog.OnDateSetListener datePickListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePickerDialog datePickerDialog) {
            int year = datePickerDialog.getYear();
            int month = datePickerDialog.getMonth();
            int day = datePickerDialog.getDay();
			// In lunar mode the dialog's year, month and day are read as a solar date at the
			// reminder time and turned into lunar values through LunarCalendar.
			if (!datePickerDialog.isSolar()) {
				// the picked date is lunar: store its lunar year, month and day
				RingtoneStore alarmSettings = new RingtoneStore(getContext());
				int seconds = alarmSettings.getAllDayReminderSeconds();
				int hour = seconds / 3600;
				int minutes = seconds % 3600 / 60;

				Calendar birthdayCal = Calendar.getInstance();
				birthdayCal.set(year, month, day, hour, minutes, 0);
				birthdayCal.set(Calendar.MILLISECOND, 0);
				LunarCalendar lunarCal = new LunarCalendar(birthdayCal);
				year = LunarCalendar.getLunarYear();
				month = lunarCal.getLunarMonth();
				day = lunarCal.getLunarDay();
			}

			// A pick that fails the check is dropped, leaving the working copy unchanged.
			if (!BirthdayValidator.checkPickedDate(getActivity(), year, month,
					day, !datePickerDialog.isSolar(), datePickerDialog.isIgnoreYear())) {
				return;
			}
			// An ignored year is stored as 0, which updateDateDisplay and showDatePicker read as
			// no year.
			int valueYear=0;
			if(!datePickerDialog.isIgnoreYear()){
				valueYear = year;
			}

            birthday.setYear(valueYear);
            birthday.setMonth(month);
            birthday.setDay(day);

			birthday.setIgnoreYear(datePickerDialog.isIgnoreYear() ? 1 : 0);
			// Type "S" or "L" follows the mode chosen in the picker, so one pick can switch a
			// record between calendars.
			birthday.setCalendarType(datePickerDialog.isSolar() ? "S" : "L");
			refreshFooter();
            onDismissInput();
        }
    };

    /**
     * Sends the host a title built from R.string resources, with the person's name for records
     * that already exist.
     */
    @SuppressLint("StringFormatMatches")
    public void updateTitle() {

        // From the schedule detail or the birthday list, the title depends only on isNew;
        // elsewhere the ready flag picks between the two titles and codes.
        if (isFromScheduleDetail || isFromBirthdayList) {
            if (isNew) {
                ((ResultCallback) getActivity()).onResult(1, 2, getString(R.string.birthday_create_birthday));
            } else {
                ((ResultCallback) getActivity()).onResult(1, 2, getString(R.string.birthday_some_boday_birthday, birthday.getName()));
            }
        } else {
            if (ready) {
                ((ResultCallback) getActivity()).onResult(1, 3, getString(R.string.birthday_create_birthday));
            } else {
                ((ResultCallback) getActivity()).onResult(1, 2, getString(R.string.birthday_some_boday_birthday, birthday.getName()));
            }
        }

    }


    /**
     * If the form was edited this saves and finishes only when saving succeeds, so a failed check
     * keeps the screen open; otherwise it just closes.
     */
    @Override
    public void onInputStarted() {
        if (ready) {
            if (saveBirthday()) {
                finishWithResult();
            }
        } else {
            hideKeyboardFor(nameEdit);
            getActivity().finish();
        }
    }

    /**
     * Closes directly when the copy equals the baseline; otherwise asks before discarding edits.
     */
    @Override
    public void onInputFinished() {
        // The typed name and note are copied in before the comparison, so an edit made only to
        // either still counts as a change.
        birthday.setName(nameEdit.getText().toString());
        birthday.setDescription(descEdit.getText().toString());
        if (birthday.equals(originalBirthday)) {
            // Returning from the schedule detail also opens MainActivity before this activity
            // finishes.
            if (isFromScheduleDetail) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
            hideKeyboardFor(nameEdit);
            getActivity().finish();
        } else {
            // Confirming discards the working copy and closes; cancelling only records the choice
            // and leaves the screen open.
            new CalendarDialog.AlertDialogBuilder(getActivity())
                    .setMessage(R.string.birthday_discard_confirm)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            StatService.onEvent(getActivity(), "BirthEditFragment", "生日修改放弃");
                            if (isFromScheduleDetail) {
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                startActivity(intent);
                            }
                            hideKeyboardFor(nameEdit);
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            StatService.onEvent(getActivity(), "BirthEditFragment", "生日修改不放弃");
                        }
                    }).create().show();
        }
    }

    @Override
    public void onKeyboardShown() {

    }


    @Override
    public int getPendingMode() {
        return 1;
    }

    /**
     * Inflates the layout without attaching it to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.birth_edit_fragment, container, false);
        // A view that still has a parent cannot be added elsewhere without an
        // IllegalStateException, so any parent is removed first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        // The intent is read only until a working copy exists, and the views are set up once per
        // created view, so a restart keeps unsaved edits. It happens before super.onStart.
        if (birthday == null) {
            loadBirthday();
        }
        if (getView() != initializedView) {
            initViews();
            initializedView = getView();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void hideKeyboard() {
        hideKeyboardFor(nameEdit);
    }

    /**
     * Saves, and after a successful save from the guide flow also opens BirthdayActivity with a
     * "rate" flag before finishing.
     */
    @Override
    public void onPrepare() {
        if (saveBirthday()) {
            if (isFromGuide){
                Intent intent = new Intent(getActivity(), BirthdayActivity.class);
                intent.putExtra("rate", true);
                startActivity(intent);
            }
            finishWithResult();
        }
    }

    /**
     * Called after any edit to the name, note, date or reminders.
     */
    @Override
    public void onDismissInput() {
        // Once set, the fragment treats the form as edited: the title switches and onInputStarted
        // saves instead of just closing.
        ready = true;
        updateTitle();
    }

}

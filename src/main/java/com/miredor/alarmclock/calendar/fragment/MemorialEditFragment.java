/*
 * Loads or creates one memorial day, a category-1 Birthday, from the activity's intent. It keeps
 * the loaded record untouched and gives the views a clone to edit. The views are bound in onStart
 * after loading. The date picker, the reminder buttons and typing a name change the clone and call
 * onDismissInput, which marks the input ready and refreshes the title through the activity's
 * ResultCallback. onInputStarted and onPrepare save through BirthdayDao and finish with result 1
 * for a new memorial or 2 for an edited one. onInputFinished asks before discarding changes, and
 * delete finishes with result 3.
 */
package com.miredor.alarmclock.calendar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miredor.alarmclock.MainActivity;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.birthday.activity.BirthdayActivity;
import com.miredor.alarmclock.calendar.view.CalendarDialog;
import com.miredor.alarmclock.calendar.view.picker.DatePickerDialog;

import java.util.Calendar;
import java.util.UUID;

import app.alarm.LunarCalendar;
import birthday.BirthdayValidator;
import birthday.data.BirthdayAgeCalculator;
import birthday.data.BirthdayDao;
import birthday.model.Birthday;
import birthday.text.BirthdayTextUtils;
import birthday.text.MemorialTextUtils;
import lunar.LunarConverter;
import model.BirthdayReminder;
import prefs.RingtoneStore;
import util.StringUtils;
import widget.WidgetUpdater;

/**
 * Edits or creates one memorial day (a Birthday of category 1) on the birthday editor's layout:
 * name, solar or lunar date with or without the year, the other calendar's date, the days left
 * and the years completed, reminders 0/1/3/7 days before, a note; save and delete.
 */
public class MemorialEditFragment extends BaseInputFragment {
    /**
     * Lead times in minutes: 1440 is one day, 4320 three days and 10080 seven days. Index i here
     * belongs to view i in REMINDER_VIEWS.
     */
    private static final long[] REMINDERS = {0L, 1440L, 4320L, 10080L};
    private static final int[] REMINDER_VIEWS = {R.id.birthday_before_today, R.id.birthday_before_one_day,
            R.id.birthday_before_three_days, R.id.birthday_before_one_week};

    /**
     * True when the intent has neither the id extra nor the uuid extra. It decides insert versus
     * update, hides the delete button and picks the result code.
     */
    private boolean isNew;
    private boolean isFromScheduleDetail;
    private boolean isFromBirthdayList;
    private boolean isFromGuide;
    /**
     * The record as loaded, never edited. memorial is its clone, and onInputFinished compares the
     * two to find unsaved changes.
     */
    private Birthday originalMemorial;
    private Birthday memorial;
    private EditText nameEdit;
    private EditText descEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.birth_edit_fragment, container, false);
    }

    @Override
    public void onStart() {
        // Loads only once, so a later onStart keeps the edits made to the clone.
        if (memorial == null) {
            loadMemorial();
        }
        // Binds the views when the fragment's current name field is not the one already bound.
        // That covers the first start and any recreated view.
        if (memorial != null && nameEdit != getView().findViewById(R.id.name)) {
            initViews();
        }
        super.onStart();
    }

    private void loadMemorial() {
        // Cancelled stays the result unless a save sets 1 or 2, or a delete sets 3.
        getActivity().setResult(Activity.RESULT_CANCELED);
        Intent intent = getActivity().getIntent();
        // An intent of another type leaves memorial null. The views are then never bound, and
        // onInputFinished just finishes.
        if (intent.hasExtra("type") && !"memorial".equals(intent.getStringExtra("type"))) {
            return;
        }
        isNew = !intent.hasExtra(BirthEditFragment.ID_EXTRA) && !intent.hasExtra(BirthEditFragment.UUID_EXTRA);
        isFromScheduleDetail = intent.getBooleanExtra("isFromScheduleDetail", false);
        isFromBirthdayList = intent.getBooleanExtra("isFromBirthdayList", false);
        isFromGuide = intent.getBooleanExtra("form_guide_in", false);
        BirthdayDao dao = BirthdayDao.getInstance(getActivity());
        if (isNew) {
            originalMemorial = new Birthday(1);
            // "time" wins over "startTime". Long.MIN_VALUE means neither extra is present, and the
            // new memorial's date is then left as Birthday(1) made it.
            long startTime = intent.getLongExtra("time", intent.getLongExtra("startTime", Long.MIN_VALUE));
            if (startTime != Long.MIN_VALUE) {
                Calendar date = Calendar.getInstance();
                date.setTimeInMillis(startTime);
                originalMemorial.setYear(date.get(Calendar.YEAR));
                originalMemorial.setMonth(date.get(Calendar.MONTH));
                originalMemorial.setDay(date.get(Calendar.DATE));
            }
            // Adds the same-day (0-minute) reminder, unless the fresh record already has one; in
            // that case the toggle removes it.
            toggleReminder(originalMemorial, 0L);
        } else if (intent.hasExtra(BirthEditFragment.ID_EXTRA)) {
            originalMemorial = dao.getById(intent.getLongExtra(BirthEditFragment.ID_EXTRA, 0));
        } else if (!StringUtils.isEmpty(intent.getStringExtra(BirthEditFragment.UUID_EXTRA))) {
            originalMemorial = dao.getByUuid(intent.getStringExtra(BirthEditFragment.UUID_EXTRA));
        }
        // Null here means the id or uuid matched no record, or the uuid extra was empty and there
        // was no id extra.
        if (originalMemorial == null) {
            Toast.makeText(getActivity(), R.string.birthday_birthday_not_found, Toast.LENGTH_LONG).show();
            getActivity().finish();
            return;
        }
        // Edits go to this clone so that originalMemorial still shows what is stored.
        memorial = (Birthday) originalMemorial.clone();
    }

    private void initViews() {
        View root = getView();
        nameEdit = root.findViewById(R.id.name);
        nameEdit.setHint(R.string.memorial_name_hint);
        nameEdit.setText(memorial.getName());
        nameEdit.setSelection(nameEdit.getText().length());
        nameEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Any non-empty name marks the input ready; clearing the name does not undo that.
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    onDismissInput();
                }
            }
        });
        descEdit = root.findViewById(R.id.desc_detail_text);
        descEdit.setText(memorial.getDescription());
        root.findViewById(R.id.birthday_header_right).setOnClickListener(v -> showDatePicker());
        // The horoscope rows of the shared layout are hidden, and the reminder footer is shown.
        root.findViewById(R.id.birthday_horoscope_layout).setVisibility(View.GONE);
        root.findViewById(R.id.birthday_chinese_horoscope_layout).setVisibility(View.GONE);
        root.findViewById(R.id.birthday_alarm_footer).setVisibility(View.VISIBLE);
        for (int i = 0; i < REMINDERS.length; i++) {
            // Each lambda captures its own copy of the lead time for its button.
            final long minutes = REMINDERS[i];
            root.findViewById(REMINDER_VIEWS[i]).setOnClickListener(v -> {
                toggleReminder(memorial, minutes);
                updateReminderSelection();
                onDismissInput();
            });
        }
        updateReminderSelection();
        View deleteButton = root.findViewById(R.id.delete);
        deleteButton.setVisibility(isNew ? View.GONE : View.VISIBLE);
        // After the user confirms, the record is deleted by id, the widgets are refreshed and the
        // activity finishes with result 3.
        deleteButton.setOnClickListener(v -> new CalendarDialog.AlertDialogBuilder(getActivity())
                .setMessage(R.string.birthday_delete_confirm2)
                .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> {
                    hideKeyboardFor(nameEdit);
                    BirthdayDao.getInstance(getActivity()).delete(memorial.getId());
                    new WidgetUpdater().update(getActivity());
                    getActivity().setResult(3);
                    getActivity().finish();
                })
                .setNegativeButton(R.string.alert_dialog_cancel, null).create().show());
        updateDateDisplay();
    }

    /**
     * Removes the first reminder with this lead time and returns right away, so the loop never
     * goes on over the changed list. With no match it adds a type-2 reminder tied to the
     * birthday's id.
     */
    private static void toggleReminder(Birthday birthday, long minutes) {
        for (BirthdayReminder reminder : birthday.getReminders()) {
            if (reminder.getMinutesBefore() == minutes) {
                birthday.getReminders().remove(reminder);
                return;
            }
        }
        BirthdayReminder reminder = new BirthdayReminder();
        reminder.setBirthdayId(birthday.getId());
        reminder.setType(2L);
        reminder.setMinutesBefore(minutes);
        birthday.getReminders().add(reminder);
    }

    /**
     * A button is highlighted when any reminder has its lead time.
     */
    private void updateReminderSelection() {
        for (int i = 0; i < REMINDERS.length; i++) {
            boolean on = false;
            for (BirthdayReminder reminder : memorial.getReminders()) {
                on |= reminder.getMinutesBefore() == REMINDERS[i];
            }
            getView().findViewById(REMINDER_VIEWS[i]).setBackgroundResource(on ? R.drawable.alarm_item_selected_bg : R.drawable.alarm_item_bg);
        }
    }

    private void updateDateDisplay() {
        // Day 0 means no date has been picked yet, so the header and footer keep their layout
        // defaults.
        if (memorial.getDay() == 0) {
            return;
        }
        View root = getView();
        int year = memorial.getYear();
        int month = memorial.getMonth();
        int day = memorial.getDay();
        boolean lunar = memorial.isLunar();
        ((TextView) root.findViewById(R.id.birthday_header_date)).setText(
                BirthdayTextUtils.formatDate(getActivity(), year, month, day, lunar));
        root.findViewById(R.id.birthday_footer).setVisibility(View.VISIBLE);
        // Converting to the other calendar needs a year, so for a year-less date (year 0) that row
        // is hidden.
        root.findViewById(R.id.birthday_date_layout).setVisibility(year > 0 ? View.VISIBLE : View.GONE);
        if (year > 0) {
            String other;
            if (lunar) {
                // LunarConverter takes a 1-based month and returns a solar year, a 1-based month
                // and a day. The month is shifted back by one for formatDate.
                int[] solar = LunarConverter.convert(year, month + 1, day);
                other = BirthdayTextUtils.formatDate(getActivity(), solar[0], solar[1] - 1, solar[2], false);
            } else {
                Calendar date = Calendar.getInstance();
                date.set(year, month, day, 12, 0, 0);
                LunarCalendar lunarDate = new LunarCalendar(date);
                // getLunarYear is static and is read right after lunarDate is built, so it gives
                // that date's lunar year.
                other = BirthdayTextUtils.formatDate(getActivity(), LunarCalendar.getLunarYear(),
                        lunarDate.getLunarMonth(), lunarDate.getLunarDay(), true);
            }
            ((TextView) root.findViewById(R.id.birthday_date_text)).setText(
                    lunar ? R.string.memorial_solar_date : R.string.memorial_lunar_date);
            ((TextView) root.findViewById(R.id.birthday_date_content)).setText(other);
        }
        // The days left come from BirthdayAgeCalculator, counted from now. The status text for the
        // years is appended after them.
        int left = new BirthdayAgeCalculator(getActivity(), Calendar.getInstance(), memorial).calculate();
        String years = MemorialTextUtils.getStatusText(getActivity(),
                MemorialTextUtils.getStatusCode(getActivity(), year, month, day, lunar));
        ((TextView) root.findViewById(R.id.birthday_left_day_content)).setText(
                BirthdayTextUtils.formatDaysLeft(getActivity(), left).append(" ").append(years));
    }

    private void showDatePicker() {
        Calendar date = Calendar.getInstance();
        if (memorial.getDay() > 0) {
            // A year-less date is placed in the current year to set up the picker. A lunar date is
            // first converted to solar, because the picker is given a solar date.
            int year = memorial.getYear() != 0 ? memorial.getYear() : date.get(Calendar.YEAR);
            if (memorial.isLunar()) {
                int[] solar = LunarConverter.convert(year, memorial.getMonth() + 1, memorial.getDay());
                date.set(solar[0], solar[1] - 1, solar[2]);
            } else {
                date.set(year, memorial.getMonth(), memorial.getDay());
            }
        }
        new DatePickerDialog(getActivity(), memorial.getIgnoreYear() == 0, !memorial.isLunar(),
                date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE), false)
                .setOnDateSetListener(this::onDateSet).show();
    }

    private void onDateSet(DatePickerDialog picker) {
        int year = picker.getYear();
        int month = picker.getMonth();
        int day = picker.getDay();
        // In lunar mode the picker's fields are a solar date, so they are converted here to the
        // lunar year, month and day that get stored.
        if (!picker.isSolar()) {
            Calendar date = Calendar.getInstance();
            date.set(year, month, day, 12, 0, 0);
            LunarCalendar lunarDate = new LunarCalendar(date);
            year = LunarCalendar.getLunarYear();
            month = lunarDate.getLunarMonth();
            day = lunarDate.getLunarDay();
        }
        // A rejected pick returns before anything is set, so the memorial keeps its previous date.
        if (!BirthdayValidator.checkPickedDate(getActivity(), year, month, day, !picker.isSolar(), picker.isIgnoreYear())) {
            return;
        }
        // Year 0 together with ignoreYear 1 marks a year-less date, the same convention the
        // contact import uses.
        memorial.setYear(picker.isIgnoreYear() ? 0 : year);
        memorial.setMonth(month);
        memorial.setDay(day);
        memorial.setIgnoreYear(picker.isIgnoreYear() ? 1 : 0);
        memorial.setCalendarType(picker.isSolar() ? "S" : "L");
        updateDateDisplay();
        onDismissInput();
    }

    private boolean saveMemorial() {
        String name = nameEdit.getText().toString();
        // The date check also stops a memorial that never got a date from being saved.
        if (!BirthdayValidator.checkName(getActivity(), name)
                || !BirthdayValidator.checkDate(getActivity(), memorial.getYear(), memorial.getMonth(), memorial.getDay())) {
            return false;
        }
        memorial.setName(name);
        memorial.setDescription(descEdit.getText().toString());
        memorial.setNextBirthday(new BirthdayAgeCalculator(getActivity(), Calendar.getInstance(), memorial)
                .getNextDate().getTimeInMillis());
        // A negative alarm time gets the default all-day reminder time in seconds from
        // RingtoneStore.
        if (memorial.getAlarmTime() < 0) {
            memorial.setAlarmTime(new RingtoneStore(getActivity()).getAllDayReminderSeconds());
        }
        memorial.setUpdateTime(System.currentTimeMillis());
        BirthdayDao dao = BirthdayDao.getInstance(getActivity());
        if (isNew) {
            // A new record can still be refused here. Only after this check does it get a UUID and
            // a create time equal to its update time.
            if (!BirthdayValidator.checkBeforeInsert(getActivity(), memorial)) {
                return false;
            }
            memorial.setUuid(UUID.randomUUID().toString());
            memorial.setCreateTime(memorial.getUpdateTime());
            dao.insert(memorial);
        } else {
            // An operator of "n" is kept; any other value becomes "u" on update.
            if (!memorial.getOperator().equals("n")) {
                memorial.setOperator("u");
            }
            dao.update(memorial);
        }
        new WidgetUpdater().update(getActivity());
        Toast.makeText(getActivity(), R.string.birthday_saved, Toast.LENGTH_SHORT).show();
        return true;
    }

    private void finishWithResult() {
        hideKeyboardFor(nameEdit);
        // 1 means created and 2 means edited. Delete uses 3, and cancelled stays the default.
        getActivity().setResult(isNew ? 1 : 2);
        getActivity().finish();
    }

    public void updateTitle() {
        // The second value given to the activity is 2 when opened from the schedule detail or the
        // birthday list, or when the input is not ready yet; otherwise it is 3.
        String title = isNew ? getString(R.string.memorial_create) : getString(R.string.memorial_some_day, memorial.getName());
        ((ResultCallback) getActivity()).onResult(2, isFromScheduleDetail || isFromBirthdayList || !ready ? 2 : 3, title);
    }

    @Override
    public void onInputStarted() {
        // Before any input is made, this finishes without saving. After that, it finishes only if
        // the save succeeds, so a validation failure keeps the editor open.
        if (!ready || saveMemorial()) {
            finishWithResult();
        }
    }

    @Override
    public void onInputFinished() {
        if (memorial == null) {
            getActivity().finish();
            return;
        }
        // The current texts are copied in first so that the equality check sees what was typed.
        memorial.setName(nameEdit.getText().toString());
        memorial.setDescription(descEdit.getText().toString());
        if (memorial.equals(originalMemorial)) {
            leave();
        } else {
            new CalendarDialog.AlertDialogBuilder(getActivity())
                    .setMessage(R.string.birthday_discard_confirm)
                    .setPositiveButton(R.string.alert_dialog_ok, (dialog, which) -> leave())
                    .setNegativeButton(R.string.alert_dialog_cancel, null).create().show();
        }
    }

    private void leave() {
        // When opened from the schedule detail, the main screen is started before this one closes.
        if (isFromScheduleDetail) {
            startActivity(new Intent(getActivity(), MainActivity.class));
        }
        hideKeyboardFor(nameEdit);
        getActivity().finish();
    }

    @Override
    public int getPendingMode() {
        return 2;
    }

    @Override
    public void hideKeyboard() {
        hideKeyboardFor(nameEdit);
    }

    @Override
    public void onPrepare() {
        // Nothing happens while no memorial is loaded or while the save is refused. When the
        // editor was entered from the guide, the birthday list opens with isBirthday false before
        // this finishes.
        if (memorial != null && saveMemorial()) {
            if (isFromGuide) {
                startActivity(new Intent(getActivity(), BirthdayActivity.class).putExtra("isBirthday", false));
            }
            finishWithResult();
        }
    }

    @Override
    public void onDismissInput() {
        // Once ready is true, updateTitle and onInputStarted treat the input as begun.
        ready = true;
        updateTitle();
    }
}

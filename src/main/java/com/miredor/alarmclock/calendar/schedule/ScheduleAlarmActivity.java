/*
 * Lets the user choose reminder alarms for a schedule from a grid and returns them to the caller.
 * onCreate reads the chosen alarms, all-day flag, schedule, title, hint and group flag from the
 * extras, then builds the views, and the grid's AlarmListAdapter turns selectedAlarms into cells.
 * Each tap edits selectedAlarms, sorts it through ReminderHelper, rebuilds the cells through
 * notifyDataSetChanged and redraws the rows that pair each alarm with the time AlarmUpdater
 * computes. Done returns the list under EXTRA_ALARMS with RESULT_OK. Cancel and back return
 * RESULT_CANCELED, asking first once anything has changed. For all-day schedules a hint shows the
 * all-day reminder time and opens ScheduleAlertSetup.
 */
package com.miredor.alarmclock.calendar.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.calendar.AlarmUpdater;
import app.calendar.DateUtils;
import app.calendar.ReminderHelper;
import com.baidu.mobstat.StatService;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.ScheduleAlertSetup;
import com.miredor.alarmclock.calendar.view.AlarmPickerDialog;
import com.miredor.alarmclock.calendar.view.CalendarDialog;
import com.miredor.alarmclock.calendar.view.GroupGridView;
import com.miredor.alarmclock.utils.StatusBarUtils;

import settings.AlarmSettings;
import prefs.RingtoneStore;
import model.Schedule;
import util.ScreenUtils2;
import util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ScheduleAlarmActivity extends AppCompatActivity {
    public static final String EXTRA_ALARMS = "alarms";
    public static final String EXTRA_ALLDAY = "allday";
    public static final String EXTRA_SCHEDULE = "schedule";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ALARM_HINT = "alarm_hint";
    public static final String EXTRA_IS_GROUP = "is_group";
    public static final int REQUEST_ALARM_SETUP = 1;
    String title, alarmHint;
    GroupGridView gridView;
    TextView leftText;
    TextView rightText;
    Schedule schedule;
    boolean allDay;
    /**
     * Set once by markModified; it enables done and makes cancel ask before discarding.
     */
    boolean modified = false;
    /**
     * The working selection that the adapter, the description rows and the returned result all
     * read.
     */
    ArrayList<Integer> selectedAlarms = new ArrayList<Integer>();
    ReminderHelper reminderHelper;
    boolean isGroup = false;

    private void initViews() {
        TextView alarmHint = (TextView) findViewById(R.id.alarm_hint);
        alarmHint.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(this.alarmHint)) {
            alarmHint.setText(this.alarmHint);
        }
        findViewById(R.id.summary_relative_layout).setVisibility(View.GONE);
        gridView = (GroupGridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Every tap counts as a change, including a custom tap whose picker is then
                // dismissed.
                markModified();
                AlarmListAdapter.AlarmItem item = (AlarmListAdapter.AlarmItem) parent
                        .getItemAtPosition(position);
                // Tapping a selected cell removes all of its values. The clear cell has none, so
                // tapping it while selected changes nothing, and a selected custom cell drops
                // every custom value at once.
                if (item.selected) {
                    selectedAlarms.removeAll(item.alarmIds);
                } else {
                    switch (item.kind) {
                        case AlarmListAdapter.TYPE_CLEAR:
                            selectedAlarms.clear();
                            break;
                        case AlarmListAdapter.TYPE_GROUP:
                            // A fixed cell holds one value, added only if absent so the list keeps
                            // no duplicates.
                            for (Integer id2 : item.alarmIds) {
                                if (!selectedAlarms.contains(id2)) {
                                    selectedAlarms.add(id2);
                                }
                            }
                            break;
                        case AlarmListAdapter.TYPE_CUSTOM:
                            // The picker opens on the first custom value, or 0 if there is none.
                            // Its pick arrives later, so the listener repeats the sort and
                            // refresh; the steps after the switch run at once with the list
                            // unchanged.
                            int min = 0;
                            if (item.alarmIds.size() > 0) {
                                min = item.alarmIds.get(0);
                            }
                            AlarmPickerDialog picker = new AlarmPickerDialog(ScheduleAlarmActivity.this, min, schedule);
                            picker.setOnAlarmPickedListener(new AlarmPickerDialog.OnAlarmPickedListener() {
                                @Override
                                public void onAlarmPicked(int alarm) {
                                    if (!selectedAlarms.contains(alarm)) {
                                        selectedAlarms.add(alarm);
                                    }
                                    reminderHelper.sortAlarms(selectedAlarms);
                                    ((AlarmListAdapter) parent.getAdapter())
                                            .notifyDataSetChanged();
                                    refreshAlarmDesc();
                                }
                            }).show();
                            break;
                    }
                }
                // Sorting before the adapter refresh makes the rebuilt cells and the rows below
                // use the same order.
                reminderHelper.sortAlarms(selectedAlarms);
                ((AlarmListAdapter) parent.getAdapter()).notifyDataSetChanged();
                refreshAlarmDesc();
            }
        });
        gridView.setAdapter(new AlarmListAdapter(this));
        TextView title = (TextView) findViewById(R.id.center_text);
        if (StringUtils.isEmpty(this.title)) {
            title.setText(R.string.schedule_activity_alarm);
        } else {
            title.setText(this.title);
        }
        leftText = (TextView) findViewById(R.id.left_text);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without any change the screen closes at once; otherwise a dialog asks, and only
                // its positive button cancels and finishes.
                if (modified) {
                    CalendarDialog.AlertDialogBuilder dialog = new CalendarDialog.AlertDialogBuilder(
                            ScheduleAlarmActivity.this);
                    dialog.setTitle(R.string.edit_des_cancellation)
                            .setMessage("本次编辑的内容将不保存")
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface,
                                                    int i) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).create().show();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });
        rightText = (TextView) findViewById(R.id.right_text);
        // Done stays disabled and dimmed until markModified runs.
        rightText.setEnabled(false);
        rightText.setTextColor(getResources().getColor(R.color.white_4));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                // The list was sorted by the last refresh, so the caller receives it ordered.
                result.putIntegerArrayListExtra(EXTRA_ALARMS, selectedAlarms);
                setResult(RESULT_OK, result);
                finish();
            }
        });
        RingtoneStore ringtoneStore = new RingtoneStore(this);
        TextView hint = (TextView) findViewById(R.id.hint);
        if (allDay) {
            hint.setVisibility(View.VISIBLE);
            // The hour is the stored seconds divided by 3600 and the minute is the remainder
            // divided by 60; 30600 seconds gives 8 and 30.
            SpannableString spannableString = new SpannableString(
                    "全天提醒时间为：" + DateUtils.padTwoDigits(ringtoneStore.getAllDayReminderSeconds() / 3600) + ":" + DateUtils.padTwoDigits(ringtoneStore.getAllDayReminderSeconds() % 3600 / 60) + "   更改");
            // The coloured span covers only the last two characters, the tappable word at the end.
            spannableString
                    .setSpan(new ForegroundColorSpan(0xff33abee),
                            spannableString.length() - 2,
                            spannableString.length(),
                            SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            hint.setText(spannableString);
            // onResume rebuilds this text with a different span colour and runs after onCreate, so
            // its version is what shows; the click listener set here is what persists.
            hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(new Intent(ScheduleAlarmActivity.this,
                            ScheduleAlertSetup.class), REQUEST_ALARM_SETUP);
                    //百度统计
                    StatService.onEvent(ScheduleAlarmActivity.this, "点全天提醒设置", "点全天提醒设置");
                }
            });
        } else {
            hint.setVisibility(View.GONE);
        }
        refreshAlarmDesc();
    }

    /**
     * Sorts selectedAlarms, then rebuilds one row per alarm, with ReminderHelper's label on the
     * left and the computed absolute time on the right. The block is hidden when nothing is
     * selected.
     */
    private void refreshAlarmDesc() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LayoutInflater inflater = LayoutInflater.from(ScheduleAlarmActivity.this);
        LinearLayout descLayout = (LinearLayout) findViewById(R.id.alarm_desc_layout);
        reminderHelper.sortAlarms(selectedAlarms);
        if (selectedAlarms.size() > 0) {
            descLayout.setVisibility(View.VISIBLE);
            descLayout.removeAllViews();
            for (int i = 0; i < selectedAlarms.size(); i++) {
                int alarmTUSinter = selectedAlarms.get(i);
                String text = reminderHelper.formatOffset(alarmTUSinter);
                View v = inflater.inflate(R.layout.schedule_alarm_desc_item_layout, null);
                TextView leftView = (TextView) v.findViewById(R.id.left_text);
                leftView.setText(text + ":");
                TextView rightView = (TextView) v.findViewById(R.id.right_text);
                // Each row shows the absolute time AlarmUpdater derives from the schedule and this
                // alarm value.
                // No time to come (a past or completed schedule): the row shows its offset only.
                Date alarmTime = AlarmUpdater.computeAlarmTime(this, schedule, alarmTUSinter);
                rightView.setText(alarmTime == null ? "" : format.format(alarmTime));
                descLayout.addView(v);
            }
        } else {
            descLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only on the first call; later calls leave the button as it is.
     */
    private void markModified() {
        if (!modified) {
            modified = true;
            rightText.setEnabled(true);
            rightText.setTextColor(getResources().getColorStateList(R.color.title_text_color_selector));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the all-day setup screen counts as a change even though selectedAlarms
        // is unchanged, so done becomes available.
        if (requestCode == REQUEST_ALARM_SETUP && resultCode == RESULT_OK) {
            markModified();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_select_grid_layout);
        StatusBarUtils.setStatusBar(this, 0, false);
        Bundle bundle = getIntent().getExtras();
        reminderHelper = new ReminderHelper();
        if (bundle != null) {
            // Without an alarms extra, onCreate returns before the white-list dialog and
            // initViews, so the grid and buttons are never set up; with no extras at all it
            // continues with the defaults and a null schedule.
            if (!bundle.containsKey(EXTRA_ALARMS)) {
                return;
            }
            selectedAlarms.addAll(bundle
                    .getIntegerArrayList(EXTRA_ALARMS));
            allDay = bundle.getBoolean(EXTRA_ALLDAY);
            schedule = (Schedule) bundle.getParcelable(EXTRA_SCHEDULE);
            if (bundle.containsKey(EXTRA_TITLE)) {
                title = bundle.getString(EXTRA_TITLE);
            }
            if (bundle.containsKey(EXTRA_ALARM_HINT)) {
                alarmHint = bundle.getString(EXTRA_ALARM_HINT);
            }
            if (bundle.containsKey(EXTRA_IS_GROUP)) {
                isGroup = bundle.getBoolean(EXTRA_IS_GROUP);
            }
        }

        AlarmSettings alarmSettings = new AlarmSettings(this);
        // The dialog comes back on every open until its positive button clears the flag.
        if (alarmSettings.hasFlag("alarm_white_list")) {
            CalendarDialog.AlertDialogBuilder builder = new CalendarDialog.AlertDialogBuilder(this);
            builder.setTitleText("为了保证您能够收到日程提醒，请务必保证以下几点:")
                    .setTitleColor(Color.parseColor("#1b1d1f")).setTitleSize(20).setTitleLineSpacing(1.3f)
                    .setMessageColor(Color.parseColor("#888e92")).setMessageSize(16).setMessageLineSpacing(1.4f)
                    .setMessage("1.请为“超级闹钟”开启系统通知。\n2.请把“超级闹钟”加入360手机助手等各类手机助手的白名单内。\n这样才能保证您顺利收到提醒。")
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alarmSettings.clearFlag("alarm_white_list");
                        }
                    }).create().show();
        }
        // Must come after the extras are read, because the adapter made here picks its layout from
        // allDay and isGroup.
        this.initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through the cancel button, so it gets the same discard prompt.
            leftText.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Runs again on return from ScheduleAlertSetup, so the shown all-day time and the computed
        // row times pick up the new setting.
        super.onResume();
        RingtoneStore ringtoneStore = new RingtoneStore(this);
        TextView hint = (TextView) findViewById(R.id.hint);
        if (allDay) {
            hint.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(
                    "全天提醒时间为：" + DateUtils.padTwoDigits(ringtoneStore.getAllDayReminderSeconds() / 3600) + ":" + DateUtils.padTwoDigits(ringtoneStore.getAllDayReminderSeconds() % 3600 / 60) + "   更改");
            spannableString
                    .setSpan(new ForegroundColorSpan(0xff2dd8aa),
                            spannableString.length() - 2,
                            spannableString.length(),
                            SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
            hint.setText(spannableString);
        } else {
            hint.setVisibility(View.GONE);
        }
        refreshAlarmDesc();
    }


    /**
     * labels, values and kinds are parallel arrays that must line up index by index; getCount uses
     * labels.length, so the string resource must be no longer than values.
     */
    public class AlarmListAdapter extends BaseAdapter {
        /**
         * The negative markers cannot clash with the non-negative fixed values, which is why all
         * of them can share the values list.
         */
        public static final int TYPE_GROUP = -3;
        public static final int TYPE_CUSTOM = -2;
        public static final int TYPE_CLEAR = -1;
        private final Float density;
        private String[] labels;
        private List<Integer> values;
        private List<AlarmItem> items = new ArrayList<AlarmItem>();
        private LayoutInflater inflater;
        private int[] kinds;

        /**
         * alarmIds holds the values a cell stands for; selected is derived from selectedAlarms on
         * each rebuild and never set directly.
         */
        class AlarmItem {

            SpannableString label;
            ArrayList<Integer> alarmIds;
            boolean selected;
            int kind;
        }

        public AlarmListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            Resources resource = context.getResources();

            density = resource.getDisplayMetrics().density;
            // Group lists leave out the custom cell, and all-day lists keep only the 0, 1440 and
            // 4320 fixed values.
            if (allDay) {
                if (isGroup) {
                    labels = resource.getStringArray(R.array.group_alarm_allday_times);
                    values = Arrays.asList(new Integer[]{
                            TYPE_CLEAR, 0, 1440, 4320});
                    kinds = new int[]{TYPE_CLEAR, TYPE_GROUP,
                            TYPE_GROUP, TYPE_GROUP};
                } else {
                    labels = resource.getStringArray(R.array.alarm_allday_times);
                    values = Arrays.asList(new Integer[]{
                            TYPE_CLEAR, 0, 1440, 4320, TYPE_CUSTOM});
                    kinds = new int[]{TYPE_CLEAR, TYPE_GROUP,
                            TYPE_GROUP, TYPE_GROUP, TYPE_CUSTOM};
                }
            } else {
                if (isGroup) {
                    labels = resource.getStringArray(R.array.group_alarm_times);
                    values = Arrays.asList(new Integer[]{
                            TYPE_CLEAR, 0, 5, 10, 30, 60, 1440, 4320});
                    kinds = new int[]{TYPE_CLEAR, TYPE_GROUP,
                            TYPE_GROUP, TYPE_GROUP, TYPE_GROUP,
                            TYPE_GROUP, TYPE_GROUP, TYPE_GROUP};
                } else {
                    labels = resource.getStringArray(R.array.alarm_times);
                    values = Arrays.asList(new Integer[]{
                            TYPE_CLEAR, 0, 5, 10, 30, 60, 1440, 4320, TYPE_CUSTOM});
                    kinds = new int[]{TYPE_CLEAR, TYPE_GROUP,
                            TYPE_GROUP, TYPE_GROUP, TYPE_GROUP,
                            TYPE_GROUP, TYPE_GROUP, TYPE_GROUP, TYPE_CUSTOM};
                }
            }
            rebuildItems();
        }

        /**
         * The clear cell is selected exactly when the selection is empty; any other cell is
         * selected when any of its values is chosen.
         */
        private void rebuildItems() {
            items.clear();
            for (int i = 0; i < labels.length; i++) {
                AlarmItem item = new AlarmItem();
                item.label = buildLabel(i);
                item.kind = kinds[i];
                item.alarmIds = alarmsFor(i);
                if (item.kind == TYPE_CLEAR) {
                    item.selected = selectedAlarms.size() == 0;
                } else {
                    item.selected = containsAny(item.alarmIds);
                }
                items.add(item);
            }
        }

        /**
         * Most positions split the label into a large leading part (32 dp) and a 10 dp remainder
         * on a new line. At position 3 outside all-day, a label "abcd" becomes "ab\ncd", with the
         * small span starting at index 2 and covering the newline. Positions 0 and 1, and position
         * 4 in all-day mode, use a single 15 dp size, and other positions stay plain.
         */
        private SpannableString buildLabel(int position) {
            SpannableString label;
            switch (position) {
                case 1:
                    label = new SpannableString(labels[position]);
                    label.setSpan(new AbsoluteSizeSpan(15, true), 0,
                            label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case 2:
                    if (allDay) {
                        label = new SpannableString(labels[position].substring(0, 1) + "\n" + labels[position].substring(1));
                        label.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        label.setSpan(new AbsoluteSizeSpan(10, true), 1, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        label = new SpannableString(labels[position].substring(0, 1) + "\n" + labels[position].substring(1));
                        label.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        label.setSpan(new AbsoluteSizeSpan(10, true), 1, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    break;
                case 0:
                    label = new SpannableString(labels[position]);
                    label.setSpan(new AbsoluteSizeSpan(15, true), 0,
                            label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case 3:
                    if (allDay) {
                        label = new SpannableString(labels[position].substring(0, 1) + "\n" + labels[position].substring(1));
                        label.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        label.setSpan(new AbsoluteSizeSpan(10, true), 1, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        label = new SpannableString(labels[position].substring(0, 2) + "\n" + labels[position].substring(2));
                        label.setSpan(new AbsoluteSizeSpan(32, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        label.setSpan(new AbsoluteSizeSpan(10, true), 2, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    break;
                case 6:
                    label = new SpannableString(labels[position].substring(0, 1) + "\n" + labels[position].substring(1));
                    label.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    label.setSpan(new AbsoluteSizeSpan(10, true), 1, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case 7:
                    label = new SpannableString(labels[position].substring(0, 1) + "\n" + labels[position].substring(1));
                    label.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    label.setSpan(new AbsoluteSizeSpan(10, true), 1, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                case 4:
                    if (allDay) {
                        label = new SpannableString(labels[position]);
                        label.setSpan(new AbsoluteSizeSpan(15, true), 0,
                                label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } else {
                        label = new SpannableString(labels[position].substring(0, 2) + "\n" + labels[position].substring(2));
                        label.setSpan(new AbsoluteSizeSpan(32, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        label.setSpan(new AbsoluteSizeSpan(10, true), 2, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                    break;
                case 5:
                    label = new SpannableString(labels[position].substring(0, 1) + "\n" + labels[position].substring(1));
                    label.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    label.setSpan(new AbsoluteSizeSpan(10, true), 1, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    break;
                default:
                    label = new SpannableString(labels[position]);
                    break;
            }
            return label;
        }

        /**
         * The custom cell gathers every selected value that is not one of this layout's values.
         * With the non-all-day values and a selection of [5, 15, 120], it gets [15, 120]. In
         * all-day mode a selected 5 also counts as custom, because 5 is not in that list.
         */
        private ArrayList<Integer> alarmsFor(int checkedItem) {
            ArrayList<Integer> result = new ArrayList<Integer>();
            switch (values.get(checkedItem)) {
                case TYPE_CUSTOM:
                    for (Integer alarm : selectedAlarms) {
                        if (!values.contains(alarm)) {
                            result.add(alarm);
                        }
                    }
                    break;
                case TYPE_CLEAR:
                    break;
                default:
                    result.add(values.get(checkedItem));
                    break;
            }
            return result;
        }

        /**
         * The parameter shadows the values field; only the argument list is searched.
         */
        private boolean containsAny(ArrayList<Integer> values) {
            for (Integer value : values) {
                if (selectedAlarms.contains(value)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public AlarmItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return labels.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            View convert = convertView;
            if (convert == null) {
                holder = new ViewHolder();
                convert = inflater.inflate(
                        R.layout.schedule_select_grid_item, null);
                holder.nameText = (TextView) convert
                        .findViewById(R.id.name_text);
                holder.selectionImage = (ImageView) convert
                        .findViewById(R.id.selection_image);

                // Makes the cell square at a quarter of the screen width less 46 density units.
                // With a width of 1080 and density 3 that is (1080 − 138) / 4 = 235, since the int
                // cast comes before the integer division.
                float screenWidth = ScreenUtils2.getScreenWidth(ScheduleAlarmActivity.this);
                int width = (int) (screenWidth - ScreenUtils2.getDensity(ScheduleAlarmActivity.this) * 46) / 4;
                convert.setLayoutParams(new AbsListView.LayoutParams(width, width));
                convert.setTag(holder);
            } else {
                holder = (ViewHolder) convert.getTag();
            }

            AlarmItem item = this.getItem(position);
            holder.nameText.setText(item.label);
            // Only unselected cells clear the selection image; selected cells just change their
            // background.
            if (item.selected) {
                convert.setBackgroundColor(getResources().getColor(
                        R.color.main_color));
            } else {
                holder.selectionImage.setImageDrawable(null);
                int color = getResources().getColor(
                        R.color.item_bg_color);
                convert.setBackgroundColor(color);
            }
            return convert;
        }

        @Override
        public void notifyDataSetChanged() {
            rebuildItems();
            super.notifyDataSetChanged();
        }

        class ViewHolder {
            TextView nameText;
            ImageView selectionImage;

        }
    }
}

/*
 * Lets the user choose how a schedule repeats from a grid of repeat types, where position 8 opens
 * a custom editor, and returns the choice as an encoded rule. onCreate decodes the incoming rule,
 * keeps separate working and backup copies, and maps the rule to a grid position in
 * initSelectionFromRule. Taps set selectedIndex and rebuild repeatRule through
 * updateRuleFromSelection, sometimes after the monthly last-day choice or the result of
 * ScheduleRepeatEdit; the summary line is redrawn from repeatRule each time. Confirm returns the
 * encoded repeatRule with RESULT_OK, while cancel and back leave with RESULT_CANCELED, asking
 * first if anything was tapped.
 */
package com.miredor.alarmclock.calendar.schedule;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.alarm.data.AlarmStore;
import app.alarm.data.RepeatRule;
import app.alarm.data.RepeatRuleCodec;
import app.alarm.LunarCalendar;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.ScheduleRepeatEdit;
import com.miredor.alarmclock.calendar.view.CalendarDialog;
import com.miredor.alarmclock.calendar.view.CustomDialog;
import com.miredor.alarmclock.utils.StatusBarUtils;

import app.schedule.RepeatDayUtils;

import util.ScreenUtils2;
import util.StringUtils;

import java.util.Calendar;
import java.util.Date;

public class ScheduleRepeatActivity extends AppCompatActivity {
    GridView gridView;
    TextView leftText;
    TextView rightText;
    TextView summaryText;
    boolean allDay;
    /**
     * Assigned only in onCreate; its start time and duration seed every rebuilt rule.
     */
    RepeatRule originalRule;
    RepeatRule repeatRule;
    RepeatRule backupRule; //传给自定义编辑页面的规则，自定义确认后更新

    /**
     * Grid position of the current choice: -1 when no rule was passed in or its frequency matches
     * no case, 0 for no repeat, and 8 for custom.
     */
    private int selectedIndex = -1;
    /**
     * Restored when the custom editor is cancelled.
     */
    private int previousIndex = -1; //上一次选择的item index

    /**
     * Indexed by grid position and compared in onCreate with the incoming rule's duration.
     * Positions 0 and 8 hold Long.MAX_VALUE, so they never trigger the alert. The entries at
     * positions 5, 6 and 7 are 1, 29 and 354 times 86400, matching the frequency codes those
     * positions use.
     */
    public static long[] REPEAT_INTERVALS = new long[]{
        Long.MAX_VALUE, //永不
        86400L,
        604800L,
        2592000L,
        31536000L,
        86400L,
        2505600L,
        30585600L,
        Long.MAX_VALUE //自定义
    };

    public static final String EXTRA_REPEAT = "repeat";
    public static final String EXTRA_ALL_DAY = "allday";
    public static final String EXTRA_START_TIME = "startTime";

    public static final int REQUEST_REPEAT_EDIT = 10;


    //开始时间为当月最后一天时弹出的列表中选中的index
    int monthOption;
    /**
     * Month day written into a monthly rule: the start date's day, -1 for the last day of the
     * month, or 0 for any non-monthly choice.
     */
    private int monthDay;
    /**
     * Set by the first grid tap. It enables the confirm button and makes cancel ask before
     * discarding.
     */
    boolean edited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_select_grid_layout);
        StatusBarUtils.setStatusBar(this, 0, false);
        originalRule = new RepeatRule();
        repeatRule = new RepeatRule();
        backupRule = new RepeatRule();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            originalRule = RepeatRuleCodec.decode(bundle.getString(EXTRA_REPEAT));
            // repeatRule is the copy edited on this screen; backupRule is the copy the custom
            // editor starts from.
            repeatRule = (RepeatRule) originalRule.clone();
            backupRule = (RepeatRule) originalRule.clone(); //这里备份返回的时候还原
            allDay = bundle.getBoolean(EXTRA_ALL_DAY);
            // Without extras, selectedIndex stays -1 and all three rules stay as newly
            // constructed.
            initSelectionFromRule();
        }

        initViews();

        // For example, an incoming daily rule (position 1) whose duration exceeds 86400 shows the
        // alert, and confirming the alert finishes the activity.
        if (selectedIndex >= 0 && REPEAT_INTERVALS[selectedIndex] < originalRule.getDuration()) {
            new CalendarDialog.AlertDialogBuilder(this)
                .setTitle("此重复设置不可修改")
                .setMessage("此重复设置在新版中不可用，您可以尝试重新创建一个新的重复日程。")
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create().show();
        }
    }

    private void initViews() {
        summaryText = (TextView) findViewById(R.id.summary_text);
        // When no position matches, the summary says no repeat, and getView paints every cell as
        // selected.
        if (selectedIndex == -1) {
            summaryText.setText("不重复");
        } else {
            summaryText.setText(AlarmStore.describeSchedule(this, repeatRule, allDay));
        }

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already selected entry resets to position 0 and changes only the
                // summary; repeatRule is rebuilt when confirm is pressed. Custom is excluded, so
                // tapping it again reopens the editor.
                if (selectedIndex == position && selectedIndex != 8) {
                    selectedIndex = 0;
                    summaryText.setText("不重复");
                } else {
                    // previousIndex is remembered so that a cancelled custom editor can restore
                    // the earlier choice.
                    previousIndex = selectedIndex;
                    selectedIndex = position;
                    if (selectedIndex == 8) {
                        Intent intent = new Intent(ScheduleRepeatActivity.this, ScheduleRepeatEdit.class);

                        //这里要传备份数据
                        intent.putExtra(EXTRA_REPEAT, RepeatRuleCodec.encode(backupRule));
                        // The editor always receives allday true and a fresh all-false
                        // seven-element array, whatever this screen's allDay is.
                        intent.putExtra(EXTRA_ALL_DAY, true);
                        intent.putExtra("alarms", new boolean[7]);
                        startActivityForResult(intent, REQUEST_REPEAT_EDIT);
                    }
                    // When the start date is the last day of its month, the monthly entry first
                    // asks which day to keep, and its dialog builds the rule. Custom takes the
                    // else branch, where updateRuleFromSelection returns at once and the editor's
                    // result fills in the rule later.
                    if (isLastDayOfMonth() && position == 3) {
                        showMonthlyOptionsDialog();
                    } else {
                        Calendar startScheduleTime = Calendar.getInstance();
                        startScheduleTime.setTime(((RepeatRule) originalRule).getStartTime());
                        // updateRuleFromSelection keeps monthDay only for the monthly entry. For
                        // example, a start on the 15th gives byMonthDay "15".
                        monthDay = startScheduleTime.get(Calendar.DAY_OF_MONTH);
                        updateRuleFromSelection();
                        summaryText.setText(AlarmStore.describeSchedule(ScheduleRepeatActivity.this, repeatRule, allDay));
                    }
                }
                ((RepeatAdapter) gridView.getAdapter()).notifyDataSetChanged();

                // The first tap enables confirm and gives it the normal title color selector.
                if (!edited) {
                    edited = true;
                    rightText.setEnabled(true);
                    rightText.setTextColor(getResources().getColorStateList(R.color.title_text_color_selector));
                }
            }
        });
        RepeatAdapter adapter = new RepeatAdapter(this);
        gridView.setAdapter(adapter);
        //重复相关标题
        TextView textTitle = (TextView) findViewById(R.id.center_text);
        textTitle.setText(R.string.schedule_activity_repeat);

        //左上角取消按钮
        leftText = (TextView) findViewById(R.id.left_text);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果有编辑过内容，弹出一个提示框要确认是否放弃编辑
                if (edited) {
                    new CalendarDialog.AlertDialogBuilder(ScheduleRepeatActivity.this)
                        .setTitle(R.string.edit_des_cancellation)
                        .setMessage("本次编辑的内容将不保存")
                        .setPositiveButton("退出",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            })
                        .setNegativeButton(R.string.alert_dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                        .create().show();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        });

        rightText = (TextView) findViewById(R.id.right_text);
        // Confirm starts disabled and greyed until the first tap.
        rightText.setEnabled(false);
        rightText.setTextColor(getResources().getColor(R.color.white_4));
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 3 is not rebuilt here because its rule was already built when it was
                // chosen, using the monthDay from the last-day dialog. For position 8 the call
                // would return without change anyway, keeping the editor's rule.
                if (selectedIndex != 3) {
                    updateRuleFromSelection();
                }
                Intent intent = new Intent();
                intent.putExtra(EXTRA_REPEAT, RepeatRuleCodec.encode(repeatRule));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Compares the start date's day with the last day of its month. For example, 30 April gives
     * true and 30 May gives false.
     */
    private boolean isLastDayOfMonth() {
        Calendar c = Calendar.getInstance();
        Date dd = new Date();
        dd.setTime(((RepeatRule) originalRule).getStartTime().getTime());
        c.setTime(dd);

        if (c.get(Calendar.DATE) == c.getActualMaximum(Calendar.DATE)) {
            return true;
        } else {
            return false;
        }
    }

    private void showMonthlyOptionsDialog() {
        final Calendar calendar = Calendar.getInstance();
        // Resets to the first option each time, which matches the dialog's default checked item.
        monthOption = 0;
        calendar.setTime(((RepeatRule) originalRule).getStartTime());
        String[] items = new String[]{
            "每月" + calendar.get(Calendar.DAY_OF_MONTH) + "重复",
            "每月最后一天重复"
        };
        Dialog dialog = new CustomDialog.Builder(this)
            .setTitle("您的开始时间是当月最后一天，请选择")
            .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only records the choice; the rule is built when OK is pressed.
                    monthOption = which;
                }
            })
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Option 0 keeps the start day and option 1 stores -1 for the last day. For
                    // example, a start on 31 January gives byMonthDay "31" or "-1".
                    switch (monthOption) {
                        case 0:
                            monthDay = calendar.get(Calendar.DAY_OF_MONTH);
                            break;
                        case 1:
                            monthDay = -1;
                            break;
                        case -1:
                            selectedIndex = 0;
                            summaryText.setText("不重复");
                            ((RepeatAdapter) gridView.getAdapter()).notifyDataSetChanged();
                            break;
                    }
                    updateRuleFromSelection();
                    summaryText.setText(AlarmStore.describeSchedule(ScheduleRepeatActivity.this, repeatRule, allDay));
                }
            })
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back abandons the monthly choice and falls back to position 0. Returning
                    // false lets the dialog handle the key as usual. repeatRule keeps its previous
                    // value until confirm rebuilds it.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        selectedIndex = 0;
                        summaryText.setText("不重复");
                        ((RepeatAdapter) gridView.getAdapter()).notifyDataSetChanged();
                    }
                    return false;
                }
            })
            .create();
        // Outside taps cannot dismiss the dialog, so it ends only through OK or back.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void initSelectionFromRule() {
        // Any rule the fixed entries cannot express maps to custom (8): an interval above 1, a
        // count, an end date, or a monthly rule without a month day.
        if (originalRule.getInterval() > 1) {
            selectedIndex = 8;
            return;
        }
        if (originalRule.getCount() != 0) {
            selectedIndex = 8;
            return;
        }
        if (originalRule.getUntil() != null) {
            selectedIndex = 8;
            return;
        }
        if (originalRule.getFrequency() == 31 && StringUtils.isEmpty(originalRule.getByMonthDay())) {
            selectedIndex = 8;
            return;
        }
        // Frequency codes map to positions as follows: 0 to 0, 1 to 1, 7 to 2, 31 to 3, 365 to 4,
        // 5 to 5, 29 to 6 and 354 to 7. Any other code leaves selectedIndex at -1.
        switch (originalRule.getFrequency()) {
            case 0:
                selectedIndex = 0;
                break;
            case 1:
                selectedIndex = 1;
                break;
            case 7:
                // A weekly rule with more than one weekday, Monday to Friday included, goes to
                // custom. A weekly rule with zero or one weekday uses the plain weekly entry.
                if (RepeatDayUtils.parseWeekdays(originalRule.getByDay()).size() == 5 &&
                    (originalRule.getByDay().contains("MON") && originalRule.getByDay().contains("TUE") && originalRule.getByDay().contains("WED") && originalRule.getByDay().contains("THU") && originalRule.getByDay().contains("FRI"))) {
                    selectedIndex = 8;
                } else if (RepeatDayUtils.parseWeekdays(originalRule.getByDay()).size() > 1) {
                    selectedIndex = 8;
                } else {
                    selectedIndex = 2;
                }
                break;
            case 31:
                selectedIndex = 3;
                break;
            case 365:
                selectedIndex = 4;
                break;
            case 5:
                selectedIndex = 5;
                break;
            case 29:
                selectedIndex = 6;
                break;
            case 354:
                selectedIndex = 7;
                break;
            default:
                break;
        }
    }

    private void updateRuleFromSelection() {
        // Custom leaves repeatRule as the editor or the incoming rule set it.
        if (selectedIndex == 8) {
            return;
        }
        Calendar startScheduleTime = Calendar.getInstance();
        startScheduleTime.setTime(((RepeatRule) originalRule).getStartTime());
        // Only the start time and duration are copied from originalRule, plus an interval of 1;
        // every other field stays as a new RepeatRule has it.
        repeatRule = new RepeatRule();
        repeatRule.setStartTime(originalRule.getStartTime());
        repeatRule.setDuration(originalRule.getDuration());
        repeatRule.setInterval(1);

        //只有每月重复时才使用monthDay
        if (selectedIndex != 3) {
            monthDay = 0;
        }

        switch (selectedIndex) {
            case 0:
                repeatRule.setFrequency(0);
                break;
            case 1:
                repeatRule.setFrequency(1);
                break;
            case 2:
                // The weekday comes from the start date. For example, a Wednesday start gives
                // AlarmStore's code for Calendar.WEDNESDAY.
                repeatRule.setByDay(AlarmStore.weekdayCode(startScheduleTime.get(Calendar.DAY_OF_WEEK)));
                repeatRule.setFrequency(7);
                break;
            case 3:
                // Stored as text, so the last-day choice becomes "-1".
                repeatRule.setByMonthDay(monthDay + "");
                repeatRule.setFrequency(31);
                break;
            case 4:
                repeatRule.setByMonthDay(startScheduleTime.get(Calendar.DAY_OF_MONTH) + "");
                // Calendar.MONTH counts from 0, so a March start stores "2".
                repeatRule.setByMonth(startScheduleTime.get(Calendar.MONTH) + "");
                repeatRule.setFrequency(365);
                break;
            case 5:
                repeatRule.setFrequency(5);
                break;
            case 6:
                // The lunar entries take their day, and for the yearly entry also the month, from
                // LunarCalendar for the start date instead of the solar date.
                LunarCalendar lunarCalendar2 = new LunarCalendar(startScheduleTime);
                repeatRule.setByMonthDay(lunarCalendar2.getLunarDay() + "");
                repeatRule.setFrequency(29);
                break;
            case 7:
                LunarCalendar lunarCalendar = new LunarCalendar(startScheduleTime);
                repeatRule.setByMonthDay(lunarCalendar.getLunarDay() + "");
                repeatRule.setByMonth(lunarCalendar.getLunarMonth() + "");
                repeatRule.setFrequency(354);
                break;
            // Position -1 reaches this case, leaving the frequency as a new RepeatRule has it.
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_REPEAT_EDIT:
                if (resultCode == RESULT_OK) {
                    // An accepted edit becomes both the working rule and the backup, so reopening
                    // the editor starts from it.
                    repeatRule = RepeatRuleCodec.decode(data.getStringExtra(EXTRA_REPEAT));
                    backupRule = (RepeatRule) repeatRule.clone();
                    summaryText.setText(AlarmStore.describeSchedule(this, repeatRule, allDay));
                } else {
                    //回退到之前选择的部分
                    selectedIndex = previousIndex;
                    // The earlier position's rule is rebuilt here. If that position was custom,
                    // updateRuleFromSelection returns and repeatRule is left as it was.
                    updateRuleFromSelection();
                    summaryText.setText(AlarmStore.describeSchedule(this, repeatRule, allDay));
                    ((RepeatAdapter) gridView.getAdapter()).notifyDataSetChanged();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class RepeatAdapter extends BaseAdapter {
        private final Float density;
        private String[] items;
        private LayoutInflater inflater;

        public RepeatAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            density = context.getResources().getDisplayMetrics().density;
            items = context.getResources().getStringArray(R.array.repeat_types);
        }

        @Override
        public String getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return items.length;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RepeatViewHolder holder;
            if (convertView == null) {
                holder = new RepeatViewHolder();
                convertView = inflater.inflate(R.layout.schedule_select_grid_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
                holder.selectionImage = (ImageView) convertView.findViewById(R.id.selection_image);
                //一行4个，左右边距共46dp
                float screenWidth = ScreenUtils2.getScreenWidth(ScheduleRepeatActivity.this);
                // Gives four square cells per row after 46dp of side margins. For example, a
                // 1080px screen at density 3 gives (1080 - 138) / 4 = 235px.
                int itemWidth = (int) (screenWidth - ScreenUtils2.getDensity(ScheduleRepeatActivity.this) * 46.0F) / 4;
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemWidth);
                convertView.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (RepeatViewHolder) convertView.getTag();
            }
            holder.nameText.setText(getItem(position));
            // A cell is highlighted when it is the chosen position, and every cell is highlighted
            // when nothing matched the incoming rule.
            if (selectedIndex == position || selectedIndex == -1) {
                convertView.setBackgroundColor(getResources().getColor(R.color.main_color));
            } else {
                holder.selectionImage.setImageDrawable(null);
                convertView.setBackgroundColor(getResources().getColor(R.color.item_bg_color));
            }
            return convertView;
        }

        class RepeatViewHolder {
            TextView nameText;
            ImageView selectionImage;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back goes through the cancel button, so a screen with unsaved taps still asks
                // for confirmation.
                leftText.performClick();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Lets the user pick a repeat rule from nine grid cells, with the cell matching the current rule
 * highlighted. Tapping one of the first eight builds a rule from the original's start, and OK
 * encodes whatever rule is current, so without a pick the original goes back re-encoded. The last
 * cell starts the repeat editor instead, and the host must pass its result to
 * handleActivityResult, which closes the dialog and forwards the editor's string.
 */
package com.miredor.alarmclock.calendar.schedule;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.ScheduleRepeatEdit;
import com.miredor.alarmclock.calendar.view.ContentDialog;

import app.alarm.LunarCalendar;
import app.alarm.data.AlarmStore;
import app.alarm.data.RepeatRule;
import app.alarm.data.RepeatRuleCodec;

import java.util.Calendar;

/**
 * The repeat presets of R.array.repeat_types (none, daily, weekly, monthly, yearly, workdays,
 * lunar monthly, lunar yearly, custom) as a grid; shown at once. OK hands the picked rule on, as
 * coded by RepeatRuleCodec. The custom cell opens the repeat editor (request 10), whose result the
 * host hands back through handleActivityResult.
 */
public class RepeatDialog {
    /**
     * Request code the host checks before calling handleActivityResult.
     */
    public static final int REQUEST_REPEAT_EDIT = 10;
    private final Activity activity;
    private final ContentDialog dialog;
    /**
     * Rule decoded from the incoming expression: presets copy its start and duration, and the
     * editor receives it.
     */
    private final RepeatRule original;
    private final boolean allDay;
    private RepeatRule rule;
    /**
     * Grid cell drawn highlighted, 0 to 8.
     */
    private int selectedIndex;
    private OnRepeatSelectedListener listener;

    public interface OnRepeatSelectedListener {
        void onRepeatSelected(String repeatExpression);
    }

    public RepeatDialog(Activity activity, String repeatExpression, boolean allDay) {
        this.activity = activity;
        this.allDay = allDay;
        original = RepeatRuleCodec.decode(repeatExpression);
        rule = original;
        // Frequency 365 with interval 1, no count and no until highlights cell 4.
        selectedIndex = indexOf(original);
        dialog = new ContentDialog(activity);
        View view = dialog.setContentLayout(R.layout.schedule_repeat_layout);
        ((TextView) view.findViewById(R.id.title_text)).setText("重复");
        GridView gridView = view.findViewById(R.id.gridview);
        String[] labels = activity.getResources().getStringArray(R.array.repeat_types);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.schedule_select_grid_item, R.id.name_text, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = super.getView(position, convertView, parent);
                // Every cell is restyled on each bind, since recycled views keep their old
                // colours.
                boolean selected = position == selectedIndex;
                ((TextView) cell.findViewById(R.id.name_text)).setTextColor(activity.getResources()
                        .getColor(selected ? R.color.main_color : R.color.main_text_color));
                cell.setBackgroundResource(selected ? R.drawable.dialog_item_bg_selected : R.drawable.dialog_item_bg);
                return cell;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, cell, position, id) -> {
            selectedIndex = position;
            // The editor starts from the original rule, not from a preset tapped earlier, and rule
            // keeps its value until OK or the editor's result.
            if (position == 8) {
                Intent intent = new Intent(activity, ScheduleRepeatEdit.class);
                intent.putExtra("repeat", RepeatRuleCodec.encode(original));
                intent.putExtra("allday", allDay);
                intent.putExtra("alarms", new boolean[7]);
                activity.startActivityForResult(intent, REQUEST_REPEAT_EDIT);
            } else {
                rule = presetRule(position);
            }
            // Redraws the grid so the highlight follows the tap.
            adapter.notifyDataSetChanged();
        });
        view.findViewById(R.id.negative_button).setOnClickListener(v -> dialog.dismissDialog());
        view.findViewById(R.id.positive_button).setOnClickListener(v -> {
            dialog.dismissDialog();
            if (listener != null) {
                listener.onRepeatSelected(RepeatRuleCodec.encode(rule));
            }
        });
        dialog.showDialog();
    }

    /** The grid cell of a rule: anything a preset can't hold is custom (8). */
    private static int indexOf(RepeatRule rule) {
        // Every 2 weeks (interval 2) goes to cell 8 whatever the frequency.
        if (rule.getInterval() > 1 || rule.getCount() != 0 || rule.getUntil() != null) {
            return 8;
        }
        switch (rule.getFrequency()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 7:
                // A weekly byDay holding ':' is custom, and any other weekly rule, with or without
                // byDay, is the plain weekly cell.
                return rule.getByDay() != null && rule.getByDay().contains(":") ? 8 : 2;
            case 31:
                return 3;
            case 365:
                return 4;
            case 5:
                return 5;
            case 29:
                return 6;
            case 354:
                return 7;
            default:
                return 8;
        }
    }

    /** A preset rule from the start: the weekday, day of month, month or lunar date it falls on. */
    private RepeatRule presetRule(int index) {
        Calendar start = Calendar.getInstance();
        start.setTime(original.getStartTime());
        LunarCalendar lunar = new LunarCalendar(start);
        RepeatRule preset = new RepeatRule();
        preset.setStartTime(original.getStartTime());
        preset.setDuration(original.getDuration());
        // Maps cell index to frequency as the inverse of indexOf's switch, so a preset reopens on
        // its own cell.
        preset.setFrequency(new int[]{0, 1, 7, 31, 365, 5, 29, 354}[index]);
        if (index == 2) {
            // Weekly repeats on the start's weekday, coded as AlarmStore codes it.
            preset.setByDay(AlarmStore.weekdayCode(start.get(Calendar.DAY_OF_WEEK)));
        } else if (index == 3 || index == 4) {
            // Monthly and yearly repeat on the start's day of month, and the lunar presets use the
            // lunar day instead.
            preset.setByMonthDay(start.get(Calendar.DAY_OF_MONTH) + "");
        } else if (index == 6 || index == 7) {
            preset.setByMonthDay(lunar.getLunarDay() + "");
        }
        if (index == 4) {
            // Calendar.MONTH is zero-based, so a March start stores "2"; lunar yearly stores the
            // month LunarCalendar gives.
            preset.setByMonth(start.get(Calendar.MONTH) + "");
        } else if (index == 7) {
            preset.setByMonth(lunar.getLunarMonth() + "");
        }
        return preset;
    }

    public void setOnRepeatSelectedListener(OnRepeatSelectedListener listener) {
        this.listener = listener;
    }

    /** The repeat editor's answer: a confirmed custom rule is handed on at once. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled edits are ignored, leaving the dialog open.
        if (requestCode == REQUEST_REPEAT_EDIT && resultCode == Activity.RESULT_OK) {
            dialog.dismissDialog();
            if (listener != null) {
                // The editor's encoded string is passed on as is, without decoding.
                listener.onRepeatSelected(data.getStringExtra("repeat"));
            }
        }
    }
}

/*
 * Shows a dialog whose grid lets the user pick reminder offsets in minutes for a schedule, and
 * hands the chosen list to a listener on confirm. The constructor copies the incoming list, builds
 * the dialog, wires the views in bindViews and shows the dialog at once. Each grid tap edits the
 * shared selectedValues list, sorts it through ReminderHelper and calls the adapter's
 * notifyDataSetChanged, which rebuilds every item's selected flag from that list before redrawing.
 * Preset entries add or remove one fixed offset, the clear entry empties the list, and the custom
 * entry opens AlarmPickerDialog, whose picked minute joins the list.
 */
package com.miredor.alarmclock.calendar.schedule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.calendar.ReminderHelper;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.view.ContentDialog;
import com.miredor.alarmclock.calendar.view.AlarmPickerDialog;
import com.miredor.alarmclock.calendar.view.GroupGridView;

import model.Schedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReminderDialog {
    View dialogView;
    ContentDialog dialog;
    GroupGridView gridView;
    Context context;
    /**
     * Working copy of the chosen offsets, shared by the click handler and the adapter. The
     * constructor copies the caller's list into it, so taps here never modify the caller's list.
     */
    ArrayList<Integer> selectedValues;
    Schedule schedule;
    TextView negativeButton;
    TextView positiveButton;
    boolean allDay;
    private OnReminderSelectedListener listener;
    /**
     * Set on the first grid tap so that the positive button is enabled only once.
     */
    boolean dirty = false;
    ReminderHelper reminderHelper;
    /**
     * When true, the adapter uses the group option lists, which have no custom entry.
     */
    boolean groupMode = false; //是否是小组的alarm提醒

    /**
     * allDay is unboxed on assignment, so a null Boolean throws here. A null selectedValues just
     * starts the dialog with nothing selected.
     */
    public ReminderDialog(Context context, Schedule schedule, ArrayList<Integer> selectedValues, Boolean allDay) {
        this.selectedValues = new ArrayList<>();
        this.context = context;
        this.schedule = schedule;
        this.allDay = allDay;
        if (selectedValues != null) {
            this.selectedValues.clear();
            this.selectedValues.addAll(selectedValues);
        }
        // The content layout must be set before bindViews runs, because bindViews looks up the
        // grid and the buttons inside dialogView.
        dialog = new ContentDialog(context);
        dialogView = dialog.setContentLayout(R.layout.schedule_repeat_layout);
        reminderHelper = new ReminderHelper();

        bindViews();
        dialog.showDialog();
    }

    private void bindViews() {
        gridView = (GroupGridView) dialogView.findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tap, even one that changes nothing, marks the dialog dirty and enables
                // confirm.
                enablePositiveButton();
                ReminderAdapter.ReminderItem reminderItem = (ReminderAdapter.ReminderItem) parent.getItemAtPosition(position);

                boolean selected = reminderItem.selected;
                // Tapping a selected item removes all of its values: the one preset offset, or
                // every custom offset for the custom item. The clear item is selected only when
                // the list is empty, and its own values list is empty, so tapping it then changes
                // nothing.
                if (selected) {
                    selectedValues.removeAll(reminderItem.values);
                } else {
                    switch (reminderItem.action) {
                        case ReminderAdapter.ACTION_ADD_GROUP:
                            for (Integer value : reminderItem.values) {
                                if (!selectedValues.contains(value)) {
                                    selectedValues.add(value);
                                }
                            }
                            break;
                        case ReminderAdapter.ACTION_CLEAR:
                            selectedValues.clear();
                            break;
                        case ReminderAdapter.ACTION_CUSTOM:
                            // The picker starts at the first custom offset, or at 0 when none is
                            // chosen. For example, a selection of [5, 45] gives custom values
                            // [45], so the picker opens at 45.
                            int currentValue = 0;
                            if (reminderItem.values.size() > 0) {
                                currentValue = reminderItem.values.get(0);
                            }
                            AlarmPickerDialog customReminderDialog = new AlarmPickerDialog(context, currentValue, schedule);
                            customReminderDialog.setOnAlarmPickedListener(new AlarmPickerDialog.OnAlarmPickedListener() {
                                @Override
                                public void onAlarmPicked(int minute) {
                                    // The picker reports after the outer handler has already
                                    // refreshed, so it sorts and refreshes again itself. A minute
                                    // that is already chosen is not added twice.
                                    if (!selectedValues.contains(minute)) {
                                        selectedValues.add(minute);
                                    }
                                    reminderHelper.sortAlarms(selectedValues);
                                    ((ReminderAdapter) parent.getAdapter()).notifyDataSetChanged();
                                }
                            }).show();
                            break;
                        default:
                            break;
                    }
                }
                // Sorting before the refresh keeps the list in the order the listener will receive
                // it. notifyDataSetChanged is overridden to rebuild the item states from this
                // list.
                reminderHelper.sortAlarms(selectedValues);
                ((ReminderAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        });
        gridView.setAdapter(new ReminderAdapter(context));

        TextView title = (TextView) dialogView.findViewById(R.id.title_text);
        title.setText("提醒");

        negativeButton = (TextView) dialogView.findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
            }
        });
        positiveButton = (TextView) dialogView.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the dialog's own list object, not a copy.
                if (listener != null)
                    listener.onReminderSelected(selectedValues);
                dialog.dismissDialog();
            }
        });

    }

    private void enablePositiveButton() {
        if (!dirty) {
            dirty = true;
            positiveButton.setEnabled(true);
        }
    }

    public void setOnReminderSelectedListener(OnReminderSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Builds one grid item per label, pairing labels[i] with values.get(i) and actions[i]. The
     * chosen string array must therefore not have more entries than those lists, because
     * rebuildItems indexes both by label position and getCount returns labels.length.
     */
    public class ReminderAdapter extends BaseAdapter {
        /**
         * ACTION_CLEAR and ACTION_CUSTOM also serve as markers inside the values lists, which
         * valuesFor switches on.
         */
        public static final int ACTION_CLEAR = -1;
        public static final int ACTION_CUSTOM = -2;
        public static final int ACTION_ADD_GROUP = -3;

        private String[] labels;
        private List<ReminderItem> items = new ArrayList<>();
        private LayoutInflater inflater;
        private List<Integer> values;
        private int[] actions;
        private final Float density;

        class ReminderViewHolder {
            TextView nameText;
        }

        class ReminderItem {
            SpannableString label;
            ArrayList<Integer> values;
            boolean selected;
            int action;
        }

        public ReminderAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            density = context.getResources().getDisplayMetrics().density;
            if (allDay) {
                if (ReminderDialog.this.groupMode) {
                    labels = context.getResources().getStringArray(R.array.group_alarm_allday_times);
                    // Offsets are minutes: 24 * 60 is one day and 24 * 60 * 3 is three days. The
                    // leading ACTION_CLEAR marks the clear entry rather than an offset.
                    values = Arrays.asList(ACTION_CLEAR, 0, 24 * 60, 24 * 60 * 3);
                    actions = new int[]{ACTION_CLEAR, ACTION_ADD_GROUP, ACTION_ADD_GROUP, ACTION_ADD_GROUP};
                } else {
                    labels = context.getResources().getStringArray(R.array.alarm_allday_times);
                    // The non-group lists end with the ACTION_CUSTOM marker for the custom entry.
                    values = Arrays.asList(ACTION_CLEAR, 0, 24 * 60, 24 * 60 * 3, ACTION_CUSTOM);
                    actions = new int[]{ACTION_CLEAR, ACTION_ADD_GROUP, ACTION_ADD_GROUP, ACTION_ADD_GROUP, ACTION_CUSTOM};
                }
            } else {
                if (ReminderDialog.this.groupMode) {
                    labels = context.getResources().getStringArray(R.array.group_alarm_times);
                    values = Arrays.asList(ACTION_CLEAR, 0, 5, 10, 30, 60, 24 * 60, 24 * 60 * 3);
                    actions = new int[]{ACTION_CLEAR, ACTION_ADD_GROUP, ACTION_ADD_GROUP, ACTION_ADD_GROUP,
                        ACTION_ADD_GROUP, ACTION_ADD_GROUP, ACTION_ADD_GROUP, ACTION_ADD_GROUP};
                } else {
                    labels = context.getResources().getStringArray(R.array.alarm_times);
                    values = Arrays.asList(ACTION_CLEAR, 0, 5, 10, 30, 60, 24 * 60, 24 * 60 * 3, ACTION_CUSTOM);
                    actions = new int[]{ACTION_CLEAR, ACTION_ADD_GROUP, ACTION_ADD_GROUP, ACTION_ADD_GROUP,
                        ACTION_ADD_GROUP, ACTION_ADD_GROUP, ACTION_ADD_GROUP, ACTION_ADD_GROUP, ACTION_CUSTOM};
                }

            }
            rebuildItems();
        }

        /**
         * Recomputes every item from selectedValues. It runs on construction and on every
         * notifyDataSetChanged call, so the item states follow each change to the list. The clear
         * item is selected exactly when nothing is chosen; any other item is selected when any of
         * its values is chosen.
         */
        private void rebuildItems() {
            items.clear();
            for (int i = 0; i < labels.length; i++) {
                ReminderItem item = new ReminderItem();
                item.label = new SpannableString(labels[i]);
                item.action = actions[i];
                ArrayList<Integer> itemValues = valuesFor(i);
                item.values = itemValues;
                if (item.action == ACTION_CLEAR) {
                    item.selected = selectedValues.size() == 0;
                } else {
                    item.selected = anySelected(itemValues);
                }
                items.add(item);
            }
        }

        /**
         * Maps a position to the offsets it stands for: none for clear, the single preset for a
         * preset, and for custom every chosen offset that is not among the preset values. For
         * example, a selection of [5, 10, 45] gives [45] for the custom item.
         */
        private ArrayList<Integer> valuesFor(int index) {
            ArrayList<Integer> values = new ArrayList<Integer>();
            switch (this.values.get(index)) {
                case ACTION_CLEAR:
                    break;
                case ACTION_CUSTOM:
                    for (Integer value : selectedValues) {
                        if (!this.values.contains(value)) {
                            values.add(value);
                        }
                    }
                    break;
                default:
                    values.add(this.values.get(index));
                    break;
            }
            return values;
        }

        /**
         * Returns false for an empty list, so the custom item is unselected when every chosen
         * offset is a preset.
         */
        private boolean anySelected(ArrayList<Integer> values) {
            for (Integer value : values) {
                if (selectedValues.contains(value)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public ReminderItem getItem(int position) {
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
            ReminderViewHolder holder;
            if (convertView == null) {
                holder = new ReminderViewHolder();
                convertView = inflater.inflate(R.layout.schedule_select_grid_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
                convertView.setTag(holder);
            } else {
                holder = (ReminderViewHolder) convertView.getTag();
            }

            ReminderItem reminderItem = getItem(position);
            holder.nameText.setText(reminderItem.label);
            if (reminderItem.selected) {
                holder.nameText.setTextColor(ReminderDialog.this.context.getResources().getColor(R.color.main_color));
                convertView.setBackgroundResource(R.drawable.dialog_item_bg_selected);
            } else {
                holder.nameText.setTextColor(ReminderDialog.this.context.getResources().getColor(R.color.main_text_color));
                convertView.setBackgroundResource(R.drawable.dialog_item_bg);
            }

            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            rebuildItems();
            super.notifyDataSetChanged();
        }
    }

    public interface OnReminderSelectedListener {
        void onReminderSelected(ArrayList<Integer> reminders);
    }
}

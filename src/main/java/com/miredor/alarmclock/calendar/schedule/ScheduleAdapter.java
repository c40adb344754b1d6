package com.miredor.alarmclock.calendar.schedule;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import items.MissedAlarmItem;
import model.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A schedule list grouped by day: a row with each day's date, then a row per schedule with its
 * time and title.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Object> rows = new ArrayList<>();

    public ScheduleAdapter(Context context, List<MissedAlarmItem> items) {
        this.context = context;
        setItems(items);
    }

    public void setItems(List<MissedAlarmItem> items) {
        rows.clear();
        for (int i = 0; items != null && i < items.size(); i++) {
            rows.add(items.get(i));
            rows.addAll(items.get(i).entries);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setPadding(32, 16, 32, 16);
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        String text;
        if (row instanceof MissedAlarmItem) {
            text = new SimpleDateFormat("yyyy年MM月dd日").format(((MissedAlarmItem) row).date.getTime());
        } else {
            Schedule schedule = (Schedule) row;
            text = (schedule.isAllDay() ? "全天" : new SimpleDateFormat("HH:mm").format(schedule.getStartTime()))
                    + "  " + schedule.getTitle();
        }
        ((TextView) holder.itemView).setText(text);
    }
}

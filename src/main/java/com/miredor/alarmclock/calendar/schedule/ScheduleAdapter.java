package com.miredor.alarmclock.calendar.schedule;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.calendar.item.BirthdayItem;
import com.miredor.alarmclock.calendar.item.ScheduleItem;

import items.MissedAlarmItem;
import util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * A list of days: a row with each day's date, then a row per entry (a schedule's time and title,
 * or a birthday's name and date). It reads the day list it was given at every change, so its
 * holder may change the list and notify.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private List<MissedAlarmItem> items;
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    public ScheduleAdapter(Context context, List<MissedAlarmItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<MissedAlarmItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; items != null && i < items.size(); i++) {
            count += 1 + items.get(i).entries.size();
        }
        return count;
    }

    /** The day (a MissedAlarmItem) or the entry at the position, or null past the end. */
    public Object getItem(int position) {
        for (int i = 0; items != null && i < items.size(); i++) {
            MissedAlarmItem day = items.get(i);
            if (position == 0) {
                return day;
            }
            position--;
            if (position < day.entries.size()) {
                return day.entries.get(position);
            }
            position -= day.entries.size();
        }
        return null;
    }

    /** The row of the day's date, or -1 when that day is not listed. */
    public int findPositionForDate(Calendar date) {
        int position = 0;
        for (int i = 0; items != null && i < items.size(); i++) {
            if (DateUtils.isSameDay(items.get(i).date, date)) {
                return position;
            }
            position += 1 + items.get(i).entries.size();
        }
        return -1;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(context);
        row.setPadding(32, 16, 32, 16);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(row) {
        };
        row.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        row.setOnLongClickListener(v -> itemClickListener != null && itemClickListener.onItemLongClick(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = getItem(position);
        String text;
        if (row instanceof MissedAlarmItem) {
            text = new SimpleDateFormat("yyyy年MM月dd日").format(((MissedAlarmItem) row).date.getTime());
        } else if (row instanceof ScheduleItem) {
            text = ((ScheduleItem) row).getSummary() + "  " + ((ScheduleItem) row).getTitle();
        } else {
            text = ((BirthdayItem) row).getTitle() + "  " + ((BirthdayItem) row).getSummary();
        }
        ((TextView) holder.itemView).setText(text);
    }
}

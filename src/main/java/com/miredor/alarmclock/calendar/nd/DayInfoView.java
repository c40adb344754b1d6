/*
 * Shows the schedule and alarm entries of one selected day in a RecyclerView that is sized to
 * three rows and does not scroll itself. The items list is shared with MainListAdapter, so
 * loadItems rebuilds it in place and reloadItems then notifies the adapter. setDate stores a copy
 * of the day, passes it to the adapter and reloads both kinds. A Handler message with what 0
 * reloads according to the "flag" int in its data bundle, without notifying the adapter.
 */
package com.miredor.alarmclock.calendar.nd;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import calendar.adapter.MainListAdapter;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.view.CustomLinearLayoutManager;

import util.ScreenUtils2;

import com.miredor.alarmclock.calendar.item.CalendarItem;
import com.miredor.alarmclock.calendar.item.ItemFactory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DayInfoView extends RelativeLayout {
    RecyclerView recyclerView;
    MainListAdapter adapter;

    float density;
    /**
     * This is the same list instance the adapter renders, so replace its contents, never the
     * reference.
     */
    private ArrayList<CalendarItem> items = new ArrayList<>();

    private Calendar selectedDate;
    private static final int FLAG_NONE = 0;
    CustomLinearLayoutManager layoutManager;
    Context context;

    /**
     * A message with what 0 reads the "flag" int from its data bundle; messages with other what
     * values are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                case FLAG_NONE:{
                    Bundle bundle = msg.getData();
                    loadItems(bundle.getInt("flag"));
                    break;
                }
            }
        }
    };
    public DayInfoView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }
    private List<CalendarItem> filterByType(List<CalendarItem> items, int type) {
        List<CalendarItem> sources = new ArrayList<>();
        for (CalendarItem item : items) {
            if (item.getType() == type) {
                sources.add(item);
            }
        }
        return sources;
    }

    /**
     * Rebinds the holder at this adapter position in place when it is currently laid out;
     * positions that are not laid out are skipped.
     */
    private void refreshItem(int position) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null && holder instanceof MainListAdapter.MainViewHolder) {
            MainListAdapter.MainViewHolder myHolder = (MainListAdapter.MainViewHolder) holder;
            adapter.onBindViewHolder(myHolder, position);
        }
    }
    // bit 1 reloads schedule items, bit 2 alarm items; the other kinds keep their previous entries
    private void loadItems(int flag) {
        // Snapshot of the current entries, so that kinds not being reloaded can be copied back
        // from it after clearing. Entries whose type is neither 0 nor 1 are not copied back. For
        // example, flag 2 keeps the old type-0 entries and fetches fresh alarms, with schedules
        // placed first.
        List<CalendarItem> test = new ArrayList<>();
        test.addAll(items);
        items.clear();
        if ((flag & 1) > 0) {
            items.addAll(ItemFactory.getScheduleItems(getContext(), selectedDate));
        } else {
            items.addAll(filterByType(test, 0));
        }
        if ((flag & 2) > 0) {
            items.addAll(ItemFactory.getAlarmItems(getContext(), selectedDate));
        } else {
            items.addAll(filterByType(test, 1));
        }
        test.clear();

    }

    public void init(Context context) {
        density = getContext().getResources().getDisplayMetrics().density;
        RelativeLayout rootLayout = (RelativeLayout) RelativeLayout.inflate(context, R.layout.info_layout, null);
        recyclerView = (RecyclerView) rootLayout.findViewById(R.id.recycler_view);
        selectedDate = Calendar.getInstance();
        // Integer.MAX_VALUE has both low bits set, so both kinds are fetched for today.
        loadItems(Integer.MAX_VALUE);
        adapter = new MainListAdapter(context, items);
        layoutManager = new CustomLinearLayoutManager(this.context);
        layoutManager.setStackFromEnd(false);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // Minimum height is the screen height minus the status bar and 33 + 45 dp. With a 1920 px
        // screen, density 2 and a 50 px status bar, this gives 1920 - 66 - 90 - 50 = 1714 px.
        recyclerView.setMinimumHeight(ScreenUtils2.getScreenHeight(context)
                - (int) (density * 33)
                - ScreenUtils2.getStatusBarHeight(context)
                - (int) (density * 45));
        // Replaces the layout manager set above. With rows present, the height is three times the
        // first row's measured height (60 px rows give 180 px) and the width is the spec size;
        // with no rows, it falls back to normal measuring.
        LinearLayoutManager m = new LinearLayoutManager(context) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                if (getChildCount() > 0) {
                    final View view = recycler.getViewForPosition(0);
                    measureChild(view, widthSpec, heightSpec);
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), 3 * view.getMeasuredHeight());
                } else {
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
                }
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(m);
        addView(rootLayout);
    }
    public void reloadItems(int type) {
        loadItems(type);
        adapter.notifyDataSetChanged();
    }


    public void setDate(Calendar calendar) {
        selectedDate = (Calendar) calendar.clone();
        adapter.setCalendar(selectedDate);
        // 3 sets both bits, so both schedules and alarms are reloaded.
        reloadItems(3);
    }

    public void setRecyclerViewMinHeight(int h) {
        if (recyclerView != null) {
            recyclerView.setMinimumHeight(h);
        }
    }

    /**
     * Unlike setDate, this changes only the date the adapter renders with; the items are not
     * reloaded.
     */
    public void setTime(Calendar time) {
        selectedDate = (Calendar) time.clone();
        adapter.setCalendar(selectedDate);
    }
}

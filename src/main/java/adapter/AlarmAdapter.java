/*
 * Shows a list of AlarmMessage items in a RecyclerView, where items with a non-empty titleType are
 * drawn as section headers and all others as alarm rows, all from one layout. A self-rescheduling
 * refreshRunnable is first posted one second after construction and then every minute. Each pass
 * recomputes every alarm's nextTimeHint countdown, sends a message that the handler turns into
 * notifyDataSetChanged, and calls the listener's onTimeTick. Row taps flip open or notRingFlag on
 * the shared AlarmMessage and report it through onAlarmChanged. stopRefreshing clears the queue;
 * startRefreshing runs a pass at once.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calendar.DateUtils;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.bean.AlarmMessage;
import com.miredor.alarmclock.utils.AlarmStorage;

import util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Returned by getItemViewType for header rows, those with a non-empty titleType, while alarm
     * rows get 0; both types inflate the same layout.
     */
    public static final int TYPE_ALARM = 1;

    public interface AlarmActionListener {
        void onItemClick(AlarmMessage data);

        void onDeleteClick(int pos, AlarmMessage data);

        /**
         * Called with the list element after its open or notRingFlag has been flipped by a row
         * switch.
         */
        void onAlarmChanged(AlarmMessage data);

        /**
         * Called at the end of every refresh pass, after the hints are recomputed and the rebind
         * message is queued.
         */
        void onTimeTick();
    }

    private Context context;
    private List<AlarmMessage> alarms;
    private AlarmActionListener listener;
    /**
     * Gates the notifyDataSetChanged in the handler; it starts true.
     */
    private boolean refreshEnabled = true;
    /**
     * While true, rows show the delete button, hide both switches and the hint, and ignore item
     * clicks; it is read only when a row is bound.
     */
    boolean editMode = false;

    /**
     * Field initializers run before this body, so handler and refreshRunnable already exist when
     * the first pass is posted here.
     */
    public AlarmAdapter(Context context, List<AlarmMessage> data, AlarmActionListener listener) {
        this.context = context;
        this.alarms = data;
        this.listener = listener;
        // A null list is replaced by an empty one so getItemCount and the refresh loop can index
        // it without checks.
        if (data == null) {
            alarms = new ArrayList<>();
        }
        // 1秒后开始更新
        handler.postDelayed(refreshRunnable, 1000);
    }

    /**
     * Built with only a Callback, so it uses the looper of the thread that constructs the adapter,
     * and every pass and rebind runs there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 1000:
                // run sends this what value after each pass, and startRefreshing removes it; 1000
                // is handled in the same way.
                case 60 * 1000:
                    if (AlarmAdapter.this.refreshEnabled) {
                        AlarmAdapter.this.notifyDataSetChanged();
                    }
            }
            // Returning true marks every message as handled, including ones with other what
            // values.
            return true;
        }
    });
    /**
     * Each pass writes nextTimeHint into the list elements in place, and onBindViewHolder later
     * shows that text as it stands.
     */
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // The next tick is queued before the loop, so the refresh keeps running after each
            // pass.
            handler.postDelayed(this, 1000 * 60); // 每分钟更新一次时间
            if (alarms != null) {
                // Read once so every alarm in one pass is measured against the same instant.
                long now = Calendar.getInstance().getTimeInMillis();
                for (int i = 0; i < alarms.size(); i++) {
                    AlarmMessage alarm = alarms.get(i);
                    // Any other repetition value, or an empty one, gets an empty hint.
                    if (!TextUtils.isEmpty(alarm.repetition) && (alarm.repetition.equals("7") || alarm.repetition.equals("8") || alarm.repetition.equals("9"))) {
                        // 只有这几种模式才有下次时间提示
                        if (alarm.open && !alarm.notRingFlag) {
                            Calendar calendar = Calendar.getInstance();
                            // Calendar months are zero-based, so subtracting one means alarm.month
                            // counts from 1; seconds and milliseconds are zeroed so the start is
                            // an exact minute.
                            calendar.set(alarm.year, alarm.month - 1, alarm.day, alarm.hour, alarm.minute, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            // Positive or zero means the start time has passed and the next repeat
                            // must be found; negative means the first ring is still ahead.
                            long elapsed = now - calendar.getTimeInMillis();
                            long time;
                            if (elapsed >= 0) {
                                if (alarm.futureTimeInterval <= 0) {
                                    // 没有下一次事件
                                    alarm.nextTimeHint = "";
                                    // Skips the formatting at the end of this branch, so the
                                    // cleared hint stays empty.
                                    continue;
                                }
                                if (alarm.repetition.equals("9")) {
                                    // The interval is turned into whole 30-day months. For
                                    // example, 60 days gives mo = 2. Anything under 30 days gives
                                    // 0, which falls back to the plain interval.
                                    int mo = (int) (alarm.futureTimeInterval / (30L * 24 * 60 * 60 * 1000));
                                    // Steps forward until the date is past now.
                                    // For example, a start of 10 Jan with mo = 1 and now = 15 Mar
                                    // ends at 10 Apr after 3 steps.
                                    while (mo > 0 && calendar.getTimeInMillis() <= now) {
                                        calendar.add(Calendar.MONTH, mo);
                                    }
                                    // With whole months, the hint is the time left until the
                                    // stepped date; with mo = 0 the interval remainder is used, as
                                    // in the branch below.
                                    time = mo > 0 ? calendar.getTimeInMillis() - now : alarm.futureTimeInterval - (elapsed % alarm.futureTimeInterval);
                                } else {
                                    // Time left until the next multiple of the interval after the
                                    // start. For example, an interval of 1 hour and elapsed of 2 h
                                    // 15 min gives 15 min as remainder and 45 min left.
                                    time = alarm.futureTimeInterval - (elapsed % alarm.futureTimeInterval);
                                }
                            } else {
                                // The first ring is still ahead, so the wait is the negated gap;
                                // for example, a start 10 minutes away gives elapsed = -600000 and
                                // time = 600000.
                                time = -elapsed;
                            }
                            alarm.nextTimeHint = AlarmStorage.formatRemaining(time);
                        } else {
                            // 不闹铃或者闹铃关闭
                            alarm.nextTimeHint = "";
                        }
                    } else {
                        alarm.nextTimeHint = "";
                    }
                }
                // Sent after the loop so every row rebinds with the new hints in one pass.
                handler.sendEmptyMessage(60 * 1000);
                if (listener != null) {
                    // 时间变化，同时更新提示文字
                    listener.onTimeTick();
                }
            }
        }
    };


    @Override
    public int getItemCount() {
        return alarms.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type depends only on titleType, matching the header check at the top of
        // onBindViewHolder.
        AlarmMessage data = alarms.get(position);
        if (!StringUtils.isEmpty(data.titleType)) {
            return TYPE_ALARM;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @android.annotation.SuppressLint("RecyclerView") final int position) {

        // The cast holds because onCreateViewHolder always returns an AlarmViewHolder, for headers
        // too.
        final AlarmViewHolder viewHolder = (AlarmViewHolder) holder;
        // Overwrites the view-type tag set in onCreateViewHolder; that tag is read only when the
        // holder is constructed.
        holder.itemView.setTag(position);
        final AlarmMessage data = alarms.get(position);
        String titleType = data.titleType;
        // Header rows return early after hiding the alarm layout; since holders are reused, both
        // branches set the visibility of both layouts.
        if (!StringUtils.isEmpty(titleType)) {
            viewHolder.titleText.setText(titleType);
            // A title containing 间隔 gets the line_shape_corner background on its line view, and
            // any other title gets bt_main_shape_corner.
            if (titleType.contains("间隔")) {
                viewHolder.lineView.setBackgroundResource(R.drawable.line_shape_corner);
            } else {
                viewHolder.lineView.setBackgroundResource(R.drawable.bt_main_shape_corner);
            }
            viewHolder.titleLayout.setVisibility(View.VISIBLE);
            viewHolder.alarmItemLayout.setVisibility(View.GONE);
            return;
        }
        if (editMode) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.controlSwitch.setVisibility(View.GONE);
            viewHolder.skipSwitch.setVisibility(View.GONE);
            viewHolder.timekeepingText.setVisibility(View.GONE);
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
            viewHolder.controlSwitch.setVisibility(View.VISIBLE);
            viewHolder.skipSwitch.setVisibility(View.VISIBLE);
            viewHolder.timekeepingText.setVisibility(View.VISIBLE);
        }
        viewHolder.alarmItemLayout.setVisibility(View.VISIBLE);
        viewHolder.titleLayout.setVisibility(View.GONE);


        // Closed alarms use the dimmed text color; the click handler below repeats the same choice
        // when the switch flips.
        if (data.open) {
            viewHolder.alarmTimeText.setTextColor(context.getResources().getColor(R.color.main_text_color));
            viewHolder.labelText.setTextColor(context.getResources().getColor(R.color.main_text_color));
            viewHolder.periodText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        } else {
            viewHolder.alarmTimeText.setTextColor(context.getResources().getColor(R.color.clock_close_main_text_color));
            viewHolder.labelText.setTextColor(context.getResources().getColor(R.color.clock_close_main_text_color));
            viewHolder.periodText.setTextColor(context.getResources().getColor(R.color.clock_close_main_text_color));
        }

        // The hour and minute, each passed through padTwoDigits, joined by a colon.
        String alarmTimeText = DateUtils.padTwoDigits(data.hour) + ":" + DateUtils.padTwoDigits(data.minute);
        viewHolder.alarmTimeText.setText(alarmTimeText);
        viewHolder.timekeepingText.setText(data.nextTimeHint);
        // Outside edit mode, interval clocks hide the hint while notRingFlag is set, overriding
        // the visibility chosen above.
        if (!editMode && data.intervalClock) {
            if (data.notRingFlag) {
                viewHolder.timekeepingText.setVisibility(View.GONE);
            } else {
                viewHolder.timekeepingText.setVisibility(View.VISIBLE);
            }
        }
        viewHolder.labelText.setText(data.label);
        // intervalClock is checked first, so an alarm with both flags shows the repetition text
        // rather than the fixed text.
        if (data.intervalClock) {
            viewHolder.periodText.setText(AlarmStorage.formatRepetition(data));
        } else if (data.workClock) {
            viewHolder.periodText.setText("跳过节假日");
        } else {
            viewHolder.periodText.setText(AlarmStorage.formatRepetition(data));
        }

        if (data.open) {
            viewHolder.controlSwitch.setBackgroundResource(R.drawable.alarm_open);
        } else {
            viewHolder.controlSwitch.setBackgroundResource(R.drawable.alarm_close);
        }

        // The view is restyled in place here instead of waiting for a rebind, and the hints are
        // then recomputed by startRefreshing.
        viewHolder.controlSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                data.open = !data.open;
                // getAdapterPosition is -1 when the holder is not bound to a position; the bounds
                // check keeps alarms.get from throwing and skips the listener call in that case.
                if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < alarms.size()) {
                    alarms.get(viewHolder.getAdapterPosition()).open = data.open;
                    listener.onAlarmChanged(alarms.get(viewHolder.getAdapterPosition()));
                }
                // Reopening restores the skip switch image from notRingFlag, while closing always
                // shows the closed skip image.
                if (data.open) {
                    viewHolder.controlSwitch.setBackgroundResource(R.drawable.alarm_open);
                    viewHolder.alarmTimeText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                    viewHolder.labelText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                    viewHolder.periodText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                    if (data.notRingFlag) {
                        viewHolder.skipSwitch.setBackgroundResource(R.drawable.skip_alarm_open);
                    } else {
                        viewHolder.skipSwitch.setBackgroundResource(R.drawable.skip_alarm_normal);
                    }
                } else {
                    viewHolder.controlSwitch.setBackgroundResource(R.drawable.alarm_close);
                    viewHolder.alarmTimeText.setTextColor(context.getResources().getColor(R.color.clock_close_main_text_color));
                    viewHolder.labelText.setTextColor(context.getResources().getColor(R.color.clock_close_main_text_color));
                    viewHolder.periodText.setTextColor(context.getResources().getColor(R.color.clock_close_main_text_color));
                    viewHolder.skipSwitch.setBackgroundResource(R.drawable.skip_alarm_close);
                }
                startRefreshing(); // 刷新界面
            }
        });

        // The skip switch works only while the alarm is open, and a past-looking background marks
        // an open alarm that will not ring.
        if (data.open) {
            if (data.notRingFlag) {
                viewHolder.alarmItemLayout.setBackgroundResource(R.drawable.item_bg_past_shape_corner);
                viewHolder.skipSwitch.setBackgroundResource(R.drawable.skip_alarm_open);
            } else {
                viewHolder.skipSwitch.setBackgroundResource(R.drawable.skip_alarm_normal);
                viewHolder.alarmItemLayout.setBackgroundResource(R.drawable.item_bg_shape_corner);
            }
            // The listener is set again on every bind because the holder may have been reused from
            // another alarm.
            viewHolder.skipSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!data.notRingFlag) {
                        data.notRingFlag = true;
                    } else {
                        data.notRingFlag = false;
                    }
                    // Writes the flag back through the current position, under the same bounds
                    // check as the control switch.
                    if (viewHolder.getAdapterPosition() >= 0 && viewHolder.getAdapterPosition() < alarms.size()) {
                        alarms.get(viewHolder.getAdapterPosition()).notRingFlag = data.notRingFlag;
                        listener.onAlarmChanged(alarms.get(viewHolder.getAdapterPosition()));
                    }
                    if (data.intervalClock) {//间隔模式
                        if (data.notRingFlag) {
                            viewHolder.timekeepingText.setVisibility(View.GONE);
                        } else {
                            viewHolder.timekeepingText.setVisibility(View.VISIBLE);
                        }
                    }
                    // Rebinds every row so the background and skip image follow the new flag;
                    // nextTimeHint stays as the last refresh pass left it.
                    AlarmAdapter.this.notifyDataSetChanged();
                }
            });
        } else {
            viewHolder.alarmItemLayout.setBackgroundResource(R.drawable.item_bg_shape_corner);
            viewHolder.skipSwitch.setBackgroundResource(R.drawable.skip_alarm_close);
            // Clearing the listener stops a reused holder from toggling the flag of the alarm it
            // showed before.
            viewHolder.skipSwitch.setOnClickListener(null);
        }

        // This replaces the holder's own click listener on the same view, so taps go to
        // onItemClick outside edit mode only.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!editMode && listener != null) {
                    listener.onItemClick(data);
                }
            }
        });

        // Passes the position captured when the row was bound, together with the data object.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("SuspiciousIndentation")
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDeleteClick(position, data);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types use the same layout, and onBindViewHolder switches between its title and
        // alarm parts.
        View view = LayoutInflater.from(context).inflate(R.layout.alarm_item, parent, false);
        // AlarmViewHolder reads this tag in its constructor, so it must be set before the holder
        // is created.
        view.setTag(viewType);
        return new AlarmViewHolder(view);
    }


    /**
     * Holds the views of one row, header and alarm parts alike; its own click and long-click
     * handlers do nothing.
     */
    public class AlarmViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public View alarmItemLayout;
        ImageView lineView;
        RelativeLayout titleLayout;
        public TextView titleText;
        public TextView alarmTimeText;
        public TextView timekeepingText;
        public TextView labelText;
        public TextView periodText;
        public ImageView controlSwitch;
        public ImageView skipSwitch;
        public TextView deleteButton;

        public AlarmViewHolder(View view) {
            super(view);
            // Unboxing needs the Integer tag from onCreateViewHolder; a view without it would
            // throw here.
            int viewType = (Integer) view.getTag();
            alarmItemLayout = itemView.findViewById(R.id.alarm_item_layout);
            lineView = (ImageView) itemView.findViewById(R.id.line);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.title_layout);
            titleText = (TextView) itemView.findViewById(R.id.title_text);
            alarmTimeText = (TextView) itemView.findViewById(R.id.alarm_time);
            timekeepingText = (TextView) itemView.findViewById(R.id.alarm_timeKeeping);
            labelText = (TextView) itemView.findViewById(R.id.alarm_label);
            periodText = (TextView) itemView.findViewById(R.id.alarm_period);
            controlSwitch = (ImageView) itemView.findViewById(R.id.alarm_control);
            deleteButton = (TextView) itemView.findViewById(R.id.alarm_delete);
            skipSwitch = (ImageView) itemView.findViewById(R.id.skip_alarm_switch);

            view.setOnClickListener(this);
            // onLongClick returns false, so long presses are not consumed.
            view.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Removes every queued message and the pending refreshRunnable, so the minute loop stops until
     * startRefreshing is called.
     */
    public void stopRefreshing() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Drops the queued rebind message and runs a pass as soon as the looper gets to it; that pass
     * queues the next one a minute later.
     */
    public void startRefreshing() {
        handler.removeMessages(60 * 1000);
        handler.post(refreshRunnable);
    }

    /**
     * Takes effect when rows are next bound.
     */
    public void setEditMode(boolean editMode){
        this.editMode=editMode;
    }
}

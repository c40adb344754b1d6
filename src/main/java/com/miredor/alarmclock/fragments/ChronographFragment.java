/*
 * Runs a stopwatch with lap recording. A java.util.Timer ticks every 10 ms on a background thread,
 * calls updateTime to rebuild timeBuilder into a "total+lap+centiseconds" string, and posts it to
 * uiHandler. The handler splits that string back into allTime, intervalTime and lastElapsed and
 * writes the text views. onClick toggles start and pause, records laps from the last posted
 * values, and resets everything, while the busy flag makes ticks skip while a click is changing
 * the timing fields. A second timer, started when the page becomes visible, animates the progress
 * view as a countdown, and posts only while the stopwatch still reads zero.
 */
package com.miredor.alarmclock.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import adapter.MeteringAdapter;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.bean.ChronographMetering;
import com.miredor.alarmclock.utils.EventLogger;
import com.miredor.alarmclock.view.TimerProgressView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChronographFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled by the generated binding class when onCreateView calls ButterKnife.bind; it shows the
     * seconds value on each tick and the countdown value while the stopwatch is idle.
     */
    @BindView(R.id.clock_view)
    TimerProgressView timerProgressView;

    private LinearLayoutManager layoutManager;
    //累计时间
    private TextView allTimeView;
    //计次时间
    private TextView intervalView;
    //控制开始，暂停按钮
    private ImageView startButton;
    //计次布局
    private RelativeLayout meteringLayout;
    //重置计时按钮
    private RelativeLayout resetLayout;
    //记次列表
    private RecyclerView recordList;

    /**
     * Cleared and refilled by updateTime on every tick, e.g. 01:15.43+00:10.43+7543.
     */
    private StringBuilder timeBuilder;

    //计次计数
    private int meteringCount = 1;
    //计次时间,累计时间
    private String intervalTime, allTime;
    //本次开始时间，最近一次的累计厘秒数
    private long startTime, lastElapsed;
    /**
     * elapsed is the total in milliseconds at the latest tick and pausedElapsed the total banked
     * before the current startTime, so elapsed = pausedElapsed + (now - startTime); lapBase is the
     * centisecond total at the last lap, subtracted to get the lap time.
     */
    private long elapsed, pausedElapsed, lapBase;
    /**
     * Recreated by each startTimer call, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    private Timer timer;
    private List<ChronographMetering> meterings;
    private MeteringAdapter recordAdapter;
    /**
     * Whole seconds within the current minute (0 to 59) from the latest tick, used as the progress
     * view's value.
     */
    private int seconds;
    /**
     * Degrees set in updateTime: 6 per second, so 60 seconds make 360, and 12 per unit of the
     * first field.
     */
    private float secondAngle, minuteAngle;
    boolean started = false;
    /**
     * True while ticks are scheduled; flipped first in the start button's branch.
     */
    boolean running = false;
    /**
     * Marks a stopped but not reset session, and decides whether the next start resumes or starts
     * from zero.
     */
    boolean paused = false;
    /**
     * 设置handler,更新UI消息
     */
    private Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the looper of the thread that created the fragment; message 500 carries a
            // tick string and message 1 a countdown value.
            switch (msg.what) {
                case 500:
                    // Any stopwatch update ends the idle countdown animation, so the two don't
                    // both drive the progress view.
                    if (visibilityTimer != null) {
                        visibilityTimer.cancel();
                    }
                    String string = msg.obj.toString();
                    String[] split = string.split("\\+");
                    // All three '+'-separated parts are needed; a shorter string is dropped
                    // without touching the views.
                    if (split.length < 3) {
                        return true;
                    }
                    allTime = split[0];
                    intervalTime = split[1];
                    // Kept so a lap click can make this total the new lapBase.
                    lastElapsed = Long.valueOf(split[2]);
                    allTimeView.setText(allTime);
                    intervalView.setText(intervalTime);
                    timerProgressView.setProgress(seconds);
                    break;
                case 1:
                    // The visibility timer sends a boxed long; it goes below zero one tick after
                    // reaching 0, which stops that timer and pins countdown at 0.
                    long millisUntilFinished = (long) msg.obj;
                    if (millisUntilFinished < 0) {
                        if (visibilityTimer != null) {
                            visibilityTimer.cancel();
                        }
                        timerProgressView.setProgress(0);
                        countdown = 0;
                    } else {
                        int s = (int) millisUntilFinished;
                        timerProgressView.setProgress(s);
                    }
                    break;
            }
            return true;
        }
    });

    private Timer visibilityTimer;
    /**
     * Works out the total from pausedElapsed plus wall-clock time since startTime and formats two
     * fields. Example: elapsed 75430 ms gives 7543 centiseconds, 7543 / 6000 = 1 for the first
     * field, the remainder 1543 gives 15 seconds and 43 centiseconds, so the total reads 01:15.43.
     */
    private void updateTime() {
        timeBuilder.delete(0, timeBuilder.length());
        long currentElapsed = System.currentTimeMillis();
        elapsed = pausedElapsed + (currentElapsed - startTime);
        // 总表：累计时间
        long totalMs = elapsed / 10;
        // 6000 centiseconds make one minute and 100 make one second.
        long totalHours = totalMs / 6000;
        long remainder = totalMs - (totalHours * 6000);
        long totalSeconds = remainder / 100;
        long totalMILLS = remainder - (totalSeconds * 100);
        if (totalMILLS == 100) {
            totalSeconds = 0;
        }

        // Each field is zero-padded to two digits; a first field of 100 or more prints all its
        // digits.
        if (totalHours <= 0) {
            timeBuilder.append("00");
        } else if (totalHours < 10) {
            timeBuilder.append("0").append(totalHours);
        } else {
            timeBuilder.append(totalHours);
        }
        timeBuilder.append(":");

        if (totalSeconds <= 0) {
            timeBuilder.append("00");
        } else if (totalSeconds < 10) {
            timeBuilder.append("0").append(totalSeconds);
        } else {
            timeBuilder.append(totalSeconds);
        }
        timeBuilder.append(".");

        if (totalMILLS <= 0) {
            timeBuilder.append("00");
        } else if (totalMILLS < 10) {
            timeBuilder.append("0").append(totalMILLS);
        } else {
            timeBuilder.append(totalMILLS);
        }

        // Stored in fields for the handler, which reads seconds on its own thread when the message
        // arrives.
        this.seconds = (int) totalSeconds;
        this.secondAngle = totalSeconds * 6.0F;
        this.minuteAngle = totalHours * 12.0F;
        // 分表：计次时间
        long intervalTotal = totalMs - lapBase;
        // The lap field uses the same split on centiseconds since the last lap; with lapBase 6500
        // and total 7543 it reads 00:10.43.
        long intervalMinutes = intervalTotal / 6000;
        long intervalRemainder = intervalTotal - (intervalMinutes * 6000);
        long intervalSeconds = intervalRemainder / 100;
        long intervalMs = intervalRemainder - (intervalSeconds * 100);
        timeBuilder.append("+");
        if (intervalMinutes <= 0) {
            timeBuilder.append("00");
        } else if (intervalMinutes < 10) {
            timeBuilder.append("0").append(intervalMinutes);
        } else {
            timeBuilder.append(intervalMinutes);
        }
        timeBuilder.append(":");
        if (intervalSeconds <= 0) {
            timeBuilder.append("00");
        } else if (intervalSeconds < 10) {
            timeBuilder.append("0").append(intervalSeconds);
        } else {
            timeBuilder.append(intervalSeconds);
        }
        timeBuilder.append(".");
        if (intervalMs <= 0) {
            timeBuilder.append("00");
        } else if (intervalMs < 10) {
            timeBuilder.append("0").append(intervalMs);
        } else {
            timeBuilder.append(intervalMs);
        }
        // 累计厘秒数，计次时作为分表基准
        timeBuilder.append("+").append(totalMs);
    }

    /**
     * Looks up the views ButterKnife doesn't bind and sets up the lap list; its adapter gets
     * meterings, which onClick later inserts into and clears before notifying the adapter.
     */
    private void initViews(View view) {
        allTimeView = view.findViewById(R.id.chronograph_all_time);
        intervalView = view.findViewById(R.id.chronograph_interval_time);
        startButton = view.findViewById(R.id.chronograph_start);
        meteringLayout = view.findViewById(R.id.metering_layout);
        resetLayout = view.findViewById(R.id.reset_layout);
        recordList = view.findViewById(R.id.chronograph_record_list);
        meterings = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getContext());
        recordList.setLayoutManager(layoutManager);
        recordAdapter = new MeteringAdapter(getContext(), meterings);
        recordList.setAdapter(recordAdapter);
        recordList.setOnClickListener(this);
    }

    /**
     * Restarts timing from now by resetting startTime, so any time already counted must be in
     * pausedElapsed beforehand; the first tick runs at once, then one every 10 ms.
     */
    private void startTimer() {
        timer = new Timer();
        startTime = System.currentTimeMillis();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Skips a tick while onClick is changing startTime, pausedElapsed or lapBase on
                // the main thread.
                if (busy) {
                    return;
                }
                updateTime();
                Message message = uiHandler.obtainMessage(500);
                // obj is a snapshot of the builder's text, taken on this thread before the
                // next tick rebuilds it.
                message.obj = timeBuilder.toString();
                uiHandler.sendMessage(message);
            }
        }, 0, 10);
    }

    /**
     * Set for the length of onClick and read by ticks on the timer thread.
     */
    private boolean busy;
    /**
     * Wired to three views by the generated binding; a click arriving while busy is ignored.
     */
    @OnClick({R.id.chronograph_start, R.id.metering_icon, R.id.reset_icon})
    @Override
    public void onClick(View view) {
        if (busy) {
            return;
        }
        busy = true;
        switch (view.getId()) {
            case R.id.chronograph_start:
                running = !running;
                if (running) {
                    // Resume keeps pausedElapsed and lapBase, and startTimer counts on from the
                    // banked total.
                    if (paused) {
                        paused = false;
                        startButton.setBackgroundResource(R.drawable.chronograph_stop_icon);
                        meteringLayout.setVisibility(View.VISIBLE);
                        resetLayout.setVisibility(View.GONE);
                        startTimer();
                    } else {
                        startButton.setBackgroundResource(R.drawable.chronograph_stop_icon);
                        meteringLayout.setVisibility(View.VISIBLE);
                        resetLayout.setVisibility(View.GONE);
                        started = true;
                        // A fresh start zeroes the total, lap base and lap numbering, and cancels
                        // any earlier timer before making a new one.
                        elapsed = 0;
                        pausedElapsed = 0;
                        meteringCount = 1;
                        lapBase = 0;
                        try {
                            if (timer != null) {
                                timer.cancel();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startTimer();
                    }
                } else {
                    paused = true;
                    startButton.setBackgroundResource(R.drawable.chronograph_start_icon);
                    resetLayout.setVisibility(View.VISIBLE);
                    meteringLayout.setVisibility(View.GONE);
                    // Banks the total from the last tick so a later resume continues from it.
                    pausedElapsed = elapsed;
                    timer.cancel();
                }
                break;
            case R.id.metering_icon:
                // Laps are numbered with two digits, e.g. count 3 gives 03 and 12 gives 12, and
                // use the strings from the last handled tick, not a new reading.
                ChronographMetering chronographMetering = new ChronographMetering();
                if (meteringCount < 10) {
                    chronographMetering.id = "0" + meteringCount;
                } else {
                    chronographMetering.id = String.valueOf(meteringCount);
                }
                meteringCount++;
                chronographMetering.time = allTime;
                chronographMetering.interval = intervalTime;
                // Later lap fields count from this lap's centisecond total.
                lapBase = lastElapsed;
                meterings.add(0, chronographMetering);
                recordAdapter.notifyItemInserted(0);
                // Scrolls to the new top row only when the list already showed the top, so someone
                // reading older laps is not moved.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    recordList.scrollToPosition(0);
                }
                break;
            case R.id.reset_icon:
                // Clearing paused sends the next start into the fresh-start branch, which zeroes
                // pausedElapsed and lapBase.
                paused = false;
                startButton.setBackgroundResource(R.drawable.chronograph_start_icon);
                meteringLayout.setVisibility(View.GONE);
                timer.cancel();
                seconds = 0;
                secondAngle = 0;
                minuteAngle = 0;
                // The zero string goes through the handler, so allTime, intervalTime and
                // lastElapsed are reset the same way a tick sets them.
                Message message = uiHandler.obtainMessage(500);
                message.obj = "00:00.00" + "+" + "00:00.00" + "+" + "0";
                uiHandler.sendMessage(message);
                while (meterings != null && meterings.size() > 0) {
                    meterings.remove(0);
                }
                recordAdapter.notifyDataSetChanged();
                break;
        }
        busy = false;
    }

   int countdown = 60;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chronograph,container,false);
        ButterKnife.bind(this,rootView);
        timeBuilder = new StringBuilder();
        initViews(rootView);
        // When the view is recreated while running, time since the last startTime, including time
        // with no view, is banked before startTimer resets startTime; e.g. pausedElapsed 5000 with
        // a start 2000 ms ago gives 7000.
        if (running) {
            pausedElapsed += System.currentTimeMillis() - startTime;
            startTimer();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops ticks and drops queued updates so nothing writes to the released views; running
        // stays set for onCreateView to resume.
        if (timer != null) {
            timer.cancel();
        }
        uiHandler.removeMessages(500);
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (visibilityTimer != null) {
            visibilityTimer.cancel();
        }
        visibilityTimer = new Timer();
        if (getUserVisibleHint()) {
            EventLogger.onPageStart(getContext(), "clock20", "chronograph_icon");
            EventLogger.onEvent(getContext(), "clock20", "chronograph_icon");
            visibilityTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long secondsUntilFinished = --countdown;
                    if (allTime == null || allTime.equals("00:00.00")) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = secondsUntilFinished;
                        msg.setTarget(uiHandler);
                        msg.sendToTarget();
                    }
                }
            },0,10);
        } else {
            EventLogger.onPageEnd(getContext(), "clock20", "chronograph_icon");
            visibilityTimer.cancel();
            countdown = 60;
        }
    }
}

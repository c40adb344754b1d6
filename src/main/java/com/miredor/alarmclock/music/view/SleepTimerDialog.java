/*
 * Bottom dialog for the music sleep timer. It shows two on/off switches backed by static flags on
 * App, a four-column grid of seven duration options, and a live countdown label. Picking a preset,
 * confirming a custom time or flipping the timer switch all lead to applySleepTimer, which sends a
 * start or a cancel intent to MusicService. A local broadcast receiver, registered at the end of
 * initView, repaints the label from the service's tick and finish broadcasts; dismissing the
 * dialog unregisters it and then notifies the DismissListener.
 */
package com.miredor.alarmclock.music.view;

import storage.LocalStorage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.DurationFormatter;
import app.music.TimingAdapter;

import com.miredor.alarmclock.App;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.music.service.MusicService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SleepTimerDialog extends Dialog implements View.OnClickListener {

    /**
     * 构造器
     * @param context 上下文对象
     * @param themeResId 样式
     */
    public SleepTimerDialog(@NonNull Context context, @StyleRes int themeResId, DismissListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
        contextHelper = new LocalStorage(context);

    }

    private Context context;
    TextView timingText;
    ImageView switchButton;
    ImageView playStopSwitch;
    private DismissListener listener;
    /**
     * Order matters: each label's index is the position passed to onItemClick, secondsForOption
     * maps indices 0 to 5 to seconds, and index 6, the last entry, opens the custom picker.
     */
    String[] timeOptions = new String[]{"1分钟","20分钟","30分钟","60分钟","1.5小时","2小时","自定义"};
    TimingAdapter timerAdapter;
    /**
     * Starts at 0 for every new dialog, so until an option is picked here, turning the timer
     * switch on sends a cancel rather than a start.
     */
    long timeoutSeconds = 0; // 当前设置的持续秒数，用于编辑弹窗回显
    LocalStorage contextHelper;

    /** 倒计时广播接收器 */
    private BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.miredor.alarmclock.music.SLEEP_TIMER_TICK".equals(action)) {
                // A tick without the extra reads as 0 and is still shown, formatted by
                // DurationFormatter, in the highlight colour.
                long timeRemaining = intent.getLongExtra("time_remaining", 0);
                timingText.setText(DurationFormatter.format(timeRemaining));
                timingText.setTextColor(context.getResources().getColor(R.color.alarm_time_tip_color));
            } else if ("com.miredor.alarmclock.music.SLEEP_TIMER_FINISH".equals(action) 
                    || "ACTION_CANCEL_SLEEP_TIMER".equals(action)) {
                // On finish or cancel the label is emptied and its normal colour restored, so no
                // stale countdown stays visible.
                timingText.setText("");
                timingText.setTextColor(context.getResources().getColor(R.color.main_text_color));
            }
        }
    };
    /**
     * Guards the unregister in the dismiss handler, so it runs only after registerTickReceiver and
     * at most once per registration.
     */
    private boolean receiverRegistered = false;

    private void initView() {
        final View layout = LayoutInflater.from(context).inflate(R.layout.music_timing_layout, null);

        this.setContentView(layout);
        Window win = this.getWindow();
        if (win != null) {
            WindowManager.LayoutParams params = win.getAttributes();
            params.width = context.getResources().getDisplayMetrics().widthPixels * 1;
            win.setAttributes(params);
            win.setGravity(Gravity.BOTTOM);
            win.setWindowAnimations(R.style.mypopwindow_anim_style);
        }
        setCancelable(true);

        timingText =  layout.findViewById(R.id.timing_text);
        switchButton = layout.findViewById(R.id.switch_bt);
        playStopSwitch = layout.findViewById(R.id.play_stop_switch);
        switchButton.setOnClickListener(this);
        playStopSwitch.setOnClickListener(this);

        // Icons mirror the shared App flags at open time, so a reopened dialog shows the state
        // left by the previous one.
        if (App.sleepTimerEnabled) {
            switchButton.setBackgroundResource(R.drawable.alarm_open);
        } else {
            switchButton.setBackgroundResource(R.drawable.alarm_close);
        }

        if (App.playStopEnabled) {
            playStopSwitch.setBackgroundResource(R.drawable.alarm_open);
        } else {
            playStopSwitch.setBackgroundResource(R.drawable.alarm_close);
        }
        // RecyclerView
        timerAdapter = new TimingAdapter(context, timeOptions, App.sleepTimerOption, new TimingAdapter.OnTimingClickListener() {
            @Override
            public void onItemClick(int positon) {
                // The choice is stored on App first, so the adapter highlights the same option the
                // next time the dialog is built.
                App.sleepTimerOption = positon;
                timerAdapter.setSelected(positon);
                
                // Position 6 is the custom entry. The dialog layout is hidden while the picker is
                // up and shown again from the picker's onDismiss. The picker is prefilled from
                // timeoutSeconds, e.g. 5400 seconds gives 1 hour and 30 minutes.
                if (positon == 6) {
                    // 自定义时间弹窗显示期间隐藏本弹窗内容
                    layout.setVisibility(View.GONE);
                    // 自定义：弹出自定义时间设置弹窗
                    TimerPickerDialog timerPickerDialog = new TimerPickerDialog(context, R.style.transparentDialogStyle, (int) (timeoutSeconds / 3600), (int) ((timeoutSeconds % 3600) / 60));
                    timerPickerDialog.setListener(new TimerPickerDialog.OnTimeConfirmListener() {
                        @Override
                        public void onConfirm(TimerPickerDialog dialog) {
                            // Confirming converts hours and minutes to seconds, e.g. 2 h 15 min
                            // gives 8100, and applies them at once; 0 h 0 min gives 0 and so
                            // cancels the timer.
                            int start_hour = dialog.getHour();
                            int start_minute = dialog.getMinute();
                            // 保存自定义倒计时秒数
                            timeoutSeconds = start_hour * 3600 + start_minute * 60;
                            // 立即应用自定义倒计时
                            applySleepTimer();
                        }

                        @Override
                        public void onDismiss() {
                            // 弹窗关闭后恢复显示
                            layout.setVisibility(View.VISIBLE);
                        }
                    });
                    timerPickerDialog.show();
                } else {
                    // 选中预设选项即应用定时
                    timeoutSeconds = secondsForOption(positon);
                    // Presets apply immediately; whether this starts or cancels the timer still
                    // depends on App.sleepTimerEnabled.
                    applySleepTimer();
                }

            }
        });

        RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        // 设置布局管理器
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        // With seven items in four columns, the first row holds items 0 to 3. The second holds
        // items 4 and 5 plus the custom entry spanning two columns (1+1+2=4), so both rows are
        // full.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 最后一个
                if (position == timerAdapter.getItemCount() - 1) {
                    // 占据两个位置
                    return 2;
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        // 设置适配器
        recyclerView.setAdapter(timerAdapter);

        // The receiver is removed before the listener runs, so no further broadcasts touch this
        // dialog's views.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (receiverRegistered && tickReceiver != null) {
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(tickReceiver);
                    receiverRegistered = false;
                }

                if(listener != null) {
                    listener.onTimerDismissed();
                }

            }
        });

        // Registered last, after timingText is bound, because the receiver writes to it.
        registerTickReceiver();
    }

    private void registerTickReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miredor.alarmclock.music.SLEEP_TIMER_FINISH");
        filter.addAction("com.miredor.alarmclock.music.SLEEP_TIMER_TICK");
        filter.addAction("ACTION_CANCEL_SLEEP_TIMER");
        LocalBroadcastManager.getInstance(context).registerReceiver(tickReceiver, filter);
        receiverRegistered = true;
    }

    private void sendServiceAction(String action) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_bt: {
                // Flipping the timer switch re-runs applySleepTimer: turning it on restarts the
                // timer with the current timeoutSeconds, and turning it off cancels it.
                App.sleepTimerEnabled = !App.sleepTimerEnabled;
                if (App.sleepTimerEnabled) {
                    switchButton.setBackgroundResource(R.drawable.alarm_open);
                } else {
                    switchButton.setBackgroundResource(R.drawable.alarm_close);
                }
                applySleepTimer();
            }
            break;
            case R.id.play_stop_switch: {
                // The play-stop switch only flips App.playStopEnabled and its icon; nothing is
                // sent to the service here.
                App.playStopEnabled = !App.playStopEnabled;
                if (App.playStopEnabled) {
                    playStopSwitch.setBackgroundResource(R.drawable.alarm_open);
                } else {
                    playStopSwitch.setBackgroundResource(R.drawable.alarm_close);
                }
            }
            break;
        }
    }

    /**
     * Maps a preset index to seconds: 0 gives 60 and 4 ("1.5小时") gives 5400. Any other index,
     * including the custom 6, gives 0.
     */
    private int secondsForOption(int idx) {
        switch (idx) {
            case 0: return 60;
            case 1: return 1200;
            case 2: return 1800;
            case 3: return 3600;
            case 4: return 5400;
            case 5: return 7200;
            default: return 0;
        }
    }

    /**
     * 应用倒计时设置。统一处理“关”和“按选项时长开启/更新”。
     */
    private void applySleepTimer() {
        // Starts or restarts the service timer only when the switch is on and the duration is
        // positive, passing seconds as a long extra. Otherwise it cancels the timer and clears the
        // label without waiting for a broadcast.
        if (App.sleepTimerEnabled && timeoutSeconds > 0) {
            Intent intent = new Intent(context, MusicService.class);
            intent.setAction("ACTION_START_SLEEP_TIMER");
            intent.putExtra("seconds", timeoutSeconds);
            context.startService(intent);
        } else {
            sendServiceAction("ACTION_CANCEL_SLEEP_TIMER");
            timingText.setText("");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Called after the dialog has been dismissed and its receiver unregistered.
     */
    public interface DismissListener {
        void onTimerDismissed();
    }
}

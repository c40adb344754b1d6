/*
 * Runs a countdown screen that alternates a focus period with an optional rest period, driven by
 * button clicks and by the countdown's own tick and finish callbacks. Mode flags, the length of
 * the next countdown and the current timer are fields shared by the click handler, the layout
 * helpers and the timer callbacks. When a focus countdown ends with a rest length above zero, the
 * screen shows a rest-ready layout and starts the alarm. When a rest countdown ends, the screen
 * waits with the alarm on until the user ends or repeats the rest. Every start path sets
 * totalSeconds first, because startTimer reads it when it builds the countdown.
 */
package com.miredor.alarmclock.tomato;

import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.calendar.DateUtils;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.tomato.view.TomatoAlarmDialog;
import com.miredor.alarmclock.tomato.view.TomatoLabelDialog;
import com.miredor.alarmclock.tomato.view.TomatoTimeDialog;
import com.miredor.alarmclock.utils.StatusBarUtils;
import com.miredor.alarmclock.view.CountDownProgress;

import prefs.ClickStat;
import prefs.TomatoPrefs;

import app.alarm.CountdownTimer;

import util.StringUtils;

import java.io.IOException;

/**
 * The screen state comes from the combination of the boolean fields, not from any single field.
 * Each click branch and each timer callback rewrites several flags and then calls one of the show
 * or reset helpers to match the views to them.
 */
public class TomatoClockActivity extends AppCompatActivity {
    @BindView(R.id.tomato_time_text)
    TextView tomatoTimeText;
    @BindView(R.id.tomato_start)
    ImageView tomatoStart;
    @BindView(R.id.reset_layout)
    RelativeLayout resetLayout;
    @BindView(R.id.progress_bar)
    CountDownProgress progressBar;
    @BindView(R.id.time_text)
    TextView timeText;
    @BindView(R.id.label_text)
    TextView labelText;
    @BindView(R.id.edit_time_layout)
    RelativeLayout editTimeLayout;
    @BindView(R.id.label_layout)
    RelativeLayout labelLayout;
    @BindView(R.id.label_icon)
    ImageView labelIcon;
    @BindView(R.id.start_bt_layout)
    RelativeLayout startBtLayout;
    @BindView(R.id.start_rest_bt)
    TextView startRestBt;
    @BindView(R.id.rest_bt_layout)
    RelativeLayout restBtLayout;
    @BindView(R.id.skip_bt)
    TextView skipBt;
    @BindView(R.id.alarm_icon)
    ImageView alarmIcon;
    @BindView(R.id.alarm_layout)
    RelativeLayout alarmLayout;
    @BindView(R.id.alarm_text)
    TextView alarmText;


    /**
     * Preferences are read again at each cycle boundary, so focus and rest lengths edited
     * elsewhere take effect at the next switch.
     */
    TomatoPrefs settings;
    /**
     * A null timer means no countdown exists. The start buttons resume a non-null timer and build
     * a new one otherwise, so every path that needs a fresh countdown clears this first.
     */
    CountdownTimer timer;
    @BindView(R.id.rest_icon)
    ImageView restIcon;
    @BindView(R.id.rest_text)
    TextView restText;
    /**
     * Seconds for the next countdown that startTimer builds. A value of zero blocks the start
     * button. It is set by loadFocusDuration, by the time dialog and by each mode switch.
     */
    long totalSeconds = 0;
    /**
     * Holds the last value passed to onTick.
     */
    long remainingSeconds = 0;
    boolean isFocusMode = true; // true=专注模式, false=休息模式
    boolean isRunning = false; // 专注模式是否运行
    boolean isRestMode = false; // 休息模式是否显示
    boolean isRestRunning = false; // 休息模式是否运行
    TomatoLabel label;
    MediaPlayer mediaPlayer;
    Vibrator vibrator;
    private boolean isVibrating = false;
    /**
     * When true, the two rest buttons change meaning: start_rest_bt goes back to focus and skip_bt
     * repeats the rest.
     */
    boolean isRestFinished = false; // 休息是否结束（等待用户确认）

    /**
     * One handler serves every button. The rest buttons and the main start button branch on the
     * mode flags, so each flag change in one branch alters how the next click is read.
     */
    @OnClick({R.id.back_bt, R.id.reset_bt, R.id.tomato_start, R.id.skip_bt, R.id.edit_time_layout, R.id.label_layout, R.id.alarm_bt, R.id.start_rest_bt})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;

            case R.id.reset_bt:
                resetTimer();
                break;

            // Outside the finished state, showRestReady has already cleared the timer, so the
            // first press builds a rest countdown of totalSeconds. A press after a pause resumes
            // the paused timer instead.
            case R.id.start_rest_bt:
                // 开始/继续休息
                if (isRestFinished) {
                    // 休息已结束，重新开始专注（无需再次点击tomato_start按钮）
                    restText.setText("休息一下"); // 恢复原始文本
                    isRestRunning = false;
                    isRestMode = false;
                    isRestFinished = false; // 重置标志
                    progressBar.setVisibility(View.VISIBLE);
                    // 切换到专注模式
                    isFocusMode = true;
                    // This must be set before resetTimer and startTimer. resetTimer drops the old
                    // timer, and startTimer sizes both the progress bar and the new countdown from
                    // this value.
                    totalSeconds = settings.getFocusDuration() * 60;
                    resetTimer();
                    tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
                    isRunning = true;
                    showRunningState();
                    // 直接启动专注模式计时器
                    startTimer();
                } else {
                    // 休息未结束，开始/继续休息
                    restText.setText("休息一下"); // 恢复原始文本
                    stopAlarm(); // 停止闹铃
                    isRestRunning = true;
                    tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
                    showRestRunning();
                    if (timer != null) {
                        timer.resume();
                    } else {
                        startTimer();
                    }
                }
                break;

            // Before the rest ends this button skips straight into a running focus period. After
            // the rest ends it restarts a full rest countdown.
            case R.id.skip_bt:
                // 跳过休息或继续休息
                if (isRestFinished) {
                    // 休息已结束，点击"继续休息"，重置计时器开始休息
                    totalSeconds = settings.getRestDuration() * 60;
                    showRestReady();
                    progressBar.setVisibility(View.VISIBLE);
                    stopAlarm(); // 停止闹铃
                    isRestRunning = true;
                    isRestFinished = false; // 重置标志
                    tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
                    showRestRunning();
                    if (timer != null) {
                        timer.resume();
                    } else {
                        startTimer();
                    }
                    restText.setText("休息一下"); // 恢复原始文本
                } else {
                    // 休息未结束，点击"跳过"，结束休息
                    restText.setText("休息一下"); // 恢复原始文本
                    isRestMode = false;
                    isFocusMode = true;
                    isRestRunning = false;
                    totalSeconds = settings.getFocusDuration() * 60;
                    resetTimer();
                    tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
                    isRunning = true;
                    showRunningState();
                    startTimer();
                }
                break;

            case R.id.edit_time_layout:
                // The chosen minutes only affect the countdown that the start button builds next.
                // A running timer keeps its own length.
                new TomatoTimeDialog(this, new TomatoTimeDialog.TimeListener() {
                    @Override
                    public void onTimeSet(int minutes) {
                        timeText.setText(minutes + "");
                        // Only this screen's totalSeconds changes. Every later cycle reads
                        // settings.getFocusDuration() again.
                        totalSeconds = minutes * 60;
                    }
                }).showDialog();
                break;

            case R.id.label_layout:
                new TomatoLabelDialog(this, new TomatoLabelDialog.LabelListener() {
                    @Override
                    public void onLabelSelected(TomatoLabel label) {
                        TomatoClockActivity.this.label = label;
                        // A negative icon index means the label has no icon, so the background is
                        // cleared instead of being looked up.
                        if (label.getIcon() >= 0) {
                            labelIcon.setBackgroundResource(TomatoUtils.getIconResource(label.getIcon()));
                        } else {
                            labelIcon.setBackground(null);
                        }
                        labelText.setText(label.getLabel());
                    }

                    @Override
                    public void onLabelRemoved(TomatoLabel label) {
                        // The label is cleared only when the removed label has the same uuid as
                        // the current one. Removing any other label leaves the screen unchanged.
                        if (TomatoClockActivity.this.label != null && TomatoClockActivity.this.label.uuid.equals(label.uuid)) {
                            TomatoClockActivity.this.label = null;
                            labelIcon.setBackgroundResource(R.drawable.tomato_label_icon);
                            labelText.setText("专注标签");
                        }
                    }
                }).showDialog();
                break;

            case R.id.alarm_bt:
                new TomatoAlarmDialog(this, new TomatoAlarmDialog.AlarmListener() {
                    @Override
                    public void onAction() {

                    }
                }).showDialog();
                break;

            case R.id.tomato_start:
                // A zero length would build an empty countdown, so the click stops here before any
                // flag is toggled.
                if (totalSeconds == 0) {
                    Toast.makeText(this, "请先设置时间", Toast.LENGTH_LONG).show();
                    return;
                }

                // In focus mode each press toggles between running and paused. The timer object
                // survives a pause, so the next press resumes from where it stopped.
                if (isFocusMode) {
                    isRunning = !isRunning;
                    if (isRunning) {
                        tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
                        showRunningState();
                        if (timer != null) {
                            timer.resume();
                        } else {
                            startTimer();
                        }
                    } else {
                        tomatoTimeText.setTextColor(getResources().getColor(R.color.text_color));
                        tomatoStart.setBackgroundResource(R.drawable.chronograph_start_icon);
                        if (timer != null) {
                            // Pausing keeps the timer object, so the next press goes through
                            // resume() on it instead of building a new countdown.
                            timer.pause();
                        }
                    }
                } else if (isRestMode) {
                    isRestRunning = !isRestRunning;
                    if (isRestRunning) {
                        tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
                        showRestRunning();
                        if (timer != null) {
                            timer.resume();
                        } else {
                            startTimer();
                        }
                    } else {
                        tomatoTimeText.setTextColor(getResources().getColor(R.color.text_color));
                        tomatoStart.setBackgroundResource(R.drawable.chronograph_start_icon);
                        if (timer != null) {
                            timer.pause();
                        }
                        showRestPaused();
                    }
                }
                break;
        }
    }

    /**
     * Returns the views to the idle layout and stops and drops the timer. Of the flags it clears
     * only isRunning, so callers set the mode flags and totalSeconds themselves, and callers that
     * want a running countdown call showRunningState and startTimer after it.
     */
    private void resetTimer() {
        stopAlarm(); // 停止闹铃
        tomatoStart.setVisibility(View.VISIBLE);
        tomatoStart.setBackgroundResource(R.drawable.chronograph_start_icon);
        editTimeLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        tomatoTimeText.setVisibility(View.GONE); // 重置时隐藏时间文本
        isRunning = false;
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        labelLayout.setVisibility(View.VISIBLE);
        startBtLayout.setVisibility(View.VISIBLE);
        alarmLayout.setVisibility(View.VISIBLE); // 重新显示闹钟按钮
        resetLayout.setVisibility(View.GONE);
        restBtLayout.setVisibility(View.GONE);
        restText.setVisibility(View.GONE);
        restIcon.setVisibility(View.GONE);
    }

    /**
     * Layout for a running focus countdown. The start button shows the stop icon, so the next
     * press pauses.
     */
    private void showRunningState() {
        labelLayout.setVisibility(View.VISIBLE);
        resetLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        tomatoTimeText.setVisibility(View.VISIBLE); // 显示时间文本
        editTimeLayout.setVisibility(View.GONE);
        tomatoStart.setVisibility(View.VISIBLE);
        tomatoStart.setBackgroundResource(R.drawable.chronograph_stop_icon);
    }

    /**
     * Layout for a running rest countdown. It hides the label, reset, alarm and rest-button rows,
     * leaving only the time, the progress bar and the pause button.
     */
    private void showRestRunning() {
        labelLayout.setVisibility(View.GONE);
        startBtLayout.setVisibility(View.VISIBLE);
        resetLayout.setVisibility(View.GONE);
        alarmLayout.setVisibility(View.GONE); // 休息状态不显示闹钟按钮
        restBtLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        tomatoTimeText.setVisibility(View.VISIBLE); // 显示时间文本
        editTimeLayout.setVisibility(View.GONE);
        tomatoStart.setVisibility(View.VISIBLE);
        tomatoStart.setBackgroundResource(R.drawable.chronograph_stop_icon);
    }

    /**
     * Only the start button and the rest-button texts change here. The other rest-running views
     * stay as they were.
     */
    private void showRestPaused() {
        tomatoStart.setVisibility(View.GONE);
        startRestBt.setText("继续");
        skipBt.setText("退出");
        restBtLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Prepares a rest period without starting it: it clears the old timer, writes totalSeconds as
     * text and chooses between the rest-button row and a plain progress bar. It also sets
     * isRestRunning, which the later branches rewrite when the user picks a button.
     */
    private void showRestReady() {
        labelLayout.setVisibility(View.GONE);
        // 休息准备状态
        isRestRunning = true;
        isRunning = false;
        // 清理上一次的timer状态
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        // 根据时间长度显示不同格式
        long total = totalSeconds;
        // For example, 300 seconds gives hours 0, minutes 5 and seconds 0, so the text is 05:00.
        // 3600 seconds gives hours 1 and takes the three-part branch, showing 01:00:00.
        int hours = (int) (total / 3600);
        int minutes = (int) ((total - hours * 3600) / 60);
        int seconds = (int) (total - hours * 3600 - minutes * 60);
        
        if (hours > 0) {
            // 有小时：显示小时:分钟:秒
            tomatoTimeText.setText(DateUtils.padTwoDigits(hours) + ":" + DateUtils.padTwoDigits(minutes) + ":" + DateUtils.padTwoDigits(seconds));
        } else {
            // 只有分钟和秒：显示分钟:秒
            tomatoTimeText.setText(DateUtils.padTwoDigits(minutes) + ":" + DateUtils.padTwoDigits(seconds));
        }
        tomatoStart.setBackgroundResource(R.drawable.chronograph_start_icon);
        // 隐藏开始按钮
        tomatoStart.setVisibility(View.GONE);
        startRestBt.setText("开始休息");
        skipBt.setText("跳过");
        // 显示休息按钮
        if (settings.getRestDuration() > 0) {
            // 有休息时长，隐藏进度条
            progressBar.setVisibility(View.GONE);
            startBtLayout.setVisibility(View.GONE);
            // 显示"开始休息"和"跳过"按钮
            restBtLayout.setVisibility(View.VISIBLE);
            // 显示休息状态标识
            restIcon.setVisibility(View.VISIBLE);
            restText.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            if (totalSeconds > 0) {
                progressBar.setTotalProgress((int) totalSeconds);
            }
            progressBar.setProgress((int) totalSeconds);
            // 休息时长为0，只显示倒计时
        }
    }

    /**
     * Builds and starts a countdown of totalSeconds. The progress bar total is set from the same
     * value first, so each tick's setProgress counts that bar down from full.
     */
    private void startTimer() {
        progressBar.setTotalProgress((int) totalSeconds);
        timer = new CountdownTimer(totalSeconds) {
            @Override
            public void onTick(long secondsLeft) {
                // The progress bar counts down from the total that startTimer() set.
                remainingSeconds = secondsLeft;
                long total = secondsLeft;
                // For example, 3725 seconds left gives hours 1, then (3725 minus 3600) / 60 = 2
                // minutes, and 5 seconds remain, so the text shows 01:02:05.
                int hours = (int) (total / 3600);
                int minutes = (int) ((total - hours * 3600) / 60);
                int seconds = (int) (total - hours * 3600 - minutes * 60);
                progressBar.setProgress((int) secondsLeft);
                
                if (hours > 0) {
                    // 有小时：显示小时:分钟:秒
                    tomatoTimeText.setText(DateUtils.padTwoDigits(hours) + ":" + DateUtils.padTwoDigits(minutes) + ":" + DateUtils.padTwoDigits(seconds));
                } else {
                    // 只有分钟和秒：显示分钟:秒
                    tomatoTimeText.setText(DateUtils.padTwoDigits(minutes) + ":" + DateUtils.padTwoDigits(seconds));
                }
            }

            @Override
            public void finish() {
                // 倒计时结束
                if (isFocusMode) {
                    // 专注模式结束，进入休息模式
                    isRunning = false;
                    int restMin = settings.getRestDuration();
                    if (restMin > 0) {
                        // 进入休息模式，并显示倒计时（休息状态）
                        isFocusMode = false;
                        isRestMode = true;
                        totalSeconds = restMin * 60;
                        showRestReady();
                        startAlarm();
                    } else {
                        // 休息时长为0，直接循环
                        isFocusMode = true;
                        // Calling startTimer from inside finish replaces the timer field with a
                        // new countdown. resetTimer runs first so the finished one is stopped and
                        // dropped.
                        totalSeconds = settings.getFocusDuration() * 60;
                        resetTimer();
                        isRunning = true;
                        tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
                        showRunningState();
                        startTimer();
                    }
                } else if (isRestMode) {
                    // 休息模式结束
                    isRestFinished = true; // 标记休息结束
                    // This rest-end branch reuses showRestReady and then overwrites its texts with
                    // the finished-state ones. The order matters, because showRestReady writes the
                    // formatted full rest time and the ready-state button labels.
                    int restMin = settings.getRestDuration();
                    if (restMin > 0) {
                        // 响铃并等待用户选择结束或继续休息
                        isFocusMode = false;
                        isRestMode = true;
                        totalSeconds = restMin * 60;
                        showRestReady();
                        startAlarm();
                        // 显示"休息结束"状态
                        tomatoTimeText.setText("00:00");
                        restText.setText("休息结束");
                        startRestBt.setText("结束休息");
                        skipBt.setText("继续休息");
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // 休息时长为0，直接开始专注
                        restText.setText("休息一下"); // 恢复原始文本
                        isRestRunning = false;
                        isRestMode = false;
                        isFocusMode = true;
                        totalSeconds = settings.getFocusDuration() * 60;
                        resetTimer();
                        tomatoTimeText.setTextColor(getResources().getColor(R.color.main_text_color));
                        showRunningState();
                        startTimer();
                    }
                }
            }
        };
        timer.start();
    }

    /**
     * The stored value is in minutes. For example, 25 shows as 25 and sets totalSeconds to 1500.
     */
    private void loadFocusDuration() {
        int focusMin = settings.getFocusDuration();
        timeText.setText(focusMin + "");
        totalSeconds = focusMin * 60;
    }

    /**
     * 点亮屏幕，并覆盖锁屏界面
     */
    public void wakeUpScreen(Context context) {
        // Disables the keyguard, then acquires and at once releases a dim wake lock with
        // ACQUIRE_CAUSES_WAKEUP. The acquire itself turns the screen on, so the lock is not held
        // afterwards. Any failure is printed and ignored.
        if (context == null) return;
        try {
            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (mKeyguardManager != null) {
                KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock("unLock");
                if (mKeyguardLock != null) {
                    mKeyguardLock.disableKeyguard();
                }
                PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (mPowerManager != null) {
                    PowerManager.WakeLock mWakeLock = mPowerManager.newWakeLock(
                            PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
                    if (mWakeLock != null) {
                        mWakeLock.acquire();
                        mWakeLock.release();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置窗口标志：保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ClickStat stat = new ClickStat(this);
        String mTheme = stat.getThemeMode();
        StatusBarUtils.setStatusBar(this, 0, mTheme.equals("light"));
        setContentView(R.layout.fragment_tomato_clock_layout);
        ButterKnife.bind(this);

        // 初始化Vibrator
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        settings = new TomatoPrefs(this);
        loadFocusDuration();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        stopAlarm(); // 停止闹铃
    }

    /**
     * Vibration and sound are checked separately, so vibration can run with no sound. The pattern,
     * in the platform's off-and-on form, waits 1 s, vibrates 1 s, waits 1 s and vibrates 2 s. The
     * repeat index 0 loops it until stopAlarm cancels it.
     */
    private void startAlarm() {
        // 震动（根据设置）
        isVibrating = settings.isVibrateEnabled();
        if (isVibrating) {
            vibrator.vibrate(new long[]{1000, 1000, 1000, 2000}, 0);
        }

        // 播放铃声（根据设置）
        if (!settings.isSoundEnabled()) {
            return;
        }
        
        // An empty value or the mute string plays nothing. The value dudu selects the system
        // default alarm tone, and any other value is parsed as a URI.
        String ringtone = settings.getRingPath();
        if (StringUtils.isEmpty(ringtone) || ringtone.equals("静音")) {
            return;
        }

        try {
            mediaPlayer = new MediaPlayer();
            if (ringtone.equals("dudu")) {
                // 使用默认闹钟铃声
                Uri defaultUri = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
                // A missing default tone is raised as an IOException so that the same catch
                // releases the player.
                if (defaultUri == null) {
                    throw new IOException("no default alarm tone");
                }
                mediaPlayer.setDataSource(this, defaultUri);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                // 渐强铃声 - 从0秒开始
                fadeInAlarm();
            } else {
                // 使用自定义铃声
                mediaPlayer.setDataSource(this, Uri.parse(ringtone));
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                // 渐强铃声 - 从0秒开始
                fadeInAlarm();
            }
        } catch (IOException e) {
            // The half-built player is released and nulled so that stopAlarm later finds nothing
            // to stop.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Does nothing when no player exists, so the many reset paths can call it whether or not an
     * alarm was started.
     */
    private void stopAlarm() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        
        // 停止震动
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Over 8000 ms, with a tick every 800 ms, the volume is set to 1 minus the remaining time
     * divided by 8000. For example, 4000 ms left gives 0.5, and ticks near the start give a volume
     * near 0. start() on each tick begins playback on the first tick, and onFinish sets full
     * volume.
     */
    private void fadeInAlarm() {
        // 从0开始渐强到100%
        CountDownTimer fadeInTimer = new android.os.CountDownTimer(8000, 800) {
            @Override
            public void onTick(long millisUntilFinished) {
                float volume = 1.0f - (millisUntilFinished * 1.0f / 8000);
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(volume, volume);
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // 最终播放
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        fadeInTimer.start();
    }
}

/*
 * Runs a countdown timer screen: the user sets a duration on a picker or picks a saved note, and a
 * start button then runs, pauses and resumes a CountdownTimer whose ticks update a text clock and
 * a progress ring. When the countdown ends, onTimerFinished puts back the full duration, shows a
 * full-screen acknowledge popup, can vibrate and play a looping ringtone that fades in, and, if
 * repeat is on in AlarmSettings, starts the next round at once or after a rest delay posted on the
 * handler. The flags started, inProgress, restSkipped and ignorePickerChange are shared by the
 * click handler, the picker listener and these callbacks. initState, onDestroyView and onDestroy
 * stop the countdown and clear pending handler work.
 */
package com.miredor.alarmclock.fragments;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.alarm.CountdownTimer;
import app.calendar.DateUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.GsonBuilder;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.bean.TimerNote;
import com.miredor.alarmclock.utils.IconUtils;
import com.miredor.alarmclock.view.CountDownProgress;
import com.miredor.alarmclock.view.TimerAlarmDialog;
import com.miredor.alarmclock.view.TimerConvenientDialog;
import com.miredor.alarmclock.view.picker.TimerPicker;

import settings.AlarmSettings;

import util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerFragment extends Fragment{

    @BindView(R.id.timer_picker)
    TimerPicker timerPicker;
    @BindView(R.id.timer_start)
    ImageView timerStart;
    @BindView(R.id.timer_time_text)
    TextView timerTimeText;
    @BindView(R.id.convenient_icon)
    ImageView convenientIcon;
    @BindView(R.id.convenient_text)
    TextView convenientText;
    @BindView(R.id.alarm_icon)
    ImageView alarmIcon;
    @BindView(R.id.alarm_text)
    TextView alarmText;
    @BindView(R.id.progress_bar)
    CountDownProgress progressBar;
    @BindView(R.id.label_text)
    TextView labelText;
    @BindView(R.id.timer_note_icon)
    ImageView timerNoteIcon;
    @BindView(R.id.hms)
    TextView hmsText;
    @BindView(R.id.alarm_layout)
    RelativeLayout alarmLayout;

    Context activity;

    /** total countdown duration in seconds */
    long totalSeconds = 0;
    /** remaining time of current countdown */
    long remainingSeconds = 0;
    /**
     * Holds the chosen duration in its hour, minute and second fields, not a point in time, and is
     * what timerPicker.setTime receives so the picker can show that duration.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Last duration parts taken from the picker or from a selected note; onTimerFinished reuses
     * minute and second when it puts the picker back.
     */
    int hour = 0;
    int minute = 0;
    int second = 0;
    /**
     * started is true only while the countdown is actually counting, and false when paused or
     * stopped. inProgress becomes true once the running layout is shown and goes false only in
     * initState, which makes the convenient button act as reset.
     */
    boolean started = false;
    boolean inProgress = false;
    /**
     * Ringtone player for the finish alarm; created in onTimerFinished and freed by releasePlayer.
     */
    MediaPlayer mediaPlayer;
    CountdownTimer countDown;
    Vibrator vibrator;
    /**
     * Copied from the settings at each finish; the vibration itself is cancelled by the popup
     * button and in onDestroyView.
     */
    private boolean vibrateEnabled = false;
    private PopupWindow popupWindow;
    /** whether rest-period is currently running */
    boolean restSkipped = false;
    /** whether to ignore picker callback (e.g. when updating time programmatically) */
    boolean ignorePickerChange = false;

    /**
     * Created in onCreateView before setupPicker, which reads and writes it.
     */
    AlarmSettings timerSettings;

    /**
     * Carries only the delayed next-round Runnable from onTimerFinished; the
     * removeCallbacksAndMessages(null) calls elsewhere cancel that pending round. handleMessage
     * reads msg.what and does nothing else.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            int i = msg.what;
        }

    };

    /**
     * Reset Timer UI to initial state.
     */
    private void initState() {
        inProgress = false;
        timerStart.setBackgroundResource(R.drawable.chronograph_start_icon);
        convenientIcon.setBackgroundResource(R.drawable.convenient_icon);
        convenientText.setText("便捷");
        alarmIcon.setBackgroundResource(R.drawable.tools_alarm_icon);
        alarmText.setText("提醒");

        alarmLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // show picker only in initial mode
        timerPicker.setVisibility(View.VISIBLE);
        hmsText.setVisibility(View.VISIBLE);
        timerTimeText.setVisibility(View.GONE);
        timerNoteIcon.setVisibility(View.GONE);
        labelText.setVisibility(View.GONE);
        labelText.setText("倒计时");
        started = false;
        restSkipped = false;
        // Stopping and nulling the countdown means the next start press builds a fresh
        // CountdownTimer instead of resuming the old one.
        if (countDown != null) {
            countDown.stop(); // 停止倒计时任务
            countDown = null;
        }
        // Clear delayed rest-completion callbacks so previous session does not auto-start
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Zeroing the calendar and totalSeconds makes the start button refuse to run until a new
        // duration is picked.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        timerPicker.setTime(getContext(), calendar);
        totalSeconds = 0;
    }

    /**
     * Switch UI to countdown mode (hide picker, show progress).
     */
    private void showRunningState() {
        progressBar.setVisibility(View.VISIBLE);
        // hide picker once counting starts
        timerPicker.setVisibility(View.GONE);
        hmsText.setVisibility(View.GONE);
        timerTimeText.setVisibility(View.VISIBLE);
        timerNoteIcon.setVisibility(View.VISIBLE);
        labelText.setVisibility(View.VISIBLE);
        // buttons: start button stays as play/pause to allow pausing
        timerStart.setBackgroundResource(R.drawable.chronograph_stop_icon);
        convenientIcon.setBackgroundResource(R.drawable.reset_icon);
        convenientText.setText("重置");
        // Setting inProgress turns the convenient button into a reset, and clearing restSkipped
        // makes the alarm button open the reminder dialog again.
        inProgress = true;
        restSkipped = false;
        // reset reminder button state
        alarmIcon.setBackgroundResource(R.drawable.tools_alarm_icon);
        alarmText.setText("提醒");
    }

    /**
     * Called when countdown reaches zero. Handles repeat/rest and alarm ringing.
     */
    private void onTimerFinished() {
        started = false;

        if (countDown != null) {
            countDown.stop();
            countDown = null;
        }
        // The guard keeps a zero duration from becoming the ring's total, and the progress is set
        // to the full duration so the ring shows a whole round again.
        if (totalSeconds > 0) {
            progressBar.setTotalProgress((int) totalSeconds);
        }
        progressBar.setProgress((int) totalSeconds);
        long sec = totalSeconds;
        // Splits totalSeconds into clock parts; for 3725 s, hh = 1, mm = (3725 - 3600) / 60 = 2
        // and ss = 3725 - 3600 - 120 = 5, shown as 01:02:05.
        int hh = (int) (sec / 3600);
        int mm = (int) ((sec - hh * 3600) / 60);
        int ss = (int) (sec - hh * 3600 - mm * 60);
        timerTimeText.setText(DateUtils.padTwoDigits(hh) + ":" + DateUtils.padTwoDigits(mm) + ":" + DateUtils.padTwoDigits(ss));
        calendar.set(Calendar.HOUR_OF_DAY, hh);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        timerPicker.setTime(getContext(), calendar);
        timerStart.setBackgroundResource(R.drawable.chronograph_start_icon);


        // The interval is stored in minutes; restDelay goes to postDelayed in milliseconds. With
        // rest enabled, the next round starts after that delay, or at once when it is 0. With rest
        // disabled, the timer stays stopped.
        int restDelay = timerSettings.getInterval() * 60 * 1000;
        if (timerSettings.isCirculate()) {
            if (restDelay > 0 && totalSeconds > 0) {
                // restSkipped makes the alarm button skip the rest; that branch and the start
                // button both remove the posted Runnable, so the round cannot start twice.
                restSkipped = true;
                alarmIcon.setBackgroundResource(R.drawable.rest_icon);
                alarmText.setText("跳过休息");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the delay ends, since totalSeconds can change during
                        // the rest.
                        if (totalSeconds > 0) {
                            showRunningState();
                            started = true;
                            startCountdown();
                        }
                    }
                }, restDelay);
            } else {
                // No rest delay: continue counting immediately without changing alarm icon
                if (totalSeconds > 0) {
                    showRunningState();
                    started = true;
                    startCountdown();
                }
            }
        }
        // The popup, vibration and ringtone follow whether or not a next round was started.
        showIknowPopup();
        vibrateEnabled = timerSettings.isVibrate();
        if (vibrateEnabled) {
            // Per Vibrator.vibrate(long[], int), the entries alternate off and on times in
            // milliseconds and repeat index 0 loops the whole pattern, so vibration goes on until
            // vibrator.cancel().
            long[] pattern = {1000, 1000, 1000, 2000};
            vibrator.vibrate(pattern, 0);
        }
        String ringtoneUrl = timerSettings.getRingPath();
        // An empty path or the literal marker value skips playback; "dudu" selects the system
        // default alarm ringtone, and any other value is parsed as a URI.
        if (!StringUtils.isEmpty(ringtoneUrl) && !ringtoneUrl.equals("静音")) {
            try {
                // Frees any player left from an earlier finish so only one ringtone plays.
                releasePlayer();
                mediaPlayer = new MediaPlayer();

                if(ringtoneUrl.equals("dudu")){
                    Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM);
                    mediaPlayer.setDataSource(getActivity(), ringtoneUri);
                    // Plays on the music stream and loops until releasePlayer stops it; prepare()
                    // is synchronous, so a bad source throws here and goes to the catch before any
                    // fade starts.
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    fadeInAlarm();
                }else {
                    mediaPlayer.setDataSource(getActivity(), Uri.parse(ringtoneUrl));
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setLooping(true);
                    mediaPlayer.prepare();
                    fadeInAlarm();
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                // On failure the player is released and the field nulled, so a later releasePlayer
                // finds nothing to stop.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Runs on each view creation: does the one-time settings migration, shows 00:00:00 and
     * installs the listener that turns picker changes into totalSeconds.
     */
    private void setupPicker() {
        // we only care about duration, so start from 00:00:00
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // first-time initialize settings
        if (!timerSettings.isInitialized()) {
            // initialized is set before the migration runs, so a JSON error below is not retried
            // on a later creation and the old notes stay unmigrated.
            timerSettings.setInitialized(true);

            SharedPreferences sharedPreferences =
                    getActivity().getSharedPreferences("VOIVE_GHZ", Context.MODE_PRIVATE);
            // The ring path is taken from the older preference file and defaults to "dudu", which
            // onTimerFinished plays as the system alarm ringtone.
            timerSettings.setRingPath(sharedPreferences.getString("fileUrl","dudu"));

            // migrate old timer notes (MEMORY_DATA_GHZ)
            String memoryData = getActivity()
                    .getSharedPreferences("MEMORY_DATA_GHZ", Context.MODE_PRIVATE)
                    .getString("memory_data", null);
            if (!StringUtils.isEmpty(memoryData)) {
                try {
                    List<TimerNote> timerNotes = new ArrayList<>();
                    // Each old entry must carry textTimes, memoryName and flag; a missing key
                    // throws JSONException and abandons the whole migration, not just that entry.
                    JSONArray jsonArray = new JSONArray(memoryData);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        TimerNote timerNote = new TimerNote();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        timerNote.setNoteTimes(jsonObject.getString("textTimes"));
                        timerNote.setNoteName(jsonObject.getString("memoryName"));
                        timerNote.setStateOpen(jsonObject.getBoolean("flag"));
                        // Each entry gets a fresh random UUID, since only textTimes, memoryName
                        // and flag are read from the old data.
                        timerNote.setUuid(UUID.randomUUID().toString());
                        // 旧数据默认图标类型
                        timerNote.setIcon(1);
                        timerNotes.add(timerNote);
                    }
                    // The notes JSON is written only when at least one entry was converted, so an
                    // empty old array leaves the stored notes untouched.
                    if (timerNotes.size() > 0) {
                        String json = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create().toJson(timerNotes);
                        timerSettings.setNotesJson(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Initialize picker text to 00:00:00
        timerPicker.setTime(getContext(), calendar);

        timerPicker.setOnPickerChangedListener(new TimerPicker.TimerPickerListener() {
            @Override
            public void onPicked(TimerPicker timePicker) {
                // Consumes exactly one callback; the reminder dialog's dismiss handler sets the
                // flag just before it calls setTime.
                if (ignorePickerChange) {
                    ignorePickerChange = false;
                    return;
                }
                hour = timePicker.getHour();
                minute = timePicker.getMinute();
                second = timePicker.getSecond();
                // For 1 h 2 min 5 s this gives 3600 + 120 + 5 = 3725; the products use int
                // arithmetic and widen to long only on assignment.
                long newTotal = hour * 60 * 60 + minute * 60 + second;
                totalSeconds = newTotal;
                // 这里是用户选择的时间，更新圆环固定长度和当前进度都是这个
                if (totalSeconds > 0) {
                    // A zero pick leaves the previous ring total in place, and only the progress
                    // drops to 0.
                    progressBar.setTotalProgress((int) totalSeconds);
                }
                progressBar.setProgress((int) totalSeconds);
                // calendar mirrors the pick so later setTime calls show it again.
                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                calendar.set(Calendar.MINUTE, timePicker.getMinute());
                calendar.set(Calendar.SECOND, timePicker.getSecond());
            }
        });
    }

    /**
     * Ramps the volume over 8 s in 800 ms steps as volume = 1 - remaining / 8000, so with 4000 ms
     * left it is 0.5; onFinish sets full volume.
     */
    private void fadeInAlarm() {
        new CountDownTimer(8000, 800) {
            public void onTick(long millisUntilFinished) {
                float volume = 1 - (millisUntilFinished * 1f / 8000);
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(volume, volume);
                        // start() runs on every tick, beginning playback on the first tick and
                        // continuing it after that; the null check covers a player released in the
                        // middle of the fade.
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFinish() {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1, 1);
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Replaces any popup still showing, then covers the fragment's view with a full-size
     * acknowledge popup.
     */
    private void showIknowPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        View view = LayoutInflater.from(getContext()).
                inflate(R.layout.timer_popupwindow_iknow_time_ghz, null);
        // Created at wrap-content size, then set to match the parent below before it is shown.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow是否能响应外部点击事件
        popupWindow.setFocusable(false);
        //设置PopupWindow是否能响应点击事件
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //显示PopupWindow，其中： 第一个参数是PopupWindow的锚点，第二和第三个参数分别是PopupWindow相对锚点的x、y偏移
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Anchored to getView(), so this must run while the fragment has a view.
        popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);

        Button Iknow = view.findViewById(R.id.timer_Iknow_ghz);
        Iknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acknowledging stops the ringtone and vibration; a repeat round that has already
                // started keeps counting.
                releasePlayer();
                if (null != vibrator) {
                    vibrator.cancel();
                }
                popupWindow.dismiss();
            }
        });

        // The dismiss listener is empty, so only the button above stops sound and vibration.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {}
        });

    }

    /**
     * Always builds a new CountdownTimer from the current totalSeconds and overwrites countDown;
     * callers resume an existing countDown instead of calling this.
     */
    private void startCountdown() {
        // The CountdownTimer reports remaining seconds, kept in remainingSeconds.
        // finish() hands over to onTimerFinished.
        countDown = new CountdownTimer(totalSeconds) {
            @Override
            public void onTick(long remaining) {
                remainingSeconds = remaining;
                // Same hh:mm:ss split as onTimerFinished; with 59 s left it shows 00:00:59 and
                // moves the ring to 59.
                int hh = (int) (remaining / 3600);
                int mm = (int) ((remaining - hh * 3600) / 60);
                int ss = (int) (remaining - hh * 3600 - mm * 60);
                progressBar.setProgress((int) remaining);
                timerTimeText.setText(DateUtils.padTwoDigits(hh) + ":" + DateUtils.padTwoDigits(mm) + ":" + DateUtils.padTwoDigits(ss));
            }

            @Override
            public void finish() {
                // continue to helper that handles repeat/rest + alarm
                onTimerFinished();
            }
        };
        countDown.start();
    }

    /**
     * Does nothing when no player exists, so the popup button, onTimerFinished and both teardown
     * methods can all call it.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                // stop() is called only while playing; release() then frees the player either way,
                // and the field is nulled so it is not used again.
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @OnClick({R.id.convenient_bt, R.id.timer_start, R.id.alarm_bt})
    public void OnClick(View view) {
        // The three button ids reach this method through the @OnClick annotation, wired by
        // ButterKnife.bind in onCreateView.
        switch (view.getId()) {
            case R.id.convenient_bt:
                // when running -> reset; when not running -> open quick note dialog (便捷)
                if (inProgress) {
                    initState();
                } else {
                    new TimerConvenientDialog(getContext(), new TimerConvenientDialog.OnNoteSelectedListener() {
                        @Override
                        public void onNoteSelected(TimerNote note) {
                            // apply selected time and note directly as new timer
                            String times = note.getNoteTimes();
                            // Note times are read as HH:MM:SS; "01:30:00" gives hour 1, minute 30,
                            // second 0 and totalSeconds 5400, and text with fewer than three parts
                            // leaves the previous duration in place.
                            if (!StringUtils.isEmpty(times) && times.contains(":")) {
                                String[] arr = times.split(":");
                                if (arr != null && arr.length > 2) {
                                    if (arr[0].substring(0, 1).equals("0")) {
                                        hour = Integer.parseInt(arr[0].substring(1));
                                    } else {
                                        hour = Integer.parseInt(arr[0]);
                                    }

                                    if (arr[1].substring(0, 1).equals("0")) {
                                        minute = Integer.parseInt(arr[1].substring(1));
                                    } else {
                                        minute = Integer.parseInt(arr[1]);
                                    }

                                    if (arr[2].substring(0, 1).equals("0")) {
                                        second = Integer.parseInt(arr[2].substring(1));
                                    } else {
                                        second = Integer.parseInt(arr[2]);
                                    }
                                    totalSeconds = hour * 60 * 60 + minute * 60 + second;
                                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                                    calendar.set(Calendar.MINUTE, minute);
                                    calendar.set(Calendar.SECOND, second);
                                    
                                    timerTimeText.setText(DateUtils.padTwoDigits(hour) + ":"
                                            + DateUtils.padTwoDigits(minute) + ":"
                                            + DateUtils.padTwoDigits(second));
                                }
                            }

                            // update note info in timer UI (icon/name)
                            if (note.getIcon() >= 0) {
                                // A non-negative icon index is mapped to a drawable through
                                // IconUtils; a negative one clears the icon.
                                timerNoteIcon.setBackgroundResource(IconUtils.getIconResource(note.getIcon()));
                            } else {
                                timerNoteIcon.setBackground(null);
                            }
                            labelText.setText(note.getNoteName());
                            // when selecting from quick notes, switch UI to "selected/running" state
                            timerPicker.setTime(getContext(), calendar);
                            // showRunningState sets inProgress, so the next press of the
                            // convenient button resets instead of reopening the dialog.
                            showRunningState();
                            started = false; // not running yet; user must press play to start
                            timerStart.setBackgroundResource(R.drawable.chronograph_start_icon);
                        }
                    }).show();
                }
                break;
            case R.id.timer_start:
                // Both checks run before started is toggled, so a rejected press changes nothing;
                // 45 s, for example, is refused with the one-minute message.
                if (totalSeconds == 0) {
                    Toast.makeText(getContext(), "请先设置倒计时时间", Toast.LENGTH_LONG).show();
                    return;
                }
                if (totalSeconds < 60) {
                    Toast.makeText(getContext(), "倒计时时长最小1分钟", Toast.LENGTH_LONG).show();
                    return;
                }
                // started toggles. A paused countdown is continued with resume(); a new one is
                // built only when none exists.
                started = !started;
                if (started) {
                    // start / resume
                    handler.removeCallbacksAndMessages(null);
                    showRunningState();
                    if (countDown != null) {
                        countDown.resume();
                    } else {
                        startCountdown();
                    }
                } else {
                    // pause
                    timerStart.setBackgroundResource(R.drawable.chronograph_start_icon);
                    if (countDown != null) {
                        // The paused countDown is kept so the next press resumes it.
                        countDown.pause();
                    }
                }
                break;
            case R.id.alarm_bt:
                // - 如果当前正在“休息中”（restSkipped=true），点击“跳过休息”
                //   会立刻开始下一轮倒计时；
                // - 否则点击“提醒”会打开 TimerAlarmDialog。
                if (restSkipped) {
                    // 跳过休息
                    showRunningState();
                    // Cancels the posted end-of-rest Runnable, which would otherwise start one
                    // more round on top of this one.
                    handler.removeCallbacksAndMessages(null);
                    started = true;
                    // After a finish countDown is null, so this normally builds a new countdown
                    // from totalSeconds.
                    if (countDown != null) {
                        countDown.resume();
                    } else {
                        startCountdown();
                    }
                } else {
                    new TimerAlarmDialog(getContext(), new TimerAlarmDialog.AlarmDismissListener() {
                        @Override
                        public void onDismiss() {
                            // only refresh picker UI, the next picker callback is ignored
                            // do not change running state
                            ignorePickerChange = true;
                            timerPicker.setTime(getContext(), calendar);
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment framework adds the returned view itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_timer, container, false);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Binding must come before setupPicker, which uses timerPicker and the progress ring.
        ButterKnife.bind(this, view);
        // onTimerFinished vibrates with this service; the popup button and onDestroyView cancel
        // it.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        activity = getActivity();
        timerSettings = new AlarmSettings(getContext());

        // timerSettings is created just above because setupPicker reads it.
        setupPicker();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy repeats the countdown, handler and player cleanup of onDestroyView; the null
        // checks make the repeat harmless.
        if (countDown != null) {
            countDown.stop();
            countDown = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        releasePlayer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled here because the vibration pattern loops from index 0 and would otherwise go
        // on after the view is gone.
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (popupWindow != null) {
            // The popup is anchored to this view, so it is dismissed along with it.
            popupWindow.dismiss();
        }
        if (countDown != null) {
            countDown.stop();
            countDown = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        releasePlayer();
    }

    /**
     * Turns the screen on by disabling the keyguard, then taking a wake lock with
     * ACQUIRE_CAUSES_WAKEUP and releasing it at once. A null context returns immediately, and any
     * exception is printed and swallowed.
     */
    public void wakeUpScreen(Context context) {
        if (context == null) {
            return;
        }
        try {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
                if (kl != null) {
                    kl.disableKeyguard();
                }
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    PowerManager.WakeLock mWakelock = pm.newWakeLock(
                            PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright"
                    );
                    if (mWakelock != null) {
                        mWakelock.acquire();
                        mWakelock.release();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

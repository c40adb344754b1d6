package com.miredor.alarmclock.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.bean.AlarmMessage;
import com.miredor.alarmclock.preferences.sphelper.ProviderPrefs;
import com.miredor.alarmclock.utils.AlarmStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Locale;

import app.alarm.AlarmScheduler;
import notification.ClockNotification;
import util.StringUtils;

/**
 * The ring screen that TimerDetectionService starts for a due alarm (extra "alarmMessage": a Bundle
 * holding the AlarmMessage). It plays the alarm's bell, vibrates when shake is set, and tells the
 * service through "StartRing" that an alarm is ringing. "Stop" ends the ring; "remind later" ends
 * it and puts a copy of the alarm into the delay list at now + remind, for at most remindLaterNum
 * times. An alarm marked delete-after-ring is removed from the store once it rings.
 */
public class AlarmAlertActivity extends AppCompatActivity implements View.OnClickListener {

    AlarmMessage alarmMessage;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.alarm_alert_layout);
        alarmMessage = getIntent().getBundleExtra("alarmMessage").getParcelable("alarmMessage");

        ((TextView) findViewById(R.id.alarm_time)).setText(String.format(Locale.getDefault(), "%02d:%02d", alarmMessage.hour, alarmMessage.minute));
        ((TextView) findViewById(R.id.alarm_label)).setText(StringUtils.isEmpty(alarmMessage.label) ? getString(R.string.alarm_default_label) : alarmMessage.label);
        View remindLater = findViewById(R.id.remind_later_bt);
        remindLater.setVisibility(alarmMessage.remind > 0 && alarmMessage.ringsNum < alarmMessage.remindLaterNum ? View.VISIBLE : View.GONE);
        remindLater.setOnClickListener(this);
        findViewById(R.id.stop_bt).setOnClickListener(this);

        sendRingState(true);
        startRing();
        if (alarmMessage.isDelClock) {
            AlarmStorage.deleteAlarm(this, alarmMessage);
            Intent changed = new Intent("BroadcastAction");
            changed.putExtra("id", alarmMessage.id);
            sendBroadcast(changed);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.remind_later_bt) {
            remindLater();
        }
        AlarmScheduler.refreshAlarm(this);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ClockNotification.NOTIFICATION_ID);
        finish();
    }

    @Override
    protected void onDestroy() {
        stopRing();
        sendRingState(false);
        super.onDestroy();
    }

    /** While an alarm rings, TimerDetectionService starts no other ring screen. */
    private void sendRingState(boolean ringing) {
        Intent intent = new Intent("StartRing");
        intent.putExtra("startRingFlag", ringing);
        sendBroadcast(intent);
    }

    /** bellPath is a file path or a content uri; empty or "dudu" is the default alarm ring. */
    private void startRing() {
        String bell = alarmMessage.bellPath;
        Uri uri = StringUtils.isEmpty(bell) || bell.equals("dudu")
                ? RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM) : Uri.parse(bell);
        if (uri != null && !playRing(uri)) {
            Uri fallback = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM);
            if (fallback != null && !fallback.equals(uri)) {
                playRing(fallback);
            }
        }
        if (alarmMessage.shake) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        }
    }

    /** Plays uri in a loop on the alarm stream; false, with no player left, when it can't play. */
    private boolean playRing(Uri uri) {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return false;
        }
    }

    private void stopRing() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Adds the alarm to the delay list at now + remind (whole minutes, as the service checks them)
     * with one more ring counted, and asks the service for the countdown notification.
     */
    private void remindLater() {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis() + alarmMessage.remind);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        SharedPreferences sp = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", Context.MODE_PRIVATE);
        ProviderPrefs.init(this);
        String delayList = ProviderPrefs.getString("delay_alarms", null);
        if (StringUtils.isEmpty(delayList)) {
            delayList = sp.getString("delay_alarm", null);
        }
        try {
            JSONArray delayArray = StringUtils.isEmpty(delayList) ? new JSONArray() : new JSONArray(delayList);
            JSONObject delayed = new JSONObject(new Gson().toJson(alarmMessage));
            delayed.put("year", time.get(Calendar.YEAR));
            delayed.put("month", time.get(Calendar.MONTH) + 1);
            delayed.put("day", time.get(Calendar.DAY_OF_MONTH));
            delayed.put("hour", time.get(Calendar.HOUR_OF_DAY));
            delayed.put("minute", time.get(Calendar.MINUTE));
            delayed.put("second", 0);
            delayed.put("startTime", time.getTimeInMillis());
            delayed.put("repetition", "");
            delayed.put("open", true);
            delayed.put("notRingFlag", false);
            delayed.put("isDelClock", false);
            delayed.put("ringsNum", alarmMessage.ringsNum + 1);
            delayArray.put(delayed);
            ProviderPrefs.putString("delay_alarms", delayArray.toString());
            sp.edit().putString("delay_alarm", delayArray.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("RemindMeLater");
        intent.putExtra("id", alarmMessage.id);
        intent.putExtra("alarmTime", time.getTimeInMillis());
        sendBroadcast(intent);
    }
}

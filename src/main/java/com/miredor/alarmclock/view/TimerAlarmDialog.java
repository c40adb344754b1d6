/*
 * Shows a bottom popup for a timer's alarm options: ringtone, vibration, repeat and repeat
 * interval, all read from and written to AlarmSettings. While the popup is up, a background thread
 * lowers the host Activity's window alpha step by step, through a Handler on the constructing
 * thread's looper. When the popup is dismissed, the alpha is set back to 1.0. The vibration and
 * repeat switches are held in fields and saved only on OK, while ringtone and interval choices are
 * saved as soon as their sub-dialogs report them. The context must be an Activity, because
 * setWindowAlpha casts it.
 */
package com.miredor.alarmclock.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.utils.AlarmStorage;

import settings.AlarmSettings;
import util.StringUtils;

public class TimerAlarmDialog {
    View rootView;
    private PopupWindow popupWindow;
    @BindView(R.id.ring_name)
    TextView ringNameText;
    @BindView(R.id.interval_text)
    TextView intervalText;
    @BindView(R.id.interval_time_text)
    TextView intervalTimeText;
    @BindView(R.id.vibrator_switch)
    ImageView vibratorSwitch;
    @BindView(R.id.circulate_switch)
    ImageView circulateSwitch;
    /**
     * Pending switch states: loaded by loadSettings, flipped by taps, and written only on OK, so
     * cancel or an outside tap leaves the stored values unchanged.
     */
    boolean vibrate = false;
    boolean circulate = false;
    /**
     * Shared with setWindowAlpha, so it holds the context this dialog was constructed with.
     */
    private Context context;
    AlarmSettings settings;
    AlarmDismissListener listener;
    /**
     * Static, so it is shared by all instances; initView resets it to 1.0 before starting the
     * dimming thread.
     */
    static float dimAlpha = 1.0f;
    DelayReminderDialog delayDialog;
    /**
     * Set on dismiss so that any dimming message still handled afterwards is ignored and does not
     * darken the window again.
     */
    private boolean dismissed = false;
    /**
     * A message with what == 1 carries the next alpha as a Float in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && !dismissed) {
                setWindowAlpha((Float) msg.obj);
            }
        }
    };

    /**
     * Changes the host Activity's window alpha and adds FLAG_DIM_BEHIND. A context that is not an
     * Activity throws ClassCastException here.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams windowAlpha = ((Activity) context).getWindow().getAttributes();
        windowAlpha.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(windowAlpha);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public TimerAlarmDialog(Context context, AlarmDismissListener alarmDismissListener) {
        this.context = context;
        this.listener = alarmDismissListener;
        // Created before initView, because loadSettings reads from it.
        settings = new AlarmSettings(context);
        initView();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.timer_alarm_dialog_layout, null);
        ButterKnife.bind(this, rootView);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        popupWindow = new PopupWindow(rootView, -1, -2);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismiss when the touch is released above the popup content
                int height = TimerAlarmDialog.this.rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // Closes only when a release lands above pop_layout's top; returning true below
                // keeps the gesture coming to this listener.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        // Sets full opacity straight away; the dismiss listener sets it again.
                        setWindowAlpha(1.0f);
                        popupWindow.dismiss();
                    }
                }

                return true;
            }
        });
        loadSettings();
        // Resets the shared value so each new dialog dims from fully opaque.
        dimAlpha = 1.0f;
        // Gradually dim the window behind the popup
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass sleeps 4 ms and subtracts 0.05, so from 1.0 it takes roughly 12 steps,
                // about 50 ms, to end near 0.4.
                while (dimAlpha > 0.4f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only logged, and the loop carries on.
                        e.printStackTrace();
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    dimAlpha -= 0.05f;
                    msg.obj = dimAlpha;
                    handler.sendMessage(msg);
                }
            }
        }).start();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The flag is set first and queued messages are then removed, so no pending dim
                // step can land after alpha is restored to 1.0.
                dismissed = true;
                handler.removeCallbacksAndMessages(null);
                setWindowAlpha(1.0f);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private void loadSettings() {
        String ring = settings.getRingName();
        // An empty name or "dudu" shows the default-ringtone label instead of the stored name.
        if (!StringUtils.isEmpty(ring) && !ring.equals("dudu")) {
            ringNameText.setText(ring);
        } else {
            ringNameText.setText("默认铃声");
        }
        vibrate = settings.isVibrate();
        if (vibrate) {
            vibratorSwitch.setBackgroundResource(R.drawable.alarm_open);
        } else {
            vibratorSwitch.setBackgroundResource(R.drawable.alarm_close);
        }
        circulate = settings.isCirculate();
        // With repeat on, the interval texts use the main color; with repeat off, they use the
        // dimmer text color.
        if (circulate) {
            circulateSwitch.setBackgroundResource(R.drawable.alarm_open);
            intervalText.setTextColor(context.getResources().getColor(R.color.main_text_color));
            intervalTimeText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        } else {
            circulateSwitch.setBackgroundResource(R.drawable.alarm_close);
            intervalText.setTextColor(context.getResources().getColor(R.color.text_color));
            intervalTimeText.setTextColor(context.getResources().getColor(R.color.text_color));
        }
        showInterval(settings.getInterval());
    }

    /** Shows the delay in minutes, with the no-delay text for "0". */
    private void showInterval(int minute) {
        // Whatever formatInterval returns is shown as is, except "0".
        String text = AlarmStorage.formatInterval(minute);
        if (!StringUtils.isEmpty(text) && text.equals("0")) {
            text = "不推迟";
        }
        intervalTimeText.setText(text);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setListener(AlarmDismissListener alarmDismissListener) {
        this.listener = alarmDismissListener;
    }

    public void show() {
        if (popupWindow != null && rootView != null && !popupWindow.isShowing()) {
            int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            // The y offset is rootView's on-screen top, read just before showing, negated.
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        }
    }

    @OnClick({R.id.cancel_bt, R.id.ok_bt, R.id.ring_layout, R.id.vibrator_switch, R.id.circulate_switch, R.id.cycle_interval_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_bt:
                // Cancel skips saving, so switch changes made in this session are dropped.
                setWindowAlpha(1.0f);
                popupWindow.dismiss();
                break;
            case R.id.ok_bt:
                // Saves only the two switches; the ringtone and interval were saved when they were
                // picked.
                settings.setVibrate(vibrate);
                settings.setCirculate(circulate);
                popupWindow.dismiss();
                break;
            case R.id.ring_layout:
                new BellPickerDialog(context, R.style.labelDialog, new BellPickerDialog.OnBellSelectedListener() {
                    @Override
                    public void onBellSelected(String title, String path, int type) {
                        // With no title, the last path segment is used, e.g. "/a/b/bell.mp3"
                        // becomes "bell.mp3".
                        if (StringUtils.isEmpty(title)) {
                            String[] temps = path.split("/");
                            title = temps[temps.length - 1];
                        }
                        // "dudu" is stored as is but displayed with the default-ringtone label,
                        // the same rule loadSettings follows.
                        if (!StringUtils.isEmpty(title) && title.equals("dudu")) {
                            ringNameText.setText("默认铃声");
                        } else {
                            ringNameText.setText(title);
                        }
                        settings.setRingName(title);
                        settings.setRingPath(path);
                    }

                    @Override
                    public void onDismiss() {
                    }
                }, settings.getRingName(), settings.getRingPath()).show();
                break;
            case R.id.vibrator_switch:
                vibrate = !vibrate;
                if (vibrate) {
                    vibratorSwitch.setBackgroundResource(R.drawable.alarm_open);
                } else {
                    vibratorSwitch.setBackgroundResource(R.drawable.alarm_close);
                }
                break;
            case R.id.circulate_switch:
                circulate = !circulate;
                if (circulate) {
                    circulateSwitch.setBackgroundResource(R.drawable.alarm_open);
                    intervalText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                    intervalTimeText.setTextColor(context.getResources().getColor(R.color.main_text_color));
                } else {
                    circulateSwitch.setBackgroundResource(R.drawable.alarm_close);
                    intervalText.setTextColor(context.getResources().getColor(R.color.text_color));
                    intervalTimeText.setTextColor(context.getResources().getColor(R.color.text_color));
                }
                break;
            case R.id.cycle_interval_layout:
                // The interval can be changed only while repeat is on; otherwise the tap does
                // nothing.
                if (!circulate) {
                    return;
                }
                // Hides this content while the delay dialog is up; that dialog's onDismiss
                // restores it.
                rootView.setVisibility(View.GONE);
                delayDialog = new DelayReminderDialog(context, new DelayReminderDialog.DelayListener() {
                    @Override
                    public void onDelaySelected(int minute) {
                        // Saved at once, so a later cancel on this popup does not undo it.
                        settings.setInterval(minute);
                        showInterval(minute);
                    }

                    @Override
                    public void onDismiss() {
                        rootView.setVisibility(View.VISIBLE);
                    }
                }, settings.getInterval(), true, "循环间隔");
                delayDialog.show();
                break;
        }
    }

    public interface AlarmDismissListener {
        void onDismiss();
    }
}

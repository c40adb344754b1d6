/*
 * Edits a reminder's repeat setting: an on/off switch, an interval of 2, 5, 10, 15 or 30 minutes,
 * and a repeat count of 2, 3, 5 or 10. onCreate reads the "remind" and "remindLaterNum" extras
 * into fields, and refreshSwitches paints the choices. Each click updates one field and repaints
 * its group. Leaving through back returns the interval, or 0 when the reminder is off, together
 * with the count, as the activity result.
 */
package com.miredor.alarmclock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.utils.StatusBarUtils;

import prefs.ClickStat;

public class RemindSettingActivity extends AppCompatActivity {

    /**
     * ButterKnife fills these views during the bind call in onCreate, after setContentView, so
     * they are null before that.
     */
    @BindView(R.id.remind_switch)
    ImageView remindSwitch;

    @BindView(R.id.reminder_interval_switch0)
    ImageView intervalSwitch0;

    @BindView(R.id.reminder_interval_switch1)
    ImageView intervalSwitch1;

    @BindView(R.id.reminder_interval_switch2)
    ImageView intervalSwitch2;

    @BindView(R.id.reminder_interval_switch3)
    ImageView intervalSwitch3;

    @BindView(R.id.reminder_interval_switch4)
    ImageView intervalSwitch4;

    @BindView(R.id.reminder_num_switch1)
    ImageView numSwitch1;

    @BindView(R.id.reminder_num_switch2)
    ImageView numSwitch2;

    @BindView(R.id.reminder_num_switch3)
    ImageView numSwitch3;

    @BindView(R.id.reminder_num_switch4)
    ImageView numSwitch4;

    /**
     * 0 means the reminder is off; any other value is the interval in milliseconds, for example
     * 300000 for 5 minutes.
     */
    int remindValue = 0;
    /**
     * The default count and interval apply only when the screen starts without extras.
     */
    int remindLaterCount = 5; //默认5次
    int remindInterval = 10 * 60 * 1000; //默认10分钟
    boolean remindEnabled = true;

    private void refreshSwitches() {
        //remindSwitch
        if (remindEnabled) {
            remindSwitch.setBackgroundResource(R.drawable.alarm_open);
        } else {
            remindSwitch.setBackgroundResource(R.drawable.alarm_close);
        }

        //5个间隔选择
        updateIntervalSwitches();

        //4个次数选择
        updateNumSwitches();
    }

    /**
     * Every option is reset to gray first, then at most one is highlighted; a value outside the
     * five, such as 1,200,000 (20 minutes), leaves all of them gray.
     */
    public void updateIntervalSwitches() {
        intervalSwitch0.setBackgroundResource(R.drawable.item_gray_selector);
        intervalSwitch1.setBackgroundResource(R.drawable.item_gray_selector);
        intervalSwitch2.setBackgroundResource(R.drawable.item_gray_selector);
        intervalSwitch3.setBackgroundResource(R.drawable.item_gray_selector);
        intervalSwitch4.setBackgroundResource(R.drawable.item_gray_selector);

        if (remindInterval == 2 * 60 * 1000) {
            intervalSwitch0.setBackgroundResource(R.drawable.item_selector);
        }

        if (remindInterval == 5 * 60 * 1000) {
            intervalSwitch1.setBackgroundResource(R.drawable.item_selector);
        } else if (remindInterval == 10 * 60 * 1000) {
            intervalSwitch2.setBackgroundResource(R.drawable.item_selector);
        } else if (remindInterval == 15 * 60 * 1000) {
            intervalSwitch3.setBackgroundResource(R.drawable.item_selector);
        } else if (remindInterval == 30 * 60 * 1000) {
            intervalSwitch4.setBackgroundResource(R.drawable.item_selector);
        }
    }

    /**
     * Counts 2, 3, 5 and 10 map to numSwitch1 through numSwitch4; any other count, including 0,
     * highlights none.
     */
    public void updateNumSwitches() {
        numSwitch1.setBackgroundResource(R.drawable.item_gray_selector);
        numSwitch2.setBackgroundResource(R.drawable.item_gray_selector);
        numSwitch3.setBackgroundResource(R.drawable.item_gray_selector);
        numSwitch4.setBackgroundResource(R.drawable.item_gray_selector);

        if (remindLaterCount == 2) {
            numSwitch1.setBackgroundResource(R.drawable.item_selector);
        } else if (remindLaterCount == 3) {
            numSwitch2.setBackgroundResource(R.drawable.item_selector);
        } else if (remindLaterCount == 5) {
            numSwitch3.setBackgroundResource(R.drawable.item_selector);
        } else if (remindLaterCount == 10) {
            numSwitch4.setBackgroundResource(R.drawable.item_selector);
        }
    }

    @OnClick({R.id.back_bt,
            R.id.remind_switch,
            R.id.reminder_interval_0,
            R.id.reminder_interval_1,
            R.id.reminder_interval_2,
            R.id.reminder_interval_3,
            R.id.reminder_interval_4,
            R.id.reminder_num_1,
            R.id.reminder_num_2,
            R.id.reminder_num_3,
            R.id.reminder_num_4})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                onBackPressed();
                break;
            case R.id.remind_switch:
                // Toggling only repaints the switch; the chosen interval and count are kept even
                // while the reminder is off.
                remindEnabled = !remindEnabled;
                if (remindEnabled) {
                    remindSwitch.setBackgroundResource(R.drawable.alarm_open);
                } else {
                    remindSwitch.setBackgroundResource(R.drawable.alarm_close);
                }
                break;
            case R.id.reminder_interval_0:
                // 2 × 60 × 1000 = 120,000 ms.
                remindInterval = 2 * 60 * 1000;
                updateIntervalSwitches();
                break;
            case R.id.reminder_interval_1:
                remindInterval = 5 * 60 * 1000;
                updateIntervalSwitches();
                break;
            case R.id.reminder_interval_2:
                remindInterval = 10 * 60 * 1000;
                updateIntervalSwitches();
                break;
            case R.id.reminder_interval_3:
                remindInterval = 15 * 60 * 1000;
                updateIntervalSwitches();
                break;
            case R.id.reminder_interval_4:
                remindInterval = 30 * 60 * 1000;
                updateIntervalSwitches();
                break;
            case R.id.reminder_num_1:
                remindLaterCount = 2;
                updateNumSwitches();
                break;
            case R.id.reminder_num_2:
                remindLaterCount = 3;
                updateNumSwitches();
                break;
            case R.id.reminder_num_3:
                remindLaterCount = 5;
                updateNumSwitches();
                break;
            case R.id.reminder_num_4:
                remindLaterCount = 10;
                updateNumSwitches();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the reminder is off, 0 is returned and the chosen interval is dropped from the
        // result.
        if (!remindEnabled) {
            remindValue = 0; //标记为0表示关闭提醒
        } else {
            remindValue = remindInterval;
        }

        Intent intent = new Intent();
        // The result keys match the ones onCreate reads, so the caller can pass the result
        // straight back in next time.
        intent.putExtra("remind", remindValue);
        intent.putExtra("remindLaterNum", remindLaterCount);
        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(RemindSettingActivity.this, 0, new ClickStat(RemindSettingActivity.this).getThemeMode()
                .equals("light"));
        setContentView(R.layout.remind_setting_layout);
        ButterKnife.bind(this);
        // getExtras is null when the screen starts with no extras, and the field defaults then
        // stay.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // getInt yields 0 for a missing key, so a missing "remind" means off, and a missing
            // "remindLaterNum" sets the count to 0, which highlights no count option.
            remindValue = bundle.getInt("remind");
            remindLaterCount = bundle.getInt("remindLaterNum");
            if (remindValue == 0) {
                remindEnabled = false;
            } else {
                remindEnabled = true;
                // For example, 900000 highlights the 15-minute option.
                remindInterval = remindValue;
            }
        }

        // Runs after the extras are resolved, so the first paint shows the values passed in.
        refreshSwitches();
    }
}

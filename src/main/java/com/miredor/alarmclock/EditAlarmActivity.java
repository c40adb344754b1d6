/*
 * Edits one existing alarm in a single AlarmEditFragment placed into content_layout. The alarm
 * comes from the intent's "alarmMessage" parcel. Its repetition value chooses the editor type and
 * the screen title. The save button calls the fragment's saveAlarm, and permission results are
 * passed on to it.
 */
package com.miredor.alarmclock;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miredor.alarmclock.bean.AlarmMessage;
import com.miredor.alarmclock.calendar.BaseFragmentActivity;
import com.miredor.alarmclock.utils.StatusBarUtils;

import prefs.ClickStat;

import util.StringUtils;

//修改闹钟的主体页面
public class EditAlarmActivity extends BaseFragmentActivity {

    @BindView(R.id.title_text)
    TextView titleText;

    AlarmEditFragment fragment;
    AlarmMessage alarmMessage;

    boolean isSpecialRepetition = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ClickStat mClickStat = new ClickStat(this);
        boolean isLightTheme = mClickStat.getThemeMode().equals("light");
        StatusBarUtils.setStatusBar(this, 0, isLightTheme);

        setContentView(R.layout.edit_alarm_layout);
        ButterKnife.bind(this);
        // Without this extra, alarmMessage stays null and the fragment is created with type 1 and
        // no alarm.
        if (getIntent().hasExtra("alarmMessage")) {
            alarmMessage = (AlarmMessage) getIntent().getParcelableExtra("alarmMessage");
        }
        int type = 1;
        if (alarmMessage != null) {
            String repetition = alarmMessage.repetition;
            if (!StringUtils.isEmpty(repetition)) {
                // Repetition "7", "8" or "9" chooses the type 2 editor and the interval title. Any
                // other value, or an empty one, keeps type 1.
                if (repetition.equals("7") || repetition.equals("8") || repetition.equals("9")) {
                    isSpecialRepetition = true;
                    type = 2;
                }
            }
        }
        fragment = AlarmEditFragment.newInstance(type, alarmMessage);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in content_layout, so recreating the activity
        // shows only the new editor there.
        transaction.replace(R.id.content_layout, fragment);
        transaction.commit();
        // Runs after isSpecialRepetition is settled, because the title depends on it.
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The editor asks through this activity, so it gets the result from here.
        if (fragment != null && fragment.isAdded()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initViews() {
        if (isSpecialRepetition) {
            titleText.setText("间隔闹钟");
        } else {
            titleText.setText("普通闹钟");
        }
        TextView saveBt = (TextView) findViewById(R.id.save_bt);
        saveBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fragment != null) {
                    fragment.saveAlarm();
                }
            }
        });

        ImageView backBut = (ImageView) findViewById(R.id.title_left_text);
        backBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

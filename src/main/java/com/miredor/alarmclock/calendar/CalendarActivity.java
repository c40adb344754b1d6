/*
 * Shows the calendar in a CalendarFragment and keeps it current through a broadcast receiver,
 * registered for three actions in onCreate and unregistered in onDestroy. Either update action
 * makes the fragment reload through onReady, but only while it is attached. The back action closes
 * the activity.
 */
package com.miredor.alarmclock.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.fragment.CalendarFragment;
import com.miredor.alarmclock.utils.StatusBarUtils;

import prefs.ClickStat;

public class CalendarActivity extends AppCompatActivity  {


    /**
     * Registered at the end of onCreate; receiverRegistered guards the unregister call in
     * onDestroy.
     */
    private MyBroadcastReceiver receiver = new MyBroadcastReceiver();
    boolean receiverRegistered = false;
    CalendarFragment calendarFragment;
  //最新数据监听广播

    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.miredor.alarmcolck.action.schedule.update")) {
                // isAdded skips broadcasts that arrive before the fragment transaction has run or
                // after the fragment is removed.
                if (calendarFragment != null && calendarFragment.isAdded()) {
                    calendarFragment.onReady();
                }
            } else if (action.equals("com.miredor.alarmcolck.action.birthday.update")) {
                if (calendarFragment != null && calendarFragment.isAdded()) {
                    calendarFragment.onReady();
                }
            } else if (action.equals("com.miredor.alarmcolck.action.back")) {
                CalendarActivity.this.finish();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final boolean isLight = new ClickStat(this).getThemeMode().equals("light");
        StatusBarUtils.setStatusBar(this, getResources().getColor(R.color.main_bg_color), isLight);

        setContentView(R.layout.calendar_layout);

        calendarFragment = new CalendarFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in content_layout, so calendarFragment names the
        // one that is shown.
        transaction.replace(R.id.content_layout, calendarFragment);
        transaction.commit();

        final IntentFilter filter = new IntentFilter();
        // Senders must use exactly these action strings for the receiver to match them.
        filter.addAction("com.miredor.alarmcolck.action.schedule.update");
        filter.addAction("com.miredor.alarmcolck.action.birthday.update");
        filter.addAction("com.miredor.alarmcolck.action.back");
        this.registerReceiver(receiver, filter);
        receiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null && receiverRegistered) {
            this.unregisterReceiver(receiver);
        }
    }


}

/*
 * Screen that lists missed alarms and leaves for the main screen when it is closed or when nothing
 * is loaded. onCreate builds the views, then creates the presenter and starts the load. The
 * presenter later calls showMissedAlarms or navigateToMain.
 */
package com.miredor.alarmclock.calendar.mvp.calendaralarm.missedalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.MainActivity;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.schedule.ScheduleAdapter;

import java.util.List;

import items.MissedAlarmItem;

public class ScheduleMissedAlarm extends Activity implements ScheduleMissedAlarmContract.MissedAlarmView, View.OnClickListener{

    private ScheduleMissedAlarmContract.MissedAlarmPresenter presenter;

    private TextView helpButton;
    private ImageView closeButton;
    private RecyclerView recyclerView;
    private ScheduleAdapter adapter;

    /**
     * Must run before the presenter is created, because showMissedAlarms writes to the adapter
     * created here; the adapter starts with no items.
     */
    private void initViews(){
        helpButton = (TextView)findViewById(R.id.help_bt);
        closeButton = (ImageView) findViewById(R.id.close_bt);
        helpButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        adapter = new ScheduleAdapter(this,null);
        recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void navigateToMain() {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        presenter.clearMissedAlarms();
        finish();
    }

    @Override
    public void showMissedAlarms(List<MissedAlarmItem> missedAlarmItemList) {
        adapter.setItems(missedAlarmItemList);
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled here.
        switch (v.getId()){
            case R.id.close_bt:{
                navigateToMain();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_missed_alarm_layout);
        initViews();
        presenter = new MissedAlarmPresenterImpl(this,this);
        // Loading is asynchronous, and the results arrive through the view methods on the main
        // thread.
        presenter.loadMissedAlarms();
    }
}

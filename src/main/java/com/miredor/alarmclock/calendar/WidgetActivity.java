package com.miredor.alarmclock.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miredor.alarmclock.MainActivity;

/**
 * Where a tap on a widget or a schedule reminder notification lands (extras widget, scheduleId,
 * itemType): it opens the app on its main screen with the same extras.
 */
public class WidgetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }
}

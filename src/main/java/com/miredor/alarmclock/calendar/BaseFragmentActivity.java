package com.miredor.alarmclock.calendar;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the editor screens that host fragments. */
public class BaseFragmentActivity extends AppCompatActivity {
}

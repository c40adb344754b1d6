package com.miredor.alarmclock.calendar.view;

import androidx.fragment.app.Fragment;

/** Base of the calendar pages. */
public class BaseCalendarFragment extends Fragment {
}

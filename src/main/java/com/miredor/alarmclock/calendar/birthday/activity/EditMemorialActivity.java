package com.miredor.alarmclock.calendar.birthday.activity;

import com.miredor.alarmclock.calendar.fragment.BaseInputFragment;
import com.miredor.alarmclock.calendar.fragment.MemorialEditFragment;

/** Adds or edits one memorial day, as EditBirthdayActivity does a birthday. */
public class EditMemorialActivity extends EditBirthdayActivity {

    @Override
    protected BaseInputFragment createFragment() {
        return new MemorialEditFragment();
    }

    @Override
    protected void showTitle() {
        ((MemorialEditFragment) fragment).updateTitle();
    }
}

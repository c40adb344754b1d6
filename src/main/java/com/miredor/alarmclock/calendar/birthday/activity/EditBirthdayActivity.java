/*
 * Hosts a BaseInputFragment in R.id.container and sends the title bar's two buttons and the back
 * key to it. The fragment reports back through onResult, which sets the title text. createFragment
 * and showTitle are the protected points that decide which fragment is made and how its title is
 * shown; the two must agree.
 */
package com.miredor.alarmclock.calendar.birthday.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.BaseFragmentActivity;
import com.miredor.alarmclock.calendar.fragment.BaseInputFragment;
import com.miredor.alarmclock.calendar.fragment.BirthEditFragment;
import com.miredor.alarmclock.utils.StatusBarUtils;

import prefs.ClickStat;

/**
 * Adds or edits one birthday (extras id or uuid, time or startTime, isFromBirthdayList,
 * isFromScheduleDetail, form_guide_in) in BirthEditFragment: back asks before discarding, done
 * saves. The fragment's results set the title.
 */
public class EditBirthdayActivity extends BaseFragmentActivity implements BaseInputFragment.ResultCallback {
    /**
     * Set once in onCreate and used by every click and callback afterwards.
     */
    protected BaseInputFragment fragment;

    /**
     * Called only when the container holds no fragment yet.
     */
    protected BaseInputFragment createFragment() {
        return new BirthEditFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBar(this, 0, new ClickStat(this).getThemeMode().equals("light"));
        setContentView(R.layout.birthday_edit_activity);
        // After the activity is recreated, the fragment manager already restores the fragment.
        // Looking it up first avoids stacking a second one.
        fragment = (BaseInputFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            fragment = createFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        // The left button does the same as back: it lets the fragment decide whether to discard.
        // The right button starts the save.
        findViewById(R.id.title_left_text).setOnClickListener(v -> fragment.onInputFinished());
        findViewById(R.id.title_right_text).setOnClickListener(v -> fragment.onPrepare());
    }

    /** The title the fragment gives once it has loaded its birthday. */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onPostResume runs after the fragments have resumed. A closing activity skips the title.
        if (!isFinishing()) {
            showTitle();
        }
    }

    /**
     * The cast expects a BirthEditFragment. A createFragment that returns another type needs its
     * own showTitle.
     */
    protected void showTitle() {
        ((BirthEditFragment) fragment).updateTitle();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the fragment alone decides whether the screen closes.
        fragment.onInputFinished();
    }

    /**
     * Request and result codes are ignored; only the text is used, as the title.
     */
    @Override
    public void onResult(int reqCode, int resultCode, String text) {
        ((TextView) findViewById(R.id.title_text)).setText(text);
    }
}

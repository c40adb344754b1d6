/*
 * Hosts one ScheduleEditFragment in the content layout and drives the title bar above it. The
 * intent's "type" extra picks schedule or note mode, and a note-mode intent whose "id" extra reads
 * back as the sentinel stops the activity before any fragment is made. The fragment reports its
 * state through onResult, which rewires the cancel and done buttons. Done may delete the stored
 * event before the fragment prepares its result, while the back key and cancel both hand control
 * to the fragment's onInputFinished.
 */
package com.miredor.alarmclock.calendar.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.BaseFragmentActivity;
import com.miredor.alarmclock.calendar.fragment.BaseInputFragment;
import com.miredor.alarmclock.utils.StatusBarUtils;

import app.alarm.data.ScheduleRepository;
import prefs.ClickStat;
import util.StringUtils;

public class ScheduleActivity extends BaseFragmentActivity implements BaseInputFragment.ResultCallback {
    public static final String TYPE_SCHEDULE = "schedule";
    public static final String TYPE_NOTE = "note";
    public static final String EXTRA_TYPE = "type";
    /**
     * Starts as schedule mode; onCreate may replace it with any string from the intent, even null,
     * and later checks compare it to TYPE_NOTE ignoring case.
     */
    public String type = TYPE_SCHEDULE;
    ScheduleEditFragment fragment;
    /**
     * Stays 0 unless a note-mode intent carries an "id" extra.
     */
    long noteId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The light status-bar variant is chosen only when the stored theme mode is exactly
        // "light".
        StatusBarUtils.setStatusBar(this, 0, new ClickStat(this).getThemeMode().equals("light"));
        setContentView(R.layout.schedule_activity_layout);

        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_TYPE)) {
            type = intent.getStringExtra(EXTRA_TYPE);
            if (type != null && type.equalsIgnoreCase(TYPE_NOTE) && intent.hasExtra("id")) {
                // Integer.MAX_VALUE, widened to long, is the default, so a missing or non-long
                // extra and an id equal to that value all end the activity.
                noteId = intent.getLongExtra("id", Integer.MAX_VALUE);
                if (noteId == Integer.MAX_VALUE) {
                    finish();
                    // Returning here keeps a finishing activity from creating and committing a
                    // fragment.
                    return;
                }
            }
        }
        // This is the only place the field is set; onActivityResult, onKeyDown and both click
        // listeners dereference it.
        fragment = new ScheduleEditFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_layout, fragment);
        transaction.commit();
    }

    /** The repeat editor is started by the repeat dialog for this activity: its fragment handles the answer. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the activity does not finish on its own; the fragment decides what
        // ending input means.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.onInputFinished();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResult(int frament_id, int result, String title) {
        RelativeLayout titleContainer = (RelativeLayout) findViewById(R.id.title);
        Button leftBtn = (Button) titleContainer.findViewById(R.id.title_left_text);
        TextView rightBtn = (TextView) titleContainer.findViewById(R.id.title_right_text);
        TextView titleView = (TextView) titleContainer.findViewById(R.id.title_text);
        if (!StringUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        switch (result) {
            default: {
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setText("取消");
                leftBtn.setOnClickListener(cancelClickListener);

                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText(R.string.schedule_activity_done);
                break;
            }

            case 2: {
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setText("取消");
                leftBtn.setOnClickListener(cancelClickListener);

                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText(R.string.schedule_activity_done);
                // Case 3 re-enables done because setOnClickListener makes a view clickable again.
                rightBtn.setTextColor(getResources().getColor(R.color.no_edit_text_color));
                rightBtn.setClickable(false);
                break;
            }

            case 3: {
                leftBtn.setVisibility(View.VISIBLE);
                leftBtn.setText("取消");
                leftBtn.setOnClickListener(cancelClickListener);

                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setText(R.string.schedule_activity_done);
                rightBtn.setTextColor(getResources().getColor(R.color.main_text_color));
                rightBtn.setOnClickListener(doneClickListener);
                break;
            }
        }
        // In note mode done is forced visible whatever the result, keeping the colour and listener
        // the switch left.
        if (type != null && type.equalsIgnoreCase(TYPE_NOTE)) {
            rightBtn.setVisibility(View.VISIBLE);
            rightBtn.setText(R.string.schedule_activity_done);
        }
    }

    View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the intent rather than the type field, so the match is exact and
            // case-sensitive and a missing extra never matches; the event id falls back to 0.
            if ("schedule".equals(getIntent().getStringExtra("type")) && fragment.getPendingMode() != 0) {
                new ScheduleRepository(ScheduleActivity.this).deleteEventById(getIntent().getLongExtra("id", 0l));
            }
            // Runs after any deletion, whether or not one happened.
            fragment.onPrepare();
        }
    };

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fragment.onInputFinished();
        }
    };
}

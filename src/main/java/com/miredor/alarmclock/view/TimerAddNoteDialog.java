/*
 * Shows a bottom popup for creating or editing a countdown timer note. The constructor inflates
 * the layout, binds its views through ButterKnife, and fills them either from the note passed in
 * or from a new default note. As the user edits, the time picker, label field and icon dialog
 * write back into the shared note, totalSeconds and calendar fields. OK hands the note and the
 * editing flag to the listener, but only when the duration is nonzero. Every way of closing the
 * popup, including a tap above its content, reaches the listener's onDismiss through the popup's
 * dismiss listener.
 */
package com.miredor.alarmclock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.calendar.DateUtils;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.bean.TimerNote;
import com.miredor.alarmclock.utils.IconUtils;
import com.miredor.alarmclock.view.picker.TimerPicker;

import java.util.Calendar;
import java.util.UUID;

public class TimerAddNoteDialog {
    /**
     * Inflated layout: it is the popup's content and also the anchor whose screen position show()
     * reads.
     */
    View rootView;
    @BindView(R.id.note_icon)
    ImageView noteIcon;
    @BindView(R.id.edit_label_text)
    EditText editLabelText;
    @BindView(R.id.timer_picker)
    TimerPicker timerPicker;
    /**
     * Owned by this instance, so dismiss() and show() act on this dialog's own popup.
     */
    private PopupWindow notePopup;
    private Context context;
    NoteDialogListener listener;
    /**
     * Only hour, minute and second are set and used, to seed the picker; the date part keeps
     * whatever getInstance returned.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * After bindNote this is never null; when a note was passed in, that same object is changed in
     * place and handed back on confirm.
     */
    TimerNote note;
    /**
     * True only when the constructor received a note; passed to onNoteConfirmed as editMode.
     */
    boolean editing = false;
    /**
     * Chosen duration in seconds; OK refuses to confirm while it is 0, e.g. 01:02:03 gives 3600 +
     * 120 + 3 = 3723.
     */
    int totalSeconds;

    /**
     * The listener may be null, since every call on it is guarded. The fields are assigned before
     * initView because bindNote reads note and context.
     */
    public TimerAddNoteDialog(Context context, NoteDialogListener alarmDismissListener, TimerNote note) {
        this.totalSeconds = 0;
        this.context = context;
        this.listener = alarmDismissListener;
        this.note = note;
        initView();
    }


    @SuppressLint("WrongConstant")
    private void initView() {
        // Inflated with no parent, so the size comes from the PopupWindow arguments below.
        rootView = LayoutInflater.from(context).inflate(R.layout.timer_add_note_dialog_layout, null);
        ButterKnife.bind(this, rootView);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        notePopup = new PopupWindow(rootView, -1, -2);
        // A transparent background combined with outside-touchable lets a tap outside the window
        // dismiss it.
        notePopup.setBackgroundDrawable(new ColorDrawable(0));
        notePopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        notePopup.setOutsideTouchable(true);
        notePopup.setFocusable(true);
        notePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        notePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismiss when the touch is released above the popup content
                int height = TimerAddNoteDialog.this.rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                // The check runs only on release, so a drag that ends over the content does not
                // close the popup.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        notePopup.dismiss();
                    }
                }

                // Returning true claims the gesture from ACTION_DOWN onward, which is what lets
                // the later ACTION_UP reach this listener.
                return true;
            }
        });
        // Must run after ButterKnife.bind, because it writes into the bound views.
        bindNote();
        notePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

    }

    /**
     * Splits into a new-note path and an edit path, then wires the label limit and the picker
     * callback for both paths.
     */
    private void bindNote() {
        if (note == null) {
            editing = false;
            // New-note defaults are icon 1, a zero time, a random UUID and an empty name;
            // totalSeconds stays 0, so OK is refused until the picker is moved.
            note = new TimerNote();
            note.setIcon(1);
            note.setNoteTimes("00:00:00");
            note.setUuid(UUID.randomUUID().toString());
            note.setNoteName("");
            // Zeroes the clock fields so the picker opens at 00:00:00 instead of the current time.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        } else {
            editing = true;
            // Note times are stored as "HH:mm:ss"
            String[] strings = note.getNoteTimes().split(":");
            // With fewer than three parts, totalSeconds stays 0 and the calendar keeps the current
            // time.
            if (strings != null && strings.length > 2) {
                int hour, minute, second;
                // Strips one leading zero before parsing, so "05" parses as 5 and "00" as 0.
                if (strings[0].substring(0, 1).equals("0")) {
                    hour = Integer.parseInt(strings[0].substring(1));
                } else {
                    hour = Integer.parseInt(strings[0]);
                }
                if (strings[1].substring(0, 1).equals("0")) {
                    minute = Integer.parseInt(strings[1].substring(1));
                } else {
                    minute = Integer.parseInt(strings[1]);
                }

                if (strings[2].substring(0, 1).equals("0")) {
                    second = Integer.parseInt(strings[2].substring(1));
                } else {
                    second = Integer.parseInt(strings[2]);
                }
                // Example: "01:30:15" gives 3600 + 1800 + 15 = 5415.
                totalSeconds = hour * 60 * 60 + minute * 60 + second;
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, second);
            }

        }
        noteIcon.setBackgroundResource(IconUtils.getIconResource(note.getIcon()));
        editLabelText.setText(note.getNoteName());
        editLabelText.setHintTextColor(context.getResources().getColor(R.color.text_color));
        editLabelText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                // Truncating calls setText, which fires this watcher again with exactly 10
                // characters, so the second pass stops here.
                if (s.length() > 10) {
                    editLabelText.setText(s.toString().substring(0, 10));
                    // setText moves the cursor back to the start, so it is placed at the end
                    // again.
                    editLabelText.setSelection(editLabelText.getText().length());
                    Toast.makeText(context, "最多输入10个字符", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Seeds the picker from calendar, which is either zeroed or holds the parsed note time.
        timerPicker.setTime(context, calendar);
        timerPicker.setOnPickerChangedListener(new TimerPicker.TimerPickerListener() {
            @Override
            public void onPicked(TimerPicker timerPicker) {
                int hour = timerPicker.getHour();
                int minute = timerPicker.getMinute();
                int second = timerPicker.getSecond();
                // Updates totalSeconds, the note's time string and calendar together, so the three
                // stay in step; for example 0 h 2 min 5 s gives 125.
                totalSeconds = hour * 60 * 60 + minute * 60 + second;
                note.setNoteTimes(DateUtils.padTwoDigits(hour) + ":" + DateUtils.padTwoDigits(minute) + ":" + DateUtils.padTwoDigits(second));
                calendar.set(Calendar.HOUR_OF_DAY, timerPicker.getHour());
                calendar.set(Calendar.MINUTE, timerPicker.getMinute());
                calendar.set(Calendar.SECOND, timerPicker.getSecond());
            }
        });

    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void dismiss() {
        if (notePopup != null && notePopup.isShowing()) {
            notePopup.dismiss();
        }
    }

    public void show() {
        if (notePopup != null && rootView != null && !notePopup.isShowing()) {
            int[] location = new int[2];
            rootView.getLocationOnScreen(location);
            notePopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
        }
    }

    /**
     * Handles all four buttons; the click listeners are attached by
     * TimerAddNoteDialog_ViewBinding.
     */
    @OnClick({R.id.cancel_bt, R.id.ok_bt, R.id.note_icon_bt, R.id.delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_bt:
                notePopup.dismiss();
                break;
            case R.id.note_icon_bt:
                // Hides this content while the icon dialog is up; its onDismiss makes the content
                // visible again.
                rootView.setVisibility(View.GONE);
                new TimerNoteIconDialog(context, new TimerNoteIconDialog.OnIconDialogListener() {
                    @Override
                    public void onIconSelected(int icon) {
                        note.setIcon(icon);
                        noteIcon.setBackgroundResource(IconUtils.getIconResource(icon));
                    }

                    @Override
                    public void onDismiss() {
                        rootView.setVisibility(View.VISIBLE);
                    }
                }, note.getIcon()).show();
                break;
            case R.id.ok_bt:
                // A zero duration shows a toast and returns with the popup still open.
                if (totalSeconds == 0) {
                    Toast.makeText(context, "请设置倒计时时间", Toast.LENGTH_LONG).show();
                    return;
                }
                // Runs while the field is still attached, so its window token is still available
                // to the input method manager.
                hideKeyboard(editLabelText);
                notePopup.dismiss();
                if (listener != null && note != null) {
                    // The label is copied into the note only here, so typing alone never changes
                    // the caller's note.
                    note.setNoteName(editLabelText.getText().toString());
                    listener.onNoteConfirmed(note, editing);
                }
                break;
            case R.id.delete:
                // Clears only the label; the time and the icon stay as they are.
                editLabelText.setText("");
                break;
        }
    }

    public interface NoteDialogListener {
        void onNoteConfirmed(TimerNote note, boolean editMode);

        void onDismiss();
    }
}

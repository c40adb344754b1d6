/*
 * Shows a bottom popup for choosing which of seven days an alarm repeats on, and reports the
 * chosen days to a listener when OK is pressed. The constructor parses a digit string into the
 * selectedDays array, inflates and binds the layout, and starts a background thread that posts
 * falling alpha values to messageHandler, dimming the host Activity window. Every click edits
 * selectedDays and then redraws both the quick-option row and the day row from it. Dismissing the
 * popup by any route runs the dismiss listener, which stops further dimming and restores full
 * window alpha.
 */
package com.miredor.alarmclock.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.R;

import util.StringUtils;

/**
 * 日期选择的dialog
 */
public class RepeatWeekDialog {

    /**
     * The context this dialog was constructed with; setWindowAlpha and all resource lookups use it.
     */
    private Context context;

    /**
     * Static, so all instances share one value; each initViews resets it to 1 before its dimming
     * thread counts it down.
     */
    static float dimAlpha = 1f;
    /**
     * Set once by the dismiss listener so that dimming messages still in flight after dismissal
     * are ignored.
     */
    private boolean dismissed = false;
    /**
     * This no-argument Handler is bound to the looper of the constructing thread.
     * Messages with what == 1 carry a Float alpha for the host window.
     */
    Handler messageHandler = new Handler() {
        // Runs on the Handler's looper thread, which allows window attributes to be changed from
        // values produced by the background thread.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && !dismissed) {
                setWindowAlpha((Float) msg.obj);
            }
        }
    };

    /**
     * These fields are filled by ButterKnife.bind in initViews and are null before that call and
     * after the binding is unbound.
     */
    @BindView(R.id.day_text)
    TextView dayText;
    @BindView(R.id.work_day_text)
    TextView workDayText;
    @BindView(R.id.week_text)
    TextView weekText;
    @BindView(R.id.no_repeat_text)
    TextView noRepeatText;

    /**
     * Day views in index order: selectedDays[0] drives monText through selectedDays[6] driving
     * sunText.
     */
    @BindView(R.id.mon_text)
    TextView monText;
    @BindView(R.id.tues_text)
    TextView tuesText;
    @BindView(R.id.wed_text)
    TextView wedText;
    @BindView(R.id.thur_text)
    TextView thurText;
    @BindView(R.id.fri_text)
    TextView friText;
    @BindView(R.id.sat_text)
    TextView satText;
    @BindView(R.id.sun_text)
    TextView sunText;

    /**
     * Owned by this instance, so dismiss() and show() act on this dialog's own popup.
     */
    private PopupWindow popupWindow;

    /**
     * One flag per day view, indices 0 to 6; an empty repeat string leaves all seven false.
     */
    boolean[] selectedDays = new boolean[7];

    /**
     * Derived by updateSelectionFlags from selectedDays; after that call at most one of these four
     * is true.
     */
    boolean allDaysSelected = false;
    boolean workDaysSelected = false;
    boolean weekendsSelected = false;
    boolean noRepeatSelected = false;

    View rootView;

    /**
     * The context must be an Activity, because setWindowAlpha casts it; the dimming thread starts
     * here, not in show().
     */
    public RepeatWeekDialog(Context context, OnRepeatSelectedListener listener, String repeatdays) {
        this.context = context;
        this.listener = listener;
        // For a null or empty string the loop is skipped and the array keeps its all-false
        // default.
        if (!StringUtils.isEmpty(repeatdays)) {
            for (int i = 0; i < 7; i++) {
                // A day is selected if its index digit appears anywhere in the string, so "0,2,4"
                // selects indices 0, 2 and 4, and separators or repeated digits do not matter.
                if (repeatdays.contains(String.valueOf(i))) {
                    selectedDays[i] = true;
                } else {
                    selectedDays[i] = false;
                }
            }
        }
        // Must come after the loop, since initViews draws the initial highlights from
        // selectedDays.
        initViews();
    }

    /**
     * Changes the host window's alpha and adds FLAG_DIM_BEHIND; callers pass 1f to restore the
     * window.
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.repeat_week_dialog_layout, null);
        // Binding must happen before the update methods below, which dereference the bound
        // TextViews.
        ButterKnife.bind(this, rootView);
        popupWindow = new PopupWindow(rootView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        // A focusable popup takes key events such as back, which dismisses it and so runs the
        // dismiss listener.
        popupWindow.setFocusable(true);
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A release above the top edge of pop_layout counts as a tap outside the panel and
                // closes the popup at full alpha.
                int top = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) motionEvent.getY();
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        setWindowAlpha(1f);
                        popupWindow.dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view, including ones
                // that do not dismiss.
                return true;
            }
        });
        // Reset here because the field is static and a previous dialog may have left it at about
        // 0.4.
        dimAlpha = 1;
        updateQuickSelectViews();
        updateWeekdayViews();
        // Every 4 ms the thread lowers dimAlpha by 0.05 and posts it with what == 1: 0.95, 0.9,
        // and so on until it is no longer above 0.4, which takes about twelve steps, roughly 50
        // ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (dimAlpha > 0.4f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = messageHandler.obtainMessage();
                    message.what = 1;
                    dimAlpha -= 0.05f;
                    message.obj = dimAlpha;
                    messageHandler.sendMessage(message);
                }
            }
        }).start();
        // Every dismissal route ends here: the flag is set first and queued messages are removed,
        // so no late dim value can override the alpha of 1 set last.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissed = true;
                messageHandler.removeCallbacksAndMessages(null);
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Tests the whole array against four fixed patterns in order; a mixed choice such as indices 0
     * and 2 only matches none of them and leaves all four flags false.
     */
    private void updateSelectionFlags() {
        allDaysSelected = false;
        workDaysSelected = false;
        weekendsSelected = false;
        noRepeatSelected = false;

        // 检查每天均选择
        if (selectedDays[0] && selectedDays[1] && selectedDays[2] && selectedDays[3] && selectedDays[4] && selectedDays[5] && selectedDays[6]) {
            allDaysSelected = true;
        }
        // 检查上班时间选择模式
        else if (selectedDays[0] && selectedDays[1] && selectedDays[2] && selectedDays[3] && selectedDays[4] && !selectedDays[5] && !selectedDays[6]) {
            workDaysSelected = true;
        }
        // 检查周末选择模式
        else if (!selectedDays[0] && !selectedDays[1] && !selectedDays[2] && !selectedDays[3] && !selectedDays[4] && selectedDays[5] && selectedDays[6]) {
            weekendsSelected = true;
        }
        // 检查非重复选择模式
        else if (!selectedDays[0] && !selectedDays[1] && !selectedDays[2] && !selectedDays[3] && !selectedDays[4] && !selectedDays[5] && !selectedDays[6]) {
            noRepeatSelected = true;
        }
    }

    /**
     * Recomputes the flags first, so the quick-option highlights always follow the current array,
     * not the option that was clicked.
     */
    private void updateQuickSelectViews() {
        updateSelectionFlags();

        // 更新每日文本
        if (allDaysSelected) {
            dayText.setBackgroundResource(R.drawable.dialog_item_bg_selected);
            dayText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            dayText.setBackgroundResource(R.drawable.dialog_item_bg);
            dayText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }

        // 更新上班时间文本
        if (workDaysSelected) {
            workDayText.setBackgroundResource(R.drawable.dialog_item_bg_selected);
            workDayText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            workDayText.setBackgroundResource(R.drawable.dialog_item_bg);
            workDayText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }

        // 更新周末文本
        if (weekendsSelected) {
            weekText.setBackgroundResource(R.drawable.dialog_item_bg_selected);
            weekText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            weekText.setBackgroundResource(R.drawable.dialog_item_bg);
            weekText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }

        // 更新不重复文本
        if (noRepeatSelected) {
            noRepeatText.setBackgroundResource(R.drawable.dialog_item_bg_selected);
            noRepeatText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            noRepeatText.setBackgroundResource(R.drawable.dialog_item_bg);
            noRepeatText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
    }

    /**
     * Uses the "1" drawable variants, which are distinct from those of the quick-option row, and
     * the same two colours.
     */
    private void updateWeekdayViews() {
        if (selectedDays[0]) {
            monText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
            monText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            monText.setBackgroundResource(R.drawable.dialog_item_bg1);
            monText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        if (selectedDays[1]) {
            tuesText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
            tuesText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            tuesText.setBackgroundResource(R.drawable.dialog_item_bg1);
            tuesText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        if (selectedDays[2]) {
            wedText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
            wedText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            wedText.setBackgroundResource(R.drawable.dialog_item_bg1);
            wedText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        if (selectedDays[3]) {
            thurText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
            thurText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            thurText.setBackgroundResource(R.drawable.dialog_item_bg1);
            thurText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        if (selectedDays[4]) {
            friText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
            friText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            friText.setBackgroundResource(R.drawable.dialog_item_bg1);
            friText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        if (selectedDays[5]) {
            satText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
            satText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            satText.setBackgroundResource(R.drawable.dialog_item_bg1);
            satText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
        if (selectedDays[6]) {
            sunText.setBackgroundResource(R.drawable.dialog_item_bg_selected1);
            sunText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            sunText.setBackgroundResource(R.drawable.dialog_item_bg1);
            sunText.setTextColor(context.getResources().getColor(R.color.main_text_color));
        }
    }

    /**
     * Does nothing when the popup is absent or hidden; a real dismissal restores alpha through the
     * dismiss listener.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * One handler for all bound clickable views; every branch that edits selectedDays redraws both
     * rows, so highlights never lag behind the array.
     */
    @OnClick({R.id.day_text, R.id.work_day_text, R.id.week_text, R.id.no_repeat_text, R.id.mon_text, R.id.sun_text, R.id.tues_text, R.id.thur_text, R.id.wed_text, R.id.fri_text, R.id.sat_text, R.id.cancel_bt, R.id.ok_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.day_text:
                for (int i = 0; i < selectedDays.length; i++) {
                    selectedDays[i] = true;
                }
                updateQuickSelectViews();
                updateWeekdayViews();
                break;
            case R.id.work_day_text:
                // Sets indices 0 to 4 and clears 5 and 6, the pattern that updateSelectionFlags
                // reports as workDaysSelected.
                for (int i = 0; i < selectedDays.length; i++) {
                    if (i < 5) {
                        selectedDays[i] = true;
                    } else {
                        selectedDays[i] = false;
                    }
                }
                updateQuickSelectViews();
                updateWeekdayViews();
                break;
            case R.id.week_text:
                // The inverse of the workday pattern: only indices 5 and 6 stay set.
                for (int i = 0; i < selectedDays.length; i++) {
                    if (i < 5) {
                        selectedDays[i] = false;
                    } else {
                        selectedDays[i] = true;
                    }
                }
                updateQuickSelectViews();
                updateWeekdayViews();
                break;
            case R.id.no_repeat_text:
                for (int i = 0; i < selectedDays.length; i++) {
                    selectedDays[i] = false;
                }
                updateQuickSelectViews();
                updateWeekdayViews();
                break;
            // Toggling one day can move the array out of or into a quick pattern, e.g. toggling
            // index 5 on the workday set gives six days and clears every quick highlight.
            case R.id.mon_text:
                selectedDays[0] = !selectedDays[0];
                updateQuickSelectViews();
                updateWeekdayViews();
                break;
            case R.id.tues_text:
                selectedDays[1] = !selectedDays[1];
                updateQuickSelectViews();
                updateWeekdayViews();
                break;
            case R.id.wed_text:
                selectedDays[2] = !selectedDays[2];
                updateQuickSelectViews();
                updateWeekdayViews();
                break;
            case R.id.thur_text:
                selectedDays[3] = !selectedDays[3];
                updateQuickSelectViews();
                updateWeekdayViews();
                break;
            case R.id.fri_text:
                selectedDays[4] = !selectedDays[4];
                updateQuickSelectViews();
                updateWeekdayViews();
                break;
            case R.id.sat_text:
                selectedDays[5] = !selectedDays[5];
                updateQuickSelectViews();
                updateWeekdayViews();
                break;
            case R.id.sun_text:
                selectedDays[6] = !selectedDays[6];
                updateQuickSelectViews();
                updateWeekdayViews();
                break;
            // Cancel discards the edits without notifying the listener; the dismiss listener sets
            // alpha to 1 again as well.
            case R.id.cancel_bt:
                setWindowAlpha(1f);
                popupWindow.dismiss();
                break;
            case R.id.ok_bt:
                // Dismissal comes before the callback, and the listener receives this dialog's own
                // selectedDays array itself, so later clicks would change what it holds.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onDaysSelected(selectedDays);
                }
                break;
        }
    }

    public interface OnRepeatSelectedListener {
        void onDaysSelected(boolean[] selectedDays);
    }

    /**
     * Set by the constructor or setListener; when it is null, OK only closes the popup.
     */
    OnRepeatSelectedListener listener;

    public void setListener(OnRepeatSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Returns silently if the popup or root view is missing or already showing, so repeated calls
     * cannot stack popups.
     */
    public void show() {
        if (popupWindow == null) {
            return;
        }
        if (rootView == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            return;
        }
        // The popup is anchored bottom-left with x offset 0 and a y offset equal to the negated
        // screen y of rootView.
        int[] location = new int[2];
        rootView.getLocationOnScreen(location);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }
}

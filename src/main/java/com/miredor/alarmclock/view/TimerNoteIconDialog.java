/*
 * A bottom popup that shows IconUtils.labelIcons in a four-column grid for choosing one icon. Taps
 * in the adapter only update selectedIndex. The ok button dismisses the popup and passes that
 * index to OnIconDialogListener.onIconSelected, while cancel just dismisses. Every dismissal,
 * including an outside tap or a tap above the panel, calls listener.onDismiss through the popup's
 * dismiss listener.
 */
package com.miredor.alarmclock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.utils.IconUtils;

import com.miredor.alarmclock.tomato.TomatoIconAdapter;

public class TimerNoteIconDialog {
    public interface OnIconDialogListener {
        void onIconSelected(int index);
        void onDismiss();
    }

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    View rootView;

    /**
     * Owned by this instance, so dismiss() and show() act on this dialog's own popup.
     */
    private PopupWindow popupWindow;

    private Context context;

    OnIconDialogListener listener;

    TomatoIconAdapter adapter;

    /**
     * Starts as the caller's index, so pressing ok without tapping returns the original choice.
     */
    int selectedIndex = 0;

    public TimerNoteIconDialog(Context context, OnIconDialogListener listener, int selectedIndex) {
        this.context = context;
        this.listener = listener;
        this.selectedIndex = selectedIndex;
        initView();
    }

    @SuppressLint("WrongConstant")
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate( R.layout.timer_note_icon_dialog_layout, null);
        ButterKnife.bind( this, rootView);

        // Fills the screen width and wraps its height to the content.
        popupWindow = new PopupWindow( rootView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // setSoftInputMode keeps a single mode, so after the next call the popup uses
        // SOFT_INPUT_ADJUST_RESIZE.
        popupWindow.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        rootView.setOnTouchListener(new View. OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of pop_layout inside rootView. A release above it falls outside the
                // visible panel and dismisses the popup; the handler consumes every touch.
                int height = rootView.findViewById( R.id.pop_layout).
                        getTop();
                int y = ( int) event.getY();
                if (event.getAction() == MotionEvent. ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });

        setupRecyclerView();
        // Runs on every way the popup closes: ok, cancel, an outside tap, or the touch handler
        // above.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    private void setupRecyclerView() {

        // The adapter receives the starting index so it can mark the current choice.
        adapter = new TomatoIconAdapter(context, IconUtils.labelIcons, selectedIndex);

        mRecyclerView.setLayoutManager(new GridLayoutManager( context, 4));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter( adapter);

        adapter.setOnIconSelectListener(new TomatoIconAdapter.OnIconSelectListener() {
            @Override
            public void onIconSelected(int position) {
                // Only records the choice; nothing reaches the listener until ok is pressed.
                selectedIndex = position;
            }
        });
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show() {
        // Does nothing if the popup is already showing; it is placed at the bottom-left with a y
        // offset equal to minus rootView's screen y.
        if (popupWindow != null && rootView != null && !popupWindow.isShowing()) {
            int[] pos = new int[2];
            rootView.getLocationOnScreen( pos);
            View parent = rootView;
            popupWindow.showAtLocation( parent, Gravity.BOTTOM | Gravity.LEFT, 0, -pos[1]);
        }
    }

    @OnClick({R.id.ok_bt, R.id.cancel_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_bt:
                popupWindow.dismiss();
                break;
            case R.id.ok_bt:
                // Dismisses first, then reports the index that was last tapped or the one passed
                // in at construction.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onIconSelected(selectedIndex);
                }
                break;
        }
    }
}

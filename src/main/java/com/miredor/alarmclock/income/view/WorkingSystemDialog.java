/*
 * Shows a bottom popup for picking one of three preset rows or entering custom text, and reports
 * the choice to an OnSelectedListener. Construction inflates the layout, binds the views through
 * ButterKnife and marks the current selection. It also starts a background thread that dims the
 * host activity window through handler messages. OK reports the index and text, Cancel only
 * closes, and the fourth item hides this popup and opens WorkingSystemCustomDialog, whose confirm
 * reports index 3. Closing the popup sets the dismissed flag, drops pending dim messages and
 * restores the window alpha to 1.
 */
package com.miredor.alarmclock.income.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miredor.alarmclock.R;

public class WorkingSystemDialog {
    private PopupWindow   popupWindow;
    @BindView(R.id.switch_icon1)
    ImageView             switchIcon1;
    @BindView(R.id.switch_icon2)
    ImageView             switchIcon2;
    @BindView(R.id.switch_icon3)
    ImageView             switchIcon3;
    View                  rootView;
    OnSelectedListener    listener;
    private Context       context;
    /**
     * Values 0 to 2 mark one of the three preset rows. 3 means custom text, and updateSelection
     * then leaves all three icons gray.
     */
    int                   selectedIndex = 0;
    String                customText    = "";

    public WorkingSystemDialog(Context context, int selectedIndex, String customText, OnSelectedListener listener) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.customText = customText;
        this.listener = listener;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.income_working_dialog_layout, null);
        // Binding must come before updateSelection, which uses the three switch icon fields.
        ButterKnife.bind(this, rootView);
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent background is set, so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        rootView.setOnTouchListener((view, motionEvent) -> {
            //点击弹窗外关闭
            int   height = rootView.findViewById(R.id.pop_layout).getTop();
            int   y      = (int) motionEvent.getY();
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                if (y < height) {
                    popupWindow.dismiss();
                }
            }
            return true;
        });
        updateSelection();

        // fadeAlpha is static, so it is reset to 1 here. The thread then lowers it by 0.05 every 4
        // ms while it stays above 0.4, and posts each value to the handler, which applies it as
        // the activity window alpha. The window ends near 0.4 after about a dozen steps, and the
        // fade starts at construction rather than at show().
        WorkingSystemDialog.fadeAlpha = 1.0f;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (WorkingSystemDialog.fadeAlpha > 0.4f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    // The value is computed before the field is decremented, so the first message
                    // carries 0.95, the second 0.9, and so on.
                    message.obj = WorkingSystemDialog.fadeAlpha - 0.05f;
                    WorkingSystemDialog.fadeAlpha -= 0.05f;
                    handler.sendMessage(message);
                }
            }
        }).start();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Setting dismissed makes the handler ignore messages already in flight, and
                // removing callbacks drops queued ones. A late dim step therefore cannot overwrite
                // the final alpha of 1.
                dismissed = true;
                handler.removeCallbacksAndMessages(null);
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Resets all three icons to gray, then highlights the one that matches selectedIndex. Any
     * other value, such as 3 for custom text, leaves none highlighted.
     */
    private void updateSelection() {
        switchIcon1.setBackgroundResource(R.drawable.item_gray_selector);
        switchIcon2.setBackgroundResource(R.drawable.item_gray_selector);
        switchIcon3.setBackgroundResource(R.drawable.item_gray_selector);
        if (selectedIndex == 0) {
            switchIcon1.setBackgroundResource(R.drawable.item_selector);
        } else if (selectedIndex == 1) {
            switchIcon2.setBackgroundResource(R.drawable.item_selector);
        } else if (selectedIndex == 2) {
            switchIcon3.setBackgroundResource(R.drawable.item_selector);
        }
    }

    /**
     * Changes the alpha of the whole host activity window, not the popup. A context that is not an
     * Activity fails here with ClassCastException.
     */
    public void setWindowAlpha(float num) {
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = num;
        ((Activity) context).getWindow().setAttributes(params);
        ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void show() {
        if (popupWindow != null) {
            if (rootView != null) {
                if (!popupWindow.isShowing()) {
                    int[] p = new int[2];
                    rootView.getLocationOnScreen(p);
                    // Anchors the popup to the bottom-left, shifted by the negative of rootView's
                    // current on-screen y. Calls made while the popup is already showing do
                    // nothing.
                    popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, -p[1]);
                }
            }
        }
    }

    // 更新透明度的处理器
    private boolean   dismissed = false;
    Handler           handler   = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && !dismissed) {
                setWindowAlpha((float) msg.obj);
            }
        }
    };
    static float      fadeAlpha = 1.0f;

    @OnClick({R.id.cancel_bt, R.id.ok_bt, R.id.item_layout1, R.id.item_layout2, R.id.item_layout3, R.id.item_layout4})
    public void onClick(View view) {
        switch (view.getId()) {
            // OK restores full alpha, closes the popup and then reports the current index and
            // text.
            case R.id.ok_bt:
                WorkingSystemDialog.this.setWindowAlpha(1.0f);
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onSelected(selectedIndex, customText);
                }
                break;
            // Cancel closes without notifying the listener, so any row chosen in this popup is
            // dropped.
            case R.id.cancel_bt:
                WorkingSystemDialog.this.setWindowAlpha(1.0f);
                popupWindow.dismiss();
                break;
            case R.id.item_layout1:
                // Choosing a preset clears the custom text, so the listener never receives stale
                // text together with an index from 0 to 2.
                selectedIndex = 0;
                customText = "";
                updateSelection();
                break;
            case R.id.item_layout2:
                selectedIndex = 1;
                customText = "";
                updateSelection();
                break;
            case R.id.item_layout3:
                selectedIndex = 2;
                customText = "";
                updateSelection();
                break;
            case R.id.item_layout4:
                // This popup is hidden, not dismissed, so the dimmed window stays as it is while
                // the custom-text dialog is open. Cancelling there makes this popup visible again.
                rootView.setVisibility(View.GONE);
                WorkingSystemCustomDialog workingSystemCustomDialog = new WorkingSystemCustomDialog(context, customText, new WorkingSystemCustomDialog.OnCustomTextListener() {
                    @Override
                    public void onCancel() {
                        // 重新显示当前窗口
                        rootView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onConfirm(String text) {
                        // Confirming custom text sets index 3 and reports it at once, without
                        // going through this popup's OK button.
                        selectedIndex = 3;
                        customText = text;
                        popupWindow.dismiss();
                        if (listener != null) {
                            listener.onSelected(selectedIndex, customText);
                        }
                    }
                });
                workingSystemCustomDialog.show();
                break;
        }
    }


    public interface OnSelectedListener {
        void onSelected(int index, String customText);
    }
}

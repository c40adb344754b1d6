/*
 * Shows a bottom-anchored, full-width confirmation dialog with cancel and delete actions. Delete
 * calls OnDeleteListener.onDelete and then closes the dialog, while cancel only closes it. The
 * dialog deletes nothing itself; the caller's listener does all the work. The layout and click
 * wiring are built in onCreate through initView.
 */
package com.miredor.alarmclock.music.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.miredor.alarmclock.R;

public class EditPlaylistDialog extends Dialog implements View.OnClickListener {
    private OnDeleteListener listener;
    private android.content.Context context;

    public interface OnDeleteListener {
        void onDelete();
    }

    public EditPlaylistDialog(@NonNull android.content.Context context, @StyleRes int themeResId, OnDeleteListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    private void initView() {

        View dialog_view = LayoutInflater.from(this.context).inflate(
                R.layout.music_edit_dialog, null);
        this.setContentView(dialog_view);
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = this.context.getResources().getDisplayMetrics().widthPixels * 1;
            window.setAttributes(wl);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.mypopwindow_anim_style);
        }
        setCancelable(true);

        dialog_view.findViewById(R.id.cancel_bt).setOnClickListener(this);
        dialog_view.findViewById(R.id.del_bt).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cancel_bt:
                dismiss();
                break;
            case R.id.del_bt:
                // The listener must be non-null. It runs before dismiss, so the caller acts while
                // the dialog is still showing.
                listener.onDelete();
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initView();
    }
}

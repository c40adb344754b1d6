/*
 * A non-cancelable dialog, 80% of the screen wide, that shows two buttons and tells a
 * CommentDialogListener which one was tapped. onCreate inflates the layout and points both buttons
 * at this dialog's onClick. onClick calls the matching listener method and then dismisses.
 */
package com.miredor.alarmclock.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.miredor.alarmclock.R;

import prefs.ClickStat;

public class CommentDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private com.miredor.alarmclock.view.CommentDialog.CommentDialogListener listener;

    public CommentDialog(@NonNull Context context, @StyleRes int themeResId, com.miredor.alarmclock.view.CommentDialog.CommentDialogListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initViews();
    }

    private void initViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View rootView = layoutInflater.inflate( R.layout.dialog_comment, null);

        setContentView(rootView);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The width is 80% of the display width in pixels, so 1080 px gives 864; the height
            // keeps the window's default.
            double width = context.getResources().getDisplayMetrics().widthPixels * 0.8;
            attributes.width = (int) width;
            window.setAttributes(attributes);
        }

        // Back presses and outside taps do not close it, so the user leaves through one of the two
        // buttons.
        setCancelable(false);

        View enableBtn = rootView.findViewById(R.id.comment_dialog_positive);
        View disableBtn = rootView.findViewById(R.id.comment_dialog_negative);

        enableBtn.setOnClickListener(this);
        disableBtn.setOnClickListener(this);
    }
    @Override
    public void create() {
        super.create();
    }
    @Override
    public void onClick(View view) {
        // A ClickStat is built with the context on every click and is not kept.
        new ClickStat(context);
        switch (view.getId()) {
            case R.id.comment_dialog_positive:
                // The listener is not null-checked, so the constructor must be given a non-null
                // one.
                listener.onPositiveClick();
                dismiss();
                break;
            case R.id.comment_dialog_negative:
                listener.onNegativeClick();
                dismiss();
                break;
        }
    }

    public interface CommentDialogListener {
        void onPositiveClick();
        void onNegativeClick();
    }
}

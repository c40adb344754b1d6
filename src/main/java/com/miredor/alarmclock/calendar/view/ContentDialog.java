package com.miredor.alarmclock.calendar.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/** A dialog showing one layout. */
public class ContentDialog extends Dialog {
    public ContentDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Inflates the layout as the dialog's content and returns it. */
    public View setContentLayout(int layout) {
        View view = LayoutInflater.from(getContext()).inflate(layout, null);
        setContentView(view);
        return view;
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }
}

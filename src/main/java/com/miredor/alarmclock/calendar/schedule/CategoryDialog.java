/*
 * Prompts for a schedule category in a one-line text field prefilled with the current one, and
 * passes the trimmed text to the listener on OK; Cancel closes it with no callback.
 */
package com.miredor.alarmclock.calendar.schedule;

import android.app.Activity;
import android.widget.EditText;

import com.miredor.alarmclock.calendar.view.CustomDialog;

/**
 * Asks for the schedule's category, starting from the current one; shown at once. OK hands the
 * text on.
 */
public class CategoryDialog {
    private OnCategorySelectedListener listener;

    public interface OnCategorySelectedListener {
        void onCategorySelected(String category);
    }

    /**
     * The dialog is already shown when the constructor returns, but the OK handler reads the
     * listener field at click time, so a listener set right after still gets the text.
     */
    public CategoryDialog(Activity activity, String category) {
        EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(category);
        new CustomDialog.Builder(activity)
                .setTitle("分类")
                .setView(input)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (listener != null) {
                        // Leading and trailing spaces are trimmed, and an empty field hands on an
                        // empty string.
                        listener.onCategorySelected(input.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }
}

/*
 * Seeds the text field with the current label; cancel only closes, while OK reads the field's text
 * at click time and passes it to the listener before closing.
 */
package com.miredor.alarmclock.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.miredor.alarmclock.R;

/** Edits an alarm's label; OK hands the text to the listener. */
public class LabelDialog extends Dialog {
    private final OnLabelConfirmedListener listener;

    public interface OnLabelConfirmedListener {
        void onLabelConfirmed(String text);
    }

    public LabelDialog(Context context, int theme, OnLabelConfirmedListener listener, String label) {
        super(context, theme);
        this.listener = listener;
        setContentView(R.layout.label_dialog_layout);
        final EditText editText = findViewById(R.id.edit_label_text);
        editText.setText(label);
        // Cancelling never reaches the listener, so the caller hears only about confirmed edits.
        findViewById(R.id.cancel_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.ok_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed, an empty string included; nothing is trimmed or
                // checked here.
                LabelDialog.this.listener.onLabelConfirmed(editText.getText().toString());
                dismiss();
            }
        });
    }
}

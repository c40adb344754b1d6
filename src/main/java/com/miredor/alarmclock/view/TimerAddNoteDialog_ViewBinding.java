/*
 * Connects TimerAddNoteDialog's fields and click handler to views in its inflated layout, and
 * removes those links on unbind. The constructor looks up three required views into the target's
 * fields. It gives four buttons a DebouncingOnClickListener that forwards to target.onClick, and
 * keeps each button so unbind can detach it. unbind may run once; a second call throws.
 */
package com.miredor.alarmclock.view;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.view.picker.TimerPicker;

public class TimerAddNoteDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value is how a repeated unbind is detected.
     */
    private TimerAddNoteDialog target;

    @UiThread
    public TimerAddNoteDialog_ViewBinding(TimerAddNoteDialog target, View source) {
        this.target = target;

        // Uses the required lookup, so a view missing from the layout or of the wrong type fails
        // here, at bind time.
        target.noteIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.note_icon, "field 'noteIcon'", ImageView.class);
        target.editLabelText = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.edit_label_text, "field 'editLabelText'", EditText.class);
        target.timerPicker = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.timer_picker, "field 'timerPicker'", TimerPicker.class);
        View view;
        view = butterknife.internal.Utils.findRequiredView(source, R.id.cancel_bt, "method 'onClick'");
        // Kept in a field so that unbind can clear this button's listener later.
        cancelButton = view;
        // The debouncing listener drops rapid repeat clicks, then sends the view to onClick, which
        // switches on its id.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.ok_bt, "method 'onClick'");
        okButton = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.note_icon_bt, "method 'onClick'");
        noteIconButton = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.delete, "method 'onClick'");
        deleteButton = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TimerAddNoteDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are released, so any later unbind call hits the check above.
        this.target = null;

        target.noteIcon = null;
        target.editLabelText = null;
        target.timerPicker = null;

        // Detaching the listeners stops the buttons from keeping a reference to the dialog after
        // unbind.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        okButton.setOnClickListener(null);
        okButton = null;
        noteIconButton.setOnClickListener(null);
        noteIconButton = null;
        deleteButton.setOnClickListener(null);
        deleteButton = null;
    }

    private View cancelButton;
    private View okButton;
    private View noteIconButton;
    private View deleteButton;
}

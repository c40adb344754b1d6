/*
 * A text view that reports itself as focused whenever asked, because isFocused is overridden to
 * return true; each of the three constructors only forwards to AppCompatTextView.
 */
package com.miredor.alarmclock.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class AlwaysFocusedEditText extends AppCompatTextView {

    public AlwaysFocusedEditText(Context context) {
        super(context);
    }

    public AlwaysFocusedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysFocusedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}

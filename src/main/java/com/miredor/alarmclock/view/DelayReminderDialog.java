/*
 * Builds two parallel lists from MINUTES, the numeric values and their labels, so a row position
 * maps straight back to minutes. The row matching the current minutes starts checked, and any
 * close, a pick included, ends in onDismiss.
 */
package com.miredor.alarmclock.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a delay in minutes from a list, the current one checked; "不推迟" (0) is offered when
 * withNone is set. A tap reports the minutes and closes the list.
 */
public class DelayReminderDialog extends Dialog {
    private static final int[] MINUTES = {0, 1, 5, 10, 15, 20, 30, 60};

    public interface DelayListener {
        void onDelaySelected(int minute);

        void onDismiss();
    }

    public DelayReminderDialog(Context context, final DelayListener listener, int minutes, boolean withNone, String title) {
        super(context);
        setTitle(title);
        final List<Integer> values = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        for (int minute : MINUTES) {
            // Zero is kept only with withNone; without it the first row is 1 minute, so every
            // position shifts down by one.
            if (minute > 0 || withNone) {
                values.add(minute);
                // Non-zero values show as the number followed by a minutes suffix, e.g. 15 becomes
                // "15分钟".
                texts.add(minute == 0 ? "不推迟" : minute + "分钟");
            }
        }
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, texts));
        list.setItemChecked(values.indexOf(minutes), true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            listener.onDelaySelected(values.get(position));
            dismiss();
        });
        setContentView(list);
        setOnDismissListener(dialog -> listener.onDismiss());
    }
}

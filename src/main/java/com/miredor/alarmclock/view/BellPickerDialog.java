/*
 * Builds the ring list once in the constructor and keeps the current choice in the static
 * selectedBell, which the constructor seeds with the caller's name and a tap overwrites. Every way
 * of closing, a tap included, ends in the listener's onDismiss, so a tap yields onBellSelected
 * followed by onDismiss.
 */
package com.miredor.alarmclock.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.bean.RingBean;

import adapter.RingAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the rings to pick from: the default bell ("dudu"), then the alarm and ring tones under
 * /system/media/audio. A tap hands name, path and position to the listener and closes the list.
 */
public class BellPickerDialog extends Dialog {
    /** The name of the chosen ring; RingAdapter marks its row. */
    public static String selectedBell;
    private final OnBellSelectedListener listener;

    public interface OnBellSelectedListener {
        void onBellSelected(String name, String path, int position);

        void onDismiss();
    }

    public BellPickerDialog(Context context, int theme, final OnBellSelectedListener listener, String name, String path) {
        super(context, theme);
        this.listener = listener;
        selectedBell = name;
        setContentView(R.layout.bell_picker_dialog_layout);
        final List<RingBean> rings = new ArrayList<>();
        // The default entry is always at position 0 and uses "dudu" as both its name and its path.
        rings.add(new RingBean("dudu", "dudu", 0));
        for (String dir : new String[]{"/system/media/audio/alarms", "/system/media/audio/ringtones"}) {
            File[] files = new File(dir).listFiles();
            // listFiles returns null for a missing or unreadable folder; that folder is skipped,
            // and the list may hold only the default entry.
            if (files != null) {
                // Sorting gives alphabetical order inside each folder; all alarms still come
                // before all ringtones.
                Arrays.sort(files);
                for (File file : files) {
                    // rings.size() before the add equals the new entry's index, so each bean's
                    // position matches its row, e.g. the first alarm file gets 1.
                    rings.add(new RingBean(file.getName(), file.getPath(), rings.size()));
                }
            }
        }
        ListView listView = findViewById(R.id.ring_list);
        listView.setAdapter(new RingAdapter(rings, context));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RingBean ring = rings.get(position);
                selectedBell = ring.getAlarmBell();
                listener.onBellSelected(ring.getAlarmBell(), ring.getBellpath(), position);
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BellPickerDialog.this.listener.onDismiss();
            }
        });
    }
}

/*
 * Stores the tomato labels as one JSON array string in TomatoPrefs and maps icon indexes and rest
 * durations to display values. The preferences store is a static field created lazily from
 * whichever context first reaches it, then shared by all calls. loadLabels parses the saved
 * string; addLabel and updateLabel load the whole list, change it and write it all back;
 * saveLabels replaces the stored list outright.
 */
package com.miredor.alarmclock.tomato;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miredor.alarmclock.R;

import prefs.TomatoPrefs;

import util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TomatoUtils {

    /**
     * TomatoLabel.icon is an index into this table of eight drawables.
     */
    public static int[] labelIcons = new int[] {
        R.drawable.tomato_label_icon1,
        R.drawable.tomato_label_icon2,
        R.drawable.tomato_label_icon3,
        R.drawable.tomato_label_icon4,
        R.drawable.tomato_label_icon5,
        R.drawable.tomato_label_icon6,
        R.drawable.tomato_label_icon7,
        R.drawable.tomato_label_icon8
    };

    static TomatoPrefs store;

    public static List<TomatoLabel> loadLabels(Context context) {
        List<TomatoLabel> labels = new ArrayList<>();
        if (store == null) {
            store = new TomatoPrefs(context);
        }
        String labelsString = store.getTomatoLabels();
        // An empty or missing saved string yields an empty list instead of a parse.
        if (!StringUtils.isEmpty(labelsString)) {
            Gson gson = new GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .disableHtmlEscaping()
                    .create();
            // The TypeToken tells Gson to build TomatoLabel elements rather than generic maps.
            labels.addAll((Collection<TomatoLabel>) gson.fromJson(labelsString, new TypeToken<List<TomatoLabel>>() {}.getType()));
        }
        return labels;
    }

    /**
     * Out-of-range indexes fall back to the first icon: icon 3 gives tomato_label_icon4, while -1
     * or 8 give tomato_label_icon1.
     */
    public static int getIconResource(int icon) {
        if (icon >= 0 && icon < labelIcons.length) {
            return labelIcons[icon];
        }
        return labelIcons[0];
    }

    public static void addLabel(Context context, TomatoLabel label) {
        if (store == null) {
            store = new TomatoPrefs(context);
        }
        List<TomatoLabel> labels = loadLabels(context);
        TomatoLabel newLabel = label;
        if (labels == null) {
            labels = new ArrayList<>();
        }
        // The new label is appended at the end; nothing checks whether its uuid is already
        // present.
        labels.add(newLabel);
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .create();
        String labelsString = gson.toJson(labels);
        store.setTomatoLabels(labelsString);
    }

    public static void saveLabels(Context context, List<TomatoLabel> labels) {
        if (store == null) {
            store = new TomatoPrefs(context);
        }
        List<TomatoLabel> list = new ArrayList<>();
        // Serializes a copy of the given list, so the stored JSON reflects the list as it was at
        // this call.
        list.addAll(labels);
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .create();
        String labelsString = gson.toJson(list);
        store.setTomatoLabels(labelsString);
    }

    public static void updateLabel(Context context, TomatoLabel label) {
        if (store == null) {
            store = new TomatoPrefs(context);
        }
        List<TomatoLabel> labels = loadLabels(context);
        TomatoLabel newLabel = label;
        if (labels == null) {
            labels = new ArrayList<>();
        }
        // Replaces only the first stored label whose non-empty uuid equals the given one; if none
        // matches, the list is written back unchanged and the label is not added.
        for (int i = 0; i < labels.size(); i++) {
            TomatoLabel cLabel = labels.get(i);
            if (!StringUtils.isEmpty(cLabel.getUuid()) && cLabel.getUuid().equals(newLabel.getUuid())) {
                labels.set(i, newLabel);
                break;
            }
        }
        Gson gson = new GsonBuilder()
                .enableComplexMapKeySerialization()
                .disableHtmlEscaping()
                .create();
        String labelsString = gson.toJson(labels);
        store.setTomatoLabels(labelsString);
    }

    /**
     * Takes minutes and returns display text only for 0, 1, 2, 5, 10, 30, 60 and 120, where 0
     * means no rest; any other value, such as 15, returns an empty string.
     */
    public static String formatDuration(int duration) {
        switch (duration) {
            case 0:
                return "不休息";
            case 1:
                return "1min";
            case 2:
                return "2min";
            case 5:
                return "5min";
            case 10:
                return "10min";
            case 30:
                return "30min";
            case 60:
                return "60min";
            case 120:
                return "120min";
            default:
                break;
        }
        return "";
    }
}

package com.miredor.alarmclock.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miredor.alarmclock.bean.TimerNote;
import com.miredor.alarmclock.tomato.TomatoUtils;

import settings.AlarmSettings;
import util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The timer presets: the label icons of TomatoUtils, and the notes kept as JSON in the timer
 * settings (the key TimerFragment fills when it takes over older notes).
 */
public class IconUtils extends TomatoUtils {
    private static final Gson gson = new GsonBuilder()
            .enableComplexMapKeySerialization()
            .disableHtmlEscaping()
            .create();

    /** Returns an empty list, never null, when nothing is stored. */
    public static List<TimerNote> getNotes(Context context) {
        List<TimerNote> notes = new ArrayList<>();
        String json = new AlarmSettings(context).getNotesJson();
        if (!StringUtils.isEmpty(json)) {
            notes.addAll((List<TimerNote>) gson.fromJson(json, new TypeToken<List<TimerNote>>() {}.getType()));
        }
        return notes;
    }

    public static void addNote(Context context, TimerNote note) {
        List<TimerNote> notes = getNotes(context);
        notes.add(note);
        saveNotes(context, notes);
    }

    /** Replaces the stored note with the same uuid. */
    public static void updateNote(Context context, TimerNote note) {
        List<TimerNote> notes = getNotes(context);
        for (int i = 0; i < notes.size(); i++) {
            if (!StringUtils.isEmpty(notes.get(i).getUuid()) && notes.get(i).getUuid().equals(note.getUuid())) {
                notes.set(i, note);
                break;
            }
        }
        saveNotes(context, notes);
    }

    public static void saveNotes(Context context, List<TimerNote> notes) {
        new AlarmSettings(context).setNotesJson(gson.toJson(notes));
    }
}

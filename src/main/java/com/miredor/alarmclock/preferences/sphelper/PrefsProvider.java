/*
 * Maps content-URI paths onto SharedPrefsStore calls: the first segment is a type or command word
 * and the second is the key. getType is used as a read and answers with the value as text rather
 * than a MIME type. query ignores its URI and arguments and returns every stored entry. The
 * provider keeps no state of its own, so onCreate has nothing to set up.
 */
package com.miredor.alarmclock.preferences.sphelper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;
import java.util.Map;

/**
 * The provider behind ProviderPrefs (authority com.miredor.alarmclock), backed by SharedPrefsStore.
 * Paths: /TYPE/KEY (getType reads the value, update writes "value", delete removes it),
 * /contain/KEY, /get_all (rows cursor_name, cursor_type, cursor_value) and /clean.
 */
public class PrefsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        List<String> path = uri.getPathSegments();
        // A one-segment path such as /clean has no key, so a read on it answers null.
        if (path.size() < 2) {
            return null;
        }
        if (path.get(0).equals("contain")) {
            // The result comes back as the text "true" or "false".
            return String.valueOf(SharedPrefsStore.contains(getContext(), path.get(1)));
        }
        // The key comes from segment 1 and the type from segment 0, so /int/volume asks the store
        // for key "volume" with type "int".
        return SharedPrefsStore.getStringOrDefault(getContext(), path.get(1), path.get(0));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"cursor_name", "cursor_type", "cursor_value"});
        for (Map.Entry<String, ?> entry : SharedPrefsStore.getAll(getContext()).entrySet()) {
            Object value = entry.getValue();
            // Any value that is not a Boolean, Integer, Long or Float, string sets included, is
            // labelled "string". Every value is sent as its String.valueOf text, so a reader has
            // to parse it by the type column.
            String type = value instanceof Boolean ? "boolean" : value instanceof Integer ? "int"
                    : value instanceof Long ? "long" : value instanceof Float ? "float" : "string";
            cursor.addRow(new Object[]{entry.getKey(), type, String.valueOf(value)});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the given URI whether or not the update wrote anything.
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        if (path.size() == 1 && path.get(0).equals("clean")) {
            SharedPrefsStore.clear(getContext());
        } else if (path.size() >= 2) {
            SharedPrefsStore.remove(getContext(), path.get(1));
        }
        // Returns 0 even after a removal, so the caller cannot tell from the count whether
        // anything was deleted.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> path = uri.getPathSegments();
        Object value = values == null ? null : values.get("value");
        // A missing "value" or a path without a key writes nothing and reports 0 rows; otherwise
        // the put is done and 1 is reported.
        if (path.size() < 2 || value == null) {
            return 0;
        }
        SharedPrefsStore.put(getContext(), path.get(1), value);
        return 1;
    }
}

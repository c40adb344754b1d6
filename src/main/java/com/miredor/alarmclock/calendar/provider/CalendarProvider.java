/*
 * Serves the calendar tables of one SQLite database through a ContentProvider. Each call takes the
 * table name from the Uri's last path segment and hands the selection, arguments and values to
 * SQLiteDatabase as given. The helper opens the database on first use and builds the tables when
 * the file is first created.
 */
package com.miredor.alarmclock.calendar.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The calendar's tables in the database ddnDatabase, at content://AUTHORITY/name/TABLE under
 * both authorities the code uses. An insert answers with a Uri that is just the new row id.
 */
public class CalendarProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    /**
     * Version 1, whose onCreate builds the schedule, schedule_alarm and schedule_share tables when
     * the database file is first created.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "ddnDatabase", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Columns with a DEFAULT (access_type, repeat_type, countdown) read 0 when an insert
            // leaves them out.
            db.execSQL("CREATE TABLE schedule (_id INTEGER PRIMARY KEY AUTOINCREMENT, allday_event INTEGER,"
                    + " check_completed INTEGER, repeat_finished INTEGER, status_busy INTEGER, description TEXT,"
                    + " location TEXT, repeat_day TEXT, repeat_month TEXT, repeat_monthday TEXT, repeat_weekno TEXT,"
                    + " repeat_yearday TEXT, title TEXT, url TEXT, access_type INTEGER DEFAULT 0, duration INTEGER,"
                    + " owner_id INTEGER, repeat_count INTEGER, repeat_frequency INTEGER, repeat_type INTEGER DEFAULT 0,"
                    + " created INTEGER, modified INTEGER, repeat_stop_time INTEGER, start_time INTEGER, sync_state TEXT,"
                    + " timezone TEXT, completed INTEGER, uuid TEXT, extension TEXT, suuid TEXT, scid INTEGER,"
                    + " countdown INTEGER DEFAULT 0, need_checked_repeat INTEGER)");
            // Links an alarm to its schedule both by schedule_id and by schedule_uuid.
            db.execSQL("CREATE TABLE schedule_alarm (_id INTEGER PRIMARY KEY AUTOINCREMENT, created INTEGER,"
                    + " modified INTEGER, sync_state TEXT, schedule_id INTEGER, user_id INTEGER, alarm_id INTEGER,"
                    + " schedule_uuid TEXT, before_minutes INTEGER, next_alarm INTEGER, schedule_time INTEGER)");
            db.execSQL("CREATE TABLE schedule_share (_id INTEGER PRIMARY KEY AUTOINCREMENT, schedule_id INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper, and the database opens on the first query or write.
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No grouping; rows come back in sortOrder, or in no set order when it is null.
        return helper.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert answers with the Uri
        // "-1".
        return Uri.parse(String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the count of rows removed, and a null selection deletes every row of the table.
        return helper.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the count of rows changed, and a null selection updates every row.
        return helper.getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }
}

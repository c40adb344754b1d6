/*
 * An SQLiteOpenHelper over one table, reached through a single instance bound to the application
 * context. Reads go through query, which builds each Birthday column by column in COLUMNS order,
 * sorted by _id. Writes go through toValues, which leaves _id to the database. getMarks checks
 * every row against each day of a range.
 */
package birthday.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.alarm.LunarCalendar;
import birthday.model.Birthday;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The birthdays and memorial days, in the database birthdaydb. A date's month is 0-based;
 * calendar_type is "S" for a solar date, "L" for a lunar one.
 */
public class BirthdayDao extends SQLiteOpenHelper {
    private static BirthdayDao instance;

    private BirthdayDao(Context context) {
        super(context, "birthdaydb", null, 1);
    }

    public static synchronized BirthdayDao getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the instance from holding on to an activity, and
            // synchronized stops two first calls from creating two helpers.
            instance = new BirthdayDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE birthday (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, month INTEGER,"
                + " day INTEGER, calendar_type TEXT, year INTEGER, ignore_year INTEGER, type INTEGER,"
                + " category INTEGER, status INTEGER, description TEXT, uuid TEXT, operator TEXT,"
                + " create_time INTEGER, update_time INTEGER, next_birthday INTEGER, alarm_time INTEGER,"
                + " reminders TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Slot n is set when the n-th day from start (slot 1 is start's day) up to end is a birthday. */
    public boolean[] getMarks(Date start, Date end) {
        Calendar day = Calendar.getInstance();
        day.setTime(start);
        // Adding each instant's zone offset turns both times into local time, so a daylight-saving
        // shift does not cut a day, and truncation then counts whole days. Example: start Mar 1
        // 00:00 and end Mar 31 23:59 give 30 full days plus a part, so days is 31.
        int days = 1 + (int) ((end.getTime() + day.getTimeZone().getOffset(end.getTime())
                - start.getTime() - day.getTimeZone().getOffset(start.getTime())) / 86400000L);
        // Slot 0 stays unused, so slot n is the n-th day.
        boolean[] marks = new boolean[days + 1];
        Cursor cursor = getReadableDatabase().query("birthday", new String[]{"month", "day", "calendar_type"},
                null, null, null, null, null);
        for (int slot = 1; slot <= days; slot++) {
            // The lunar date of the current day is built once and checked against every row.
            LunarCalendar lunar = new LunarCalendar(day);
            // The cursor is rewound for each day, so every row is tested against every day of the
            // range.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                boolean isLunar = "L".equals(cursor.getString(2));
                // A solar day is set in this year as the list sets it: Feb 29 falls on Mar 1 in a common year.
                Calendar solar = (Calendar) day.clone();
                solar.set(day.get(Calendar.YEAR), cursor.getInt(0), cursor.getInt(1));
                // A lunar row matches on lunar month and day, and never in a leap month; a solar
                // row matches on day of the year.
                if (isLunar ? cursor.getInt(0) == lunar.getLunarMonth() && cursor.getInt(1) == lunar.getLunarDay() && !lunar.isLeapMonth()
                        : solar.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
                    marks[slot] = true;
                }
            }
            day.add(Calendar.DATE, 1);
        }
        cursor.close();
        return marks;
    }

    /**
     * This order fixes the column indexes that query reads.
     */
    private static final String[] COLUMNS = {"_id", "name", "year", "month", "day", "ignore_year",
            "calendar_type", "type", "category", "status", "description", "uuid", "operator",
            "create_time", "update_time", "next_birthday", "alarm_time", "reminders"};

    public List<Birthday> getAll() {
        return query(null, null);
    }

    public Birthday getById(long id) {
        List<Birthday> found = query("_id = ?", String.valueOf(id));
        // Gives the first matching row by _id, or null when none matches; getByUuid works the same
        // way.
        return found.isEmpty() ? null : found.get(0);
    }

    public Birthday getByUuid(String uuid) {
        List<Birthday> found = query("uuid = ?", uuid);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Stores a new row and gives the birthday its id. */
    public long insert(Birthday birthday) {
        // SQLiteDatabase.insert returns -1 when the row could not be stored, and that value then
        // becomes the id.
        birthday.setId(getWritableDatabase().insert("birthday", null, toValues(birthday)));
        return birthday.getId();
    }

    public void update(Birthday birthday) {
        // Every column except _id is rewritten from the object; an id that matches no row changes
        // nothing.
        getWritableDatabase().update("birthday", toValues(birthday), "_id = ?",
                new String[]{String.valueOf(birthday.getId())});
    }

    public void delete(long id) {
        getWritableDatabase().delete("birthday", "_id = ?", new String[]{String.valueOf(id)});
    }

    private List<Birthday> query(String selection, String arg) {
        List<Birthday> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("birthday", COLUMNS, selection,
                arg == null ? null : new String[]{arg}, null, null, "_id");
        while (c.moveToNext()) {
            Birthday b = new Birthday();
            b.setId(c.getLong(0));
            b.setName(c.getString(1));
            b.setYear(c.getInt(2));
            b.setMonth(c.getInt(3));
            b.setDay(c.getInt(4));
            b.setIgnoreYear(c.getInt(5));
            b.setCalendarType(c.getString(6));
            b.setType(c.getInt(7));
            b.setCategory(c.getInt(8));
            b.setStatus(c.getInt(9));
            b.setDescription(c.getString(10));
            b.setUuid(c.getString(11));
            b.setOperator(c.getString(12));
            b.setCreateTime(c.getLong(13));
            b.setUpdateTime(c.getLong(14));
            b.setNextBirthday(c.getLong(15));
            // alarm_time holds seconds, and BirthdayAlarmReceiver reads a negative value as the
            // all-day default.
            b.setAlarmTime(c.getInt(16));
            b.setRemindersText(c.getString(17));
            list.add(b);
        }
        c.close();
        return list;
    }

    private ContentValues toValues(Birthday b) {
        // _id is never put, so insert lets AUTOINCREMENT choose it and update keeps the row's id.
        ContentValues values = new ContentValues();
        values.put("name", b.getName());
        values.put("year", b.getYear());
        values.put("month", b.getMonth());
        values.put("day", b.getDay());
        values.put("ignore_year", b.getIgnoreYear());
        values.put("calendar_type", b.getCalendarType());
        values.put("type", b.getType());
        values.put("category", b.getCategory());
        values.put("status", b.getStatus());
        values.put("description", b.getDescription());
        values.put("uuid", b.getUuid());
        values.put("operator", b.getOperator());
        values.put("create_time", b.getCreateTime());
        values.put("update_time", b.getUpdateTime());
        values.put("next_birthday", b.getNextBirthday());
        values.put("alarm_time", b.getAlarmTime());
        values.put("reminders", b.getRemindersText());
        return values;
    }
}

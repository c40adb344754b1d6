package birthday.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.alarm.LunarCalendar;

import java.util.Calendar;
import java.util.Date;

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
            instance = new BirthdayDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE birthday (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, month INTEGER,"
                + " day INTEGER, calendar_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Slot n is set when the n-th day from start (slot 1 is start's day) up to end is a birthday. */
    public boolean[] getMarks(Date start, Date end) {
        Calendar day = Calendar.getInstance();
        day.setTime(start);
        int days = 1 + (int) ((end.getTime() - start.getTime()) / 86400000L);
        boolean[] marks = new boolean[days + 1];
        Cursor cursor = getReadableDatabase().query("birthday", new String[]{"month", "day", "calendar_type"},
                null, null, null, null, null);
        for (int slot = 1; slot <= days; slot++) {
            LunarCalendar lunar = new LunarCalendar(day);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                boolean isLunar = "L".equals(cursor.getString(2));
                int month = isLunar ? lunar.getLunarMonth() : day.get(Calendar.MONTH);
                int dayOfMonth = isLunar ? lunar.getLunarDay() : day.get(Calendar.DAY_OF_MONTH);
                if (cursor.getInt(0) == month && cursor.getInt(1) == dayOfMonth && !(isLunar && lunar.isLeapMonth())) {
                    marks[slot] = true;
                }
            }
            day.add(Calendar.DATE, 1);
        }
        cursor.close();
        return marks;
    }
}

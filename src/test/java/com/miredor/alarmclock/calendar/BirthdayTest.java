/*
 * Tests birthdays and memorial days against the BirthdayDao that the screens also use, covering
 * entry through the calendar editor and the list, lunar and year-less dates, leap-day marks,
 * sorting and deleting from the list's popup menu, reminder alarms with their notification, and
 * import from contacts. Before each test AsyncTask work is made to run inline and every stored row
 * is deleted, so lists load during the call that asks for them and each test starts from an empty
 * table. Screens are opened by building the activity named in the intent the previous screen
 * recorded. The main looper is idled after clicks so that posted refreshes land before assertions.
 */
package com.miredor.alarmclock.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miredor.alarmclock.MainActivity;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.birthday.activity.BirthdayActivity;
import com.miredor.alarmclock.calendar.birthday.activity.DeleteBirthdayActivity;
import com.miredor.alarmclock.calendar.birthday.activity.ImportTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import birthday.data.BirthdayAgeCalculator;
import birthday.data.BirthdayDao;
import birthday.model.Birthday;
import prefs.ClickStat;

/** Birthdays and memorial days: the list, the editors, sorting, deleting and the reminders. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The screens read and write through this same dao, so rows inserted here show up in the lists
     * and rows saved by editors can be read back.
     */
    private final BirthdayDao dao = BirthdayDao.getInstance(context);

    @Before
    public void loadAtOnceFromAnEmptyTable() {
        // AsyncTask bodies then run on the calling thread, so a list's load finishes inside the
        // setup or click that starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Each existing row is deleted by id, so no test sees rows that another test saved.
        for (Birthday birthday : dao.getAll()) {
            dao.delete(birthday.getId());
        }
    }

    /**
     * Days are added before years are taken off. Example: inDays(10, 32) is ten days from today,
     * 32 years back, so the next birthday is ten days away and it is the 32nd.
     */
    private static Calendar inDays(int days, int yearsBack) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DATE, days);
        date.add(Calendar.YEAR, -yearsBack);
        return date;
    }

    /**
     * isBirthday true opens the birthday list and false the memorial-day list;
     * memorialDayIsListedWithItsYears shows that the two lists don't share rows.
     */
    private Activity openList(boolean birthdays) {
        Intent intent = new Intent(context, BirthdayActivity.class).putExtra("isBirthday", birthdays);
        Activity list = Robolectric.buildActivity(BirthdayActivity.class, intent).setup().get();
        // Idling after setup lets the list's posted refresh fill the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The list's add button opens the editor; a name and a date are entered. */
    private Activity addFromList(Activity list, String name, Calendar date, boolean lunar, boolean ignoreYear) {
        list.findViewById(R.id.create_birthday).performClick();
        // The list starts the editor for a result.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        enter(editor.findViewById(R.id.container), name, date, lunar, ignoreYear);
        return editor;
    }

    private static void enter(View editor, String name, Calendar date, boolean lunar, boolean ignoreYear) {
        ((EditText) editor.findViewById(R.id.name)).setText(name);
        // The date is entered through the picker dialog that the header opens, the same path a
        // user takes.
        editor.findViewById(R.id.birthday_header_right).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DATE));
        ((CheckBox) picker.findViewById(R.id.lunar_switch)).setChecked(lunar);
        ((CheckBox) picker.findViewById(R.id.ignore_year_switch)).setChecked(ignoreYear);
        // Both switches are set before ok, so the dialog hands them back together with the date.
        picker.findViewById(R.id.ok_bt).performClick();
    }

    private void save(Activity editor) {
        // title_right_text is the save action, and idling lets the save's posted follow-up run.
        editor.findViewById(R.id.title_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Each row is rendered through the adapter's getView with no recycled view, so the names are
     * what the list would show, in adapter order.
     */
    private static List<String> names(Activity list) {
        ListView view = list.findViewById(R.id.list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            names.add(text(view.getAdapter().getView(i, null, view), R.id.name));
        }
        return names;
    }

    @Test
    public void birthdayAddedFromTheCalendarIsListedWithDaysLeftAndAge() {
        // Cleared before MainActivity is built, so the activity reads the flag as already
        // launched.
        new ClickStat(context).setFirstLaunch(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((View) main.findViewById(R.id.tab_item_clock_icon).getParent()).performClick();
        // Half a second of looper time runs the delayed work the tab switch posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.findViewById(R.id.add_schedule_bt).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        AllEdit edit = Robolectric.buildActivity(AllEdit.class, intent).setup().get();
        ((ViewPager) edit.findViewById(R.id.pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View page = edit.findFragmentAt(1).getView();
        enter(page, "张三", inDays(10, 32), false, false);
        // inDays(10, 32) gives ten days left and a 32nd birthday, as the text shows.
        assertEquals("还有10天 32岁生日", text(page, R.id.birthday_left_day_content));
        save(edit);
        assertTrue(edit.isFinishing());

        // Saving from the calendar editor finishes it and starts the birthday list, so the list is
        // built from that intent.
        Intent listIntent = shadowOf(edit).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(BirthdayActivity.class, listIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView view = list.findViewById(R.id.list);
        View row = view.getAdapter().getView(0, null, view);
        assertEquals("张三", text(row, R.id.name));
        assertEquals("10天", text(row, R.id.left_days));
        assertEquals("32岁生日", text(row, R.id.age_text));
    }

    @Test
    public void lunarBirthdayWithoutYearFindsItsNextSolarDate() {
        Calendar midAutumn = Calendar.getInstance();
        // Only the date changes; the time of day stays as Calendar.getInstance gave it.
        midAutumn.set(2025, Calendar.OCTOBER, 6);
        save(addFromList(openList(true), "李四", midAutumn, true, true));
        Birthday stored = dao.getAll().get(0);
        // L marks a lunar date; year 0 because ignore-year was ticked.
        assertEquals("L", stored.getCalendarType());
        assertEquals(0, stored.getYear());
        // Months are zero-based as in Calendar, as the import test's NOVEMBER check also shows, so
        // 7 with day 15 is the fifteenth of the eighth lunar month.
        assertEquals(7, stored.getMonth());
        assertEquals(15, stored.getDay());
        Calendar now = Calendar.getInstance();
        now.set(2026, Calendar.MARCH, 1);
        // Seen from 1 March 2026, the next such lunar date falls on 25 September 2026 in the solar
        // calendar.
        Calendar next = new BirthdayAgeCalculator(context, now, stored).getNextDate();
        assertEquals(2026, next.get(Calendar.YEAR));
        assertEquals(Calendar.SEPTEMBER, next.get(Calendar.MONTH));
        assertEquals(25, next.get(Calendar.DATE));
        // On the entered day itself, with no year stored, calculate returns 0.
        assertEquals(0, new BirthdayAgeCalculator(context, midAutumn, stored).calculate());
    }

    @Test
    public void emptyNameIsRefused() {
        // A single space is refused, so the name is checked after trimming.
        Activity editor = addFromList(openList(true), " ", inDays(3, 20), false, false);
        save(editor);
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertTrue(dao.getAll().isEmpty());
    }

    /**
     * Bypasses the editor: the month is Calendar's zero-based month and the category keeps its
     * default, which the birthday list shows.
     */
    private static void addDirectly(BirthdayDao dao, String name, Calendar date) {
        Birthday birthday = new Birthday();
        birthday.setName(name);
        birthday.setYear(date.get(Calendar.YEAR));
        birthday.setMonth(date.get(Calendar.MONTH));
        birthday.setDay(date.get(Calendar.DATE));
        dao.insert(birthday);
    }

    @Test
    public void feb29BirthdayIsMarkedOnMar1InACommonYear() {
        Calendar leapDay = Calendar.getInstance();
        leapDay.set(2000, Calendar.FEBRUARY, 29);
        addDirectly(dao, "闰日", leapDay);
        Calendar from = Calendar.getInstance();
        from.set(2027, Calendar.FEBRUARY, 28);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DATE, 1);
        // Index 1 is the from-day (28 February) and index 2 is 1 March 2027. With no 29 February
        // that year, the leap-day birthday is marked on 1 March.
        boolean[] marks = dao.getMarks(from.getTime(), to.getTime());
        assertFalse(marks[1]);
        assertTrue(marks[2]);
    }

    /**
     * The popup is opened with the right button, and its listener is called with the item found by
     * the given id.
     */
    private void chooseFromMenu(Activity list, int itemId) {
        list.findViewById(R.id.right_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is invoked directly because Robolectric doesn't show the popup.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sortsByNameThenByDaysLeftAndDeletesOne() {
        addDirectly(dao, "张三", inDays(5, 20));
        addDirectly(dao, "李四", inDays(100, 20));
        addDirectly(dao, "王五", inDays(50, 20));
        Activity list = openList(true);
        // Default order is by days left: 5, 50, 100.
        assertEquals(List.of("张三", "王五", "李四"), names(list));
        // Item 4 sorts by name, and the reopened list keeps that order, so the choice is stored
        // and not only applied to the open list.
        chooseFromMenu(list, 4);
        assertEquals(List.of("李四", "王五", "张三"), names(list));
        assertEquals(List.of("李四", "王五", "张三"), names(openList(true)));
        // Item 3 returns to days-left order.
        chooseFromMenu(list, 3);
        assertEquals(List.of("张三", "王五", "李四"), names(list));

        // Item 1 starts the delete screen for a result.
        chooseFromMenu(list, 1);
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity delete = Robolectric.buildActivity(DeleteBirthdayActivity.class, intent).setup().get();
        ((ListView) delete.findViewById(R.id.list)).setItemChecked(0, true);
        delete.findViewById(R.id.ok).performClick();
        // Robolectric doesn't deliver results between built activities, so the delete screen's
        // result code is passed to the list by hand, with no data.
        shadowOf(list).receiveResult(intent, shadowOf(delete).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("王五", "李四"), names(list));
    }

    @Test
    public void memorialDayIsListedWithItsYears() {
        Activity list = openList(false);
        // inDays(1, 5): the day is tomorrow and it is the fifth anniversary.
        save(addFromList(list, "结婚纪念日", inDays(1, 5), false, false));
        ListView view = list.findViewById(R.id.list);
        View row = view.getAdapter().getView(0, null, view);
        assertEquals("明天", text(row, R.id.left_days));
        assertEquals("5周年", text(row, R.id.age_text));
        // Category 1 marks a memorial day; the birthday list then shows nothing.
        assertEquals(1, dao.getAll().get(0).getCategory());
        assertTrue(names(openList(true)).isEmpty());
    }

    @Test
    public void reminderIsSetForTheChosenDayBeforeAndNotifies() throws Exception {
        Activity editor = addFromList(openList(true), "张三", inDays(10, 30), false, false);
        // The first click switches off the same-day reminder and the second picks one day before.
        editor.findViewById(R.id.birthday_before_today).performClick();
        editor.findViewById(R.id.birthday_before_one_day).performClick();
        save(editor);
        // From today, marks[11] is ten days on, the birthday, counting index 1 as today.
        boolean[] marks = dao.getMarks(inDays(0, 0).getTime(), inDays(20, 0).getTime());
        assertTrue(marks[11]);
        assertFalse(marks[10]);
        // The reminder is due the day before the birthday at 9:00:00.000.
        Calendar alarm = inDays(9, 0);
        alarm.set(alarm.get(Calendar.YEAR), alarm.get(Calendar.MONTH), alarm.get(Calendar.DATE), 9, 0, 0);
        alarm.set(Calendar.MILLISECOND, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(alarm.getTimeInMillis(), shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs());

        // Sending the alarm's PendingIntent stands in for AlarmManager firing it, and idling lets
        // the notification be posted.
        shadowOf(alarmManager).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("张三的生日", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getString(android.app.Notification.EXTRA_TITLE));
    }

    /** The phone's contacts with their birthdays, as the contacts provider answers. */
    static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Rows follow the caller's column order as name then date: a full date, a year-less date
         * and no date.
         */
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{"赵六", "1990-05-20"});
            cursor.addRow(new Object[]{"钱七", "--11-03"});
            cursor.addRow(new Object[]{"孙八", null});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void importsTheBirthdaysOfTheContacts() {
        // Registered under the contacts authority, so the app's contact queries reach this
        // provider; the permission is granted beforehand.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity list = openList(true);
        // Item 2 starts the import screen.
        chooseFromMenu(list, 2);
        Intent intent = shadowOf(list).getNextStartedActivity();
        Activity importer = Robolectric.buildActivity(ImportTypeActivity.class, intent).setup().get();
        ((ListView) importer.findViewById(R.id.list)).setItemChecked(1, true);
        // With the type at row 1 only the year-less contact is stored, with year 0, as the checks
        // below show.
        importer.findViewById(R.id.ok).performClick();
        assertEquals(BirthdayActivity.class.getName(), shadowOf(importer).getNextStartedActivity().getComponent().getClassName());
        Birthday imported = dao.getAll().get(0);
        assertEquals(1, dao.getAll().size());
        assertEquals("钱七", imported.getName());
        assertEquals(0, imported.getYear());
        assertEquals(Calendar.NOVEMBER, imported.getMonth());
        assertEquals(3, imported.getDay());
    }
}

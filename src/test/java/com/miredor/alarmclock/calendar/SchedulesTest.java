/*
 * Tests schedules through the calendar's editor, the preview screen and the schedule list, all
 * sharing one ScheduleRepository, which the tests also use to add and read schedules. The editor
 * is AllEdit started with a start time, and saving it starts the preview. The preview's complete
 * and delete buttons raise a choice dialog that choose answers. Repeating schedules are set up in
 * 2031 through addWeekly, so their dates don't depend on today. AsyncTask work runs inline and the
 * looper is idled after saves so that stored rows and scheduled alarms can be checked at once.
 */
package com.miredor.alarmclock.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.item.ScheduleItem;
import com.miredor.alarmclock.calendar.mvp.schedulepreview.SchedulePreviewActivity;
import com.miredor.alarmclock.calendar.schedule.ScheduleAdapter;
import com.miredor.alarmclock.calendar.schedule.ScheduleActivity;
import com.miredor.alarmclock.calendar.schedule.ScheduleList;
import com.miredor.alarmclock.calendar.view.swipe2refresh.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.alarm.data.AlarmStore;
import app.alarm.data.ScheduleRepository;
import items.MissedAlarmItem;
import model.Schedule;
import util.DateUtils;

/** Schedules: the editor, the preview with its complete and delete choices. */
@RunWith(RobolectricTestRunner.class)
public class SchedulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The screens store through the same database, so what the editor saves can be read back here.
     */
    private final ScheduleRepository repository = new ScheduleRepository(context);

    @Before
    public void runTasksAtOnce() {
        // Runs AsyncTask bodies on the calling thread, so saves and loads finish before the next
        // assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Takes a one-based month. clear zeroes the seconds and milliseconds, so the result can equal
     * stored start times. Example: date(3, 10, 18) is 10 March 2031, 18:00:00.000.
     */
    private static Date date(int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2031, month - 1, day, hour, 0);
        return c.getTime();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The editor as the calendar's "+" opens it: AllEdit on its schedule page. */
    private AllEdit openEditor(long startTime) {
        // startTime sets the start the editor offers for a new schedule.
        Intent intent = new Intent(context, AllEdit.class).putExtra("startTime", startTime);
        return Robolectric.buildActivity(AllEdit.class, intent).setup().get();
    }

    private SchedulePreviewActivity openPreview(long id, Date occurrence) {
        // REPEAT_START_TIME picks which occurrence of a repeating schedule the preview acts on.
        Intent intent = new Intent(context, SchedulePreviewActivity.class).putExtra("id", id)
                .putExtra("REPEAT_START_TIME", occurrence.getTime());
        return Robolectric.buildActivity(SchedulePreviewActivity.class, intent).setup().get();
    }

    /** Picks the item of the open choice dialog and confirms it. */
    private void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position and id are the same number; the choice is set before the positive button
        // confirms it.
        dialog.getListView().performItemClick(null, item, item);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void oneOffScheduleWithTenMinuteReminderIsStoredPreviewedAndSet() {
        // A day ahead, so the reminder ten minutes before the start still lies in the future.
        AllEdit editor = openEditor(System.currentTimeMillis() + 24 * 3600000L);
        ((EditText) editor.findViewById(R.id.note_edit_text)).setText("dentist");
        editor.findViewById(R.id.alarm_layout).performClick();
        Dialog reminders = ShadowDialog.getLatestDialog();
        GridView grid = reminders.findViewById(R.id.gridview);
        // Grid item 3 is the ten-minute reminder, as the label checked below shows.
        grid.performItemClick(null, 3, 3);
        reminders.findViewById(R.id.positive_button).performClick();
        assertEquals("提前10分钟", ((TextView) editor.findViewById(R.id.alarm_text)).getText().toString());
        editor.findViewById(R.id.title_right_text).performClick();
        idle();

        List<Schedule> stored = repository.getVisibleEvents();
        assertEquals(1, stored.size());
        Schedule schedule = stored.get(0);
        assertEquals("dentist", schedule.getTitle());
        assertEquals(10, new AlarmStore().getAlarmsByScheduleId(context, schedule.getId()).get(0).getBeforeMinutes());
        // The alarm fires at the start minus ten minutes; for an 09:00 start that is 08:50.
        long alarmTime = schedule.getStartTime().getTime() - 10 * 60000L;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertEquals(alarmTime, shadowOf(alarmManager).peekNextScheduledAlarm().getTriggerAtMs());

        Intent previewIntent = shadowOf(editor).getNextStartedActivity();
        assertEquals(SchedulePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());
        SchedulePreviewActivity preview = Robolectric.buildActivity(SchedulePreviewActivity.class, previewIntent).setup().get();
        assertEquals("dentist", ((TextView) preview.findViewById(R.id.desc_text)).getText().toString());
        TextView reminderRow = preview.findViewById(R.id.alarm_desc_layout).findViewById(R.id.left_text);
        assertEquals("提前10分钟:", reminderRow.getText().toString());
    }

    @Test
    public void emptyTitleIsRefused() {
        AllEdit editor = openEditor(System.currentTimeMillis());
        ((EditText) editor.findViewById(R.id.note_edit_text)).setText("   ");
        editor.findViewById(R.id.title_right_text).performClick();
        assertEquals("日程内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(repository.getVisibleEvents().isEmpty());
        // A refused save starts no preview.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /**
     * Starts Monday 3 March 2031 at 18:00 and repeats on Mondays with repeat type 7; it is stored
     * directly, without the editor.
     */
    private long addWeekly() {
        Schedule weekly = new Schedule();
        weekly.setTitle("gym");
        weekly.setStartTime(date(3, 3, 18));
        weekly.setDuration(3600);
        weekly.setRepeatType(7);
        weekly.setRepeatDay("MON");
        return repository.addEvent(weekly);
    }

    @Test
    public void completingOneOccurrenceCompletesOnlyIt() {
        long id = addWeekly();
        openPreview(id, date(3, 10, 18)).findViewById(R.id.v_complete).performClick();
        // Choice 0 marks only this occurrence: the weeks before and after stay open, and so does
        // the schedule as a whole.
        choose(0);
        Schedule schedule = repository.getEventById(id);
        assertTrue(schedule.isCompletedOn(date(3, 10, 18)));
        assertFalse(schedule.isCompletedOn(date(3, 3, 18)));
        assertFalse(schedule.isCompletedOn(date(3, 17, 18)));
        assertFalse(schedule.isCheckCompleted());
    }

    @Test
    public void deletingThisAndLaterKeepsTheEarlierOnes() {
        long id = addWeekly();
        SchedulePreviewActivity preview = openPreview(id, date(3, 17, 18));
        preview.findViewById(R.id.tv_delete).performClick();
        // Choice 1 removes the 17 March occurrence and later ones, so March keeps 3 and 10 March,
        // with 10 March second.
        choose(1);
        assertTrue(preview.isFinishing());
        List<Schedule> march = repository.getEventsInPeriod(date(3, 1, 0), date(3, 31, 0));
        assertEquals(2, march.size());
        assertEquals(date(3, 10, 18), march.get(1).getStartTime());
    }

    @Test
    public void editingAScheduleDeletedMeanwhileClosesTheEditor() {
        long id = addWeekly();
        repository.deleteEventById(id);
        Intent intent = new Intent(context, ScheduleActivity.class).putExtra("type", "schedule").putExtra("id", id);
        // A missing schedule makes the editor finish during setup instead of opening empty.
        assertTrue(Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void weeklyScheduleShowsOnEachWeeksDayInTheList() {
        AllEdit editor = openEditor(System.currentTimeMillis());
        ((EditText) editor.findViewById(R.id.note_edit_text)).setText("swim");
        editor.findViewById(R.id.repeat_layout).performClick();
        Dialog repeats = ShadowDialog.getLatestDialog();
        ((GridView) repeats.findViewById(R.id.gridview)).performItemClick(null, 2, 2);
        repeats.findViewById(R.id.positive_button).performClick();
        editor.findViewById(R.id.title_right_text).performClick();
        idle();

        // The list loads the coming 90 days on its own when built.
        ScheduleList list = Robolectric.buildActivity(ScheduleList.class).setup().get();
        idle();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        ScheduleAdapter adapter = (ScheduleAdapter) rows.getAdapter();
        // 90 days from today: a day row and the schedule's row for each of its 13 weeks.
        assertEquals(26, adapter.getItemCount());
        // Rows alternate between a day row and the schedule's row, so items 0 and 2 are
        // consecutive weeks' day rows.
        Calendar first = ((MissedAlarmItem) adapter.getItem(0)).date;
        Calendar second = ((MissedAlarmItem) adapter.getItem(2)).date;
        assertEquals(7, DateUtils.daysBetween(first, second));
        assertEquals("swim", ((ScheduleItem) adapter.getItem(3)).getTitle());

        // A tap opens that week's occurrence in the preview.
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(SchedulePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview's intent carries the start time of the tapped occurrence, not the first one.
        assertEquals(((ScheduleItem) adapter.getItem(3)).getStartTime(), preview.getLongExtra("REPEAT_START_TIME", 0));

        // Pulling up at the bottom brings the next 90 days.
        rows.scrollToPosition(25);
        idle();
        SwipeRefreshLayout refresher = list.findViewById(R.id.refresher);
        long t = SystemClock.uptimeMillis();
        // A 300-pixel upward pull, from y 400 to 100, sent as one gesture.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            refresher.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
        // The next 90 days add another 13 weeks of day and schedule rows: 26 + 26.
        assertEquals(52, adapter.getItemCount());
    }
}

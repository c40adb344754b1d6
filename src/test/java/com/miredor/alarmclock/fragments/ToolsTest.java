/*
 * Tests the tools tab of MainActivity, which each test opens in a fresh activity. The stopwatch
 * runs on its own timer thread, so advance moves Robolectric's clock and then waits briefly in
 * real time; the countdown needs only looper time. Popups and dialogs are found through
 * Robolectric's latest-popup and latest-dialog records, and their lists are measured and laid out
 * by hand so view holders exist. Presets are read back through IconUtils and alarm choices through
 * AlarmSettings, showing what the screens stored.
 */
package com.miredor.alarmclock.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.MainActivity;
import com.miredor.alarmclock.R;
import com.miredor.alarmclock.bean.TimerNote;
import com.miredor.alarmclock.utils.IconUtils;
import com.miredor.alarmclock.view.picker.TimerPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import settings.AlarmSettings;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** The tools tab: stopwatch and countdown timer, started from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.miredor.alarmclock.fragments.ChronographFragment") // its clock reads follow Robolectric's
public class ToolsTest {
	MainActivity main;

	@Before
	public void openToolsTab() {
		main = Robolectric.setupActivity(MainActivity.class);
		((View) main.findViewById(R.id.tab_item_tool_icon).getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	<T extends Fragment> T page(Class<T> type) {
		// Returns the first attached fragment of the type; if there is none the test fails naming
		// the type.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) return type.cast(f);
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/** Lets the time pass on Robolectric's clock, then lets the fragment's timer thread tick. */
	static void advance(long millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// The 100 ms real sleep gives the fragment's thread time to post its tick, and the idle
		// that follows runs what it posted.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void stopwatchLapsPausesAndResets() throws InterruptedException {
		View root = page(ChronographFragment.class).getView();
		click(root, R.id.chronograph_start);
		advance(5000);
		assertTrue(text(root, R.id.chronograph_all_time).startsWith("00:05."));
		click(root, R.id.metering_icon);
		advance(3000);
		click(root, R.id.metering_icon);
		RecyclerView laps = root.findViewById(R.id.chronograph_record_list);
		// Measuring and laying out the list creates view holders, so positions can be looked up
		// without a window.
		laps.measure(0, 0);
		laps.layout(0, 0, 1000, 1000);
		assertEquals(2, laps.getAdapter().getItemCount());
		View newest = laps.findViewHolderForAdapterPosition(0).itemView;
		// The newest lap comes first: lap 02 taken at 8 s, three seconds after the lap at 5 s.
		assertEquals("02", text(newest, R.id.chronograph_metering_id));
		assertTrue(text(newest, R.id.chronograph_metering_time).startsWith("00:08."));
		assertTrue(text(newest, R.id.chronograph_metering_interval).startsWith("00:03."));

		// A second press of start pauses the stopwatch and shows the reset controls.
		click(root, R.id.chronograph_start);
		assertEquals(View.VISIBLE, root.findViewById(R.id.reset_layout).getVisibility());
		String paused = text(root, R.id.chronograph_all_time);
		advance(4000);
		assertEquals(paused, text(root, R.id.chronograph_all_time));
		click(root, R.id.chronograph_start);
		advance(1000);
		String resumed = text(root, R.id.chronograph_all_time);
		// the paused 4 s don't count
		assertTrue(resumed.compareTo(paused) > 0 && resumed.compareTo("00:11") < 0);

		// The stopwatch is paused before reset, clearing the time and the laps.
		click(root, R.id.chronograph_start);
		click(root, R.id.reset_icon);
		assertEquals("00:00.00", text(root, R.id.chronograph_all_time));
		assertEquals(0, laps.getAdapter().getItemCount());
	}

	/** Shows the timer page and picks a duration on its picker. */
	TimerFragment timer(int minutes, int seconds) {
		((ViewGroup) main.findViewById(R.id.tool_switch)).getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimerFragment timer = page(TimerFragment.class);
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, 0);
		time.set(Calendar.MINUTE, minutes);
		time.set(Calendar.SECOND, seconds);
		// The hour is zeroed, so the picker shows only the minutes and seconds given.
		timer.timerPicker.setTime(main, time);
		return timer;
	}

	static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The phone's default alarm ring, which the timer plays for "dudu". */
	void defaultRing() {
		// The alarm ring is registered with an hour-long length, so it is still playing when
		// checked.
		Uri ring = Uri.parse("content://media/internal/audio/media/7");
		Settings.System.putString(main.getContentResolver(), Settings.System.ALARM_ALERT, ring.toString());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, ring), new ShadowMediaPlayer.MediaInfo(3600000, 0));
	}

	View popup() {
		shadowOf(Looper.getMainLooper()).idle();
		// The looper is idled first so that a popup whose showing was posted is the latest one.
		return shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
	}

	static View row(View popup, int position) {
		RecyclerView list = popup.findViewById(R.id.recycler_view);
		// 1080 wide exactly and at most 1920 high, so the list binds its rows before one is looked
		// up.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, list.getMeasuredHeight());
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	static ListView listOf(Dialog dialog) {
		// The dialog's list is the first child of its content view.
		return (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void timerCountsDownPausesAndAtZeroRingsWithPopup() {
		defaultRing();
		TimerFragment timer = timer(1, 0);
		View root = timer.getView();
		click(root, R.id.timer_start);
		// After 30 s of a 60 s countdown the display reads 00:00:3x.
		idleFor(30);
		String left = text(root, R.id.timer_time_text);
		assertTrue(left.startsWith("00:00:3"));
		// Paused for 20 s the display doesn't change; then 31 s more makes 61 s, past zero.
		click(root, R.id.timer_start);
		idleFor(20);
		assertEquals(left, text(root, R.id.timer_time_text));
		click(root, R.id.timer_start);
		idleFor(31);

		assertTrue(timer.mediaPlayer.isPlaying());
		// The acknowledge button closes the popup and releases the player, leaving the field null.
		click(popup(), R.id.timer_Iknow_ghz);
		assertFalse(shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
		assertNull(timer.mediaPlayer);

		click(root, R.id.convenient_bt);
		assertEquals(View.VISIBLE, timer.timerPicker.getVisibility());
	}

	@Test
	public void timerUnderOneMinuteIsRefused() {
		TimerFragment timer = timer(0, 30);
		click(timer.getView(), R.id.timer_start);
		// 30 seconds is under the one-minute minimum, so the timer doesn't start.
		assertEquals("倒计时时长最小1分钟", ShadowToast.getTextOfLatestToast());
		assertFalse(timer.started);
	}

	@Test
	public void presetAddedEditedPickedAndDeleted() {
		TimerFragment timer = timer(0, 0);
		click(timer.getView(), R.id.convenient_bt);
		// Row 0 of the preset list opens the add popup.
		View presets = popup();
		click(row(presets, 0), R.id.item_layout);
		View add = popup();
		((TextView) add.findViewById(R.id.edit_label_text)).setText("Tea");
		Calendar three = Calendar.getInstance();
		three.set(Calendar.HOUR_OF_DAY, 0);
		three.set(Calendar.MINUTE, 3);
		three.set(Calendar.SECOND, 0);
		((TimerPicker) add.findViewById(R.id.timer_picker)).setTime(main, three);
		click(add, R.id.note_icon_bt);
		View icons = popup();
		// Icon row 2 is picked, and the stored preset keeps 2 as its icon.
		click(row(icons, 2), R.id.item_layout);
		click(icons, R.id.ok_bt);
		click(add, R.id.ok_bt);
		List<TimerNote> notes = IconUtils.getNotes(main);
		assertEquals(1, notes.size());
		assertEquals("00:03:00", notes.get(0).getNoteTimes());
		assertEquals(2, notes.get(0).getIcon());

		// edit_text toggles edit mode; row 1 is the preset added above, after the add row.
		click(presets, R.id.edit_text);
		click(row(presets, 1), R.id.item_layout);
		View edit = popup();
		((TextView) edit.findViewById(R.id.edit_label_text)).setText("Green tea");
		click(edit, R.id.ok_bt);
		click(presets, R.id.edit_text);
		assertEquals("Green tea", IconUtils.getNotes(main).get(0).getNoteName());

		// Outside edit mode, tapping a preset loads its time and label: 3 minutes is 180 seconds.
		click(row(presets, 1), R.id.item_layout);
		assertEquals("00:03:00", text(timer.getView(), R.id.timer_time_text));
		assertEquals("Green tea", text(timer.getView(), R.id.label_text));
		assertEquals(180, timer.totalSeconds);

		// The first click closes the presets and the second reopens them.
		click(timer.getView(), R.id.convenient_bt);
		click(timer.getView(), R.id.convenient_bt);
		presets = popup();
		click(presets, R.id.edit_text);
		// The delete icon is reached in edit mode, and edit mode is then left before reading the
		// presets.
		click(row(presets, 1), R.id.delete_icon);
		click(presets, R.id.edit_text);
		assertTrue(IconUtils.getNotes(main).isEmpty());
	}

	@Test
	public void alarmSettingsAreStoredAndUsedWhenTheTimerEnds() {
		defaultRing();
		TimerFragment timer = timer(1, 0);
		View root = timer.getView();
		click(root, R.id.alarm_bt);
		View settings = popup();
		// Turns on vibration and repetition.
		click(settings, R.id.vibrator_switch);
		click(settings, R.id.circulate_switch);
		click(settings, R.id.cycle_interval_layout);
		// Interval item 1 is one minute, as the label shows; ring item 0 stores dudu.
		shadowOf(listOf(ShadowDialog.getLatestDialog())).performItemClick(1);
		assertEquals("1分钟", text(settings, R.id.interval_time_text));
		click(settings, R.id.ring_layout);
		shadowOf(listOf(ShadowDialog.getLatestDialog())).performItemClick(0);
		click(settings, R.id.ok_bt);
		AlarmSettings stored = new AlarmSettings(main);
		assertTrue(stored.isVibrate() && stored.isCirculate());
		assertEquals(1, stored.getInterval());
		assertEquals("dudu", stored.getRingPath());

		click(root, R.id.timer_start);
		// At 61 s the one-minute timer has ended: it vibrates, rings, and the alarm text changes.
		idleFor(61);
		assertTrue(shadowOf(timer.vibrator).isVibrating());
		assertTrue(timer.mediaPlayer.isPlaying());
		assertEquals("跳过休息", text(root, R.id.alarm_text));
		// With repetition and a one-minute interval the timer is still stopped 120 s after the
		// start and running again by 122 s, with the alarm text back.
		idleFor(59);
		assertFalse(timer.started);
		idleFor(2);
		assertTrue(timer.started);
		assertEquals("提醒", text(root, R.id.alarm_text));
	}
}

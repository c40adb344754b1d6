/*
 * Drives the pomodoro screen under Robolectric: each test writes TomatoPrefs first, opens the
 * screen from MainActivity, and moves the main looper's clock forward instead of waiting in real
 * time. The checks read the activity's own fields (texts, visibility, mediaPlayer) and the shadows
 * of the vibrator and dialogs. They cover how a focus session ends, what a zero rest does, how the
 * alarm and length dialogs change the next end, and how focus labels are added and removed. The
 * shared click and find helpers idle the looper after each tap and search a dialog's view tree.
 */
package com.miredor.alarmclock.tomato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.MainActivity;
import com.miredor.alarmclock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import prefs.TomatoPrefs;

@RunWith(RobolectricTestRunner.class)
public class TomatoTest {

	/**
	 * Reaches the screen through the tomato_entry tap, the way a user would, so prefs written
	 * before open() are in place when the pomodoro screen first reads them.
	 */
	private TomatoClockActivity open() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.tomato_entry).performClick();
		return Robolectric.buildActivity(TomatoClockActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The system's default alarm ring, which the pomodoro plays for "dudu". */
	private static void defaultRing() {
		Context context = RuntimeEnvironment.getApplication();
		Uri ring = Uri.parse("content://media/internal/audio/media/7");
		Settings.System.putString(context.getContentResolver(), Settings.System.ALARM_ALERT, ring.toString());
		// Robolectric's MediaPlayer can only prepare a source that has registered info; this gives
		// the ring a length of 5000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, ring), new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	@Test
	public void focusEndsInTheRestPhaseWithTheRing() {
		new TomatoPrefs(RuntimeEnvironment.getApplication()).setFocusDuration(1);
		defaultRing();
		TomatoClockActivity tomato = open();
		assertEquals("1", tomato.timeText.getText().toString());

		click(tomato.tomatoStart);
		// With a 1-minute focus the text reads 00:31 after 30 s, and the next 31 s carry the clock
		// past the 60 s end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("00:31", tomato.tomatoTimeText.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

		assertEquals(View.VISIBLE, tomato.restBtLayout.getVisibility());
		assertEquals("开始休息", tomato.startRestBt.getText().toString());
		// 05:00 is the rest length TomatoPrefs returns when nothing is set (5 minutes).
		assertEquals("05:00", tomato.tomatoTimeText.getText().toString());
		assertTrue(tomato.mediaPlayer.isPlaying());
		assertTrue(shadowOf((Vibrator) tomato.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		click(tomato.startRestBt);
		// Starting the rest stops the ring, and the activity drops its player.
		assertNull(tomato.mediaPlayer);
	}

	@Test
	public void withoutRestTheNextFocusStartsAndPauses() {
		TomatoPrefs prefs = new TomatoPrefs(RuntimeEnvironment.getApplication());
		prefs.setFocusDuration(1);
		prefs.setRestDuration(0);
		TomatoClockActivity tomato = open();
		click(tomato.tomatoStart);
		// 70 s passes the 60 s focus; with a rest of 0 the next focus is already running, so this
		// tap pauses it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
		click(tomato.tomatoStart);
		String paused = tomato.tomatoTimeText.getText().toString();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// A paused clock still shows the same text after 10 more seconds.
		assertEquals(paused, tomato.tomatoTimeText.getText().toString());
	}

	@Test
	public void sessionLengthAndAlarmDialogsApplyToTheNextEnd() {
		defaultRing();
		TomatoClockActivity tomato = open();
		click(tomato.findViewById(R.id.alarm_bt));
		AlertDialog alarm = ShadowAlertDialog.getLatestAlertDialog();
		// The first item of the alarm dialog turns vibration off; it is on by default.
		shadowOf(alarm.getListView()).performItemClick(0);
		alarm.dismiss();
		assertFalse(new TomatoPrefs(tomato).isVibrateEnabled());

		click(tomato.editTimeLayout);
		AlertDialog time = ShadowAlertDialog.getLatestAlertDialog();
		find(time, NumberPicker.class).setValue(2);
		click(time.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("2", tomato.timeText.getText().toString());

		click(tomato.tomatoStart);
		// With the picked 2-minute focus, 61 s has not reached the end, but 123 s in all has.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(View.GONE, tomato.restBtLayout.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
		assertEquals(View.VISIBLE, tomato.restBtLayout.getVisibility());
		assertTrue(tomato.mediaPlayer.isPlaying());
		assertFalse(shadowOf((Vibrator) tomato.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}

	@Test
	public void aLabelAddedThenPickedShowsOnTheScreen() {
		TomatoClockActivity tomato = open();
		click(tomato.labelLayout);
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView labels = find(ShadowAlertDialog.getLatestAlertDialog(), RecyclerView.class);
		// Child 0 of the label list opens the add dialog, so the new label later sits at child 1.
		click(labels.getChildAt(0));

		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		find(add, EditText.class).setText("Reading");
		// The icon at child 2 is the one whose background later shows as tomato_label_icon3.
		click(find(add, RecyclerView.class).getChildAt(2));
		click(add.getButton(DialogInterface.BUTTON_POSITIVE));

		click(labels.getChildAt(1));
		assertEquals("Reading", tomato.labelText.getText().toString());
		assertEquals(R.drawable.tomato_label_icon3, shadowOf(tomato.labelIcon.getBackground()).getCreatedFromResId());
		assertEquals(1, TomatoUtils.loadLabels(tomato).size());

		click(tomato.labelLayout);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		click(list.getButton(DialogInterface.BUTTON_NEUTRAL));
		// Deleting the label that is picked resets the screen to the default title and leaves no
		// saved labels.
		click(find(list, RecyclerView.class).getChildAt(1).findViewById(R.id.delete_icon));
		assertEquals("专注标签", tomato.labelText.getText().toString());
		assertTrue(TomatoUtils.loadLabels(tomato).isEmpty());
	}

	/** Clicks, then lets the main looper run what the click posted (ButterKnife's debounce, layouts). */
	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends View> T find(AlertDialog dialog, Class<T> type) {
		return find(dialog.getWindow().getDecorView(), type);
	}

	/**
	 * Searches depth-first, checking the root before its children, and returns the first view of
	 * the type or null when there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

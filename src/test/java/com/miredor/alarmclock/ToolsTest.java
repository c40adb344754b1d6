package com.miredor.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.fragments.ChronographFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The tools tab: stopwatch and countdown timer, started from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.miredor.alarmclock.fragments") // their clock reads follow Robolectric's
public class ToolsTest {
	MainActivity main;

	@Before
	public void openToolsTab() {
		main = Robolectric.setupActivity(MainActivity.class);
		((View) main.tabToolIcon.getParent()).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	<T extends Fragment> T page(Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) return type.cast(f);
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	/** Lets the time pass on Robolectric's clock, then lets the fragment's timer thread tick. */
	static void advance(long millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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
		laps.measure(0, 0);
		laps.layout(0, 0, 1000, 1000);
		assertEquals(2, laps.getAdapter().getItemCount());
		View newest = laps.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("02", text(newest, R.id.chronograph_metering_id));
		assertTrue(text(newest, R.id.chronograph_metering_time).startsWith("00:08."));
		assertTrue(text(newest, R.id.chronograph_metering_interval).startsWith("00:03."));

		click(root, R.id.chronograph_start);
		assertEquals(View.VISIBLE, root.findViewById(R.id.reset_layout).getVisibility());
		String paused = text(root, R.id.chronograph_all_time);
		advance(4000);
		assertEquals(paused, text(root, R.id.chronograph_all_time));
		click(root, R.id.chronograph_start);
		advance(1000);
		assertTrue(text(root, R.id.chronograph_all_time).startsWith("00:09."));

		click(root, R.id.chronograph_start);
		click(root, R.id.reset_icon);
		assertEquals("00:00.00", text(root, R.id.chronograph_all_time));
		assertEquals(0, laps.getAdapter().getItemCount());
	}
}

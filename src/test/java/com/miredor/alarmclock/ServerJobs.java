package com.miredor.alarmclock;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import prefs.ClickStat;
import server.ReplacementServer;

/** Starts the replacement server and waits for the app's background threads. */
class ServerJobs {
	static ReplacementServer server() throws Exception {
		return ReplacementServer.start(new File("stubs/server"));
	}

	/** MainActivity after a later launch, once the remote config has arrived, on the given tab. */
	static MainActivity main(int tab) throws Exception {
		server();
		new ClickStat(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
		MainActivity.pendingItems = new java.util.ArrayList<>();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		await(() -> !MainActivity.pendingItems.isEmpty());
		ImageView[] icons = {main.tabAlarmClockIcon, main.tabCalendarIcon, main.tabToolIcon, main.tabSettingIcon};
		click((View) icons[tab].getParent());
		return main;
	}

	/** A tap, then the main looper runs, which also lets ButterKnife take the next tap. */
	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Fragment> T page(MainActivity main, Class<T> type) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments())
			if (type.isInstance(fragment)) return type.cast(fragment);
		throw new AssertionError(type.getSimpleName() + " is not in MainActivity");
	}

	/** Runs the main looper until done holds (a reply has arrived and been handled), 10 s at most. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			Thread.sleep(20);
		}
		fail("timed out");
	}
}

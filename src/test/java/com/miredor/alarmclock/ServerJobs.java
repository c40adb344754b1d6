package com.miredor.alarmclock;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import server.ReplacementServer;

/** Starts the replacement server and waits for the app's background threads. */
class ServerJobs {
	static ReplacementServer server() throws Exception {
		return ReplacementServer.start(new File("stubs/server"));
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

/*
 * Covers the recommended-apps list on the settings page and the download services behind it. A tap
 * on a row must lead to a start of DownLoadService carrying the download URL. The test then starts
 * that service itself, waits for the installer intent, and checks that the APK landed in the app's
 * APK folder with the served contents. A second download through the same service instance must
 * work too. Another test checks that the progress percentage is still computed when the default
 * locale writes decimals with a comma.
 */
package com.miredor.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.fragments.SettingsFragment;
import com.miredor.alarmclock.service.DownLoadManagerService;
import com.miredor.alarmclock.service.DownLoadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RecommendedAppsTest {

	@Test
	public void aTappedAppIsDownloadedToTheAppsFolderAndHandedToTheInstaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = ServerJobs.main(3);
		View settings = ServerJobs.page(main, SettingsFragment.class).getView();
		RecyclerView list = settings.findViewById(R.id.recycler_view);
		// Two rows are expected from the server's list, and waiting on the child count also waits
		// for them to be laid out.
		ServerJobs.await(() -> list.getChildCount() == 2);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rem_layout).getVisibility());
		assertEquals("便签", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

		// The system would start the services the app asks for; here the test does.
		Robolectric.buildService(DownLoadManagerService.class).create().startCommand(0, 1);
		ServerJobs.click(list.getChildAt(0));
		ServerJobs.await(() -> DownLoadService.class.getName().equals(nextServiceStarted(app)));
		Intent download = shadowOf(app).getNextStartedService();
		String url = "https://www.vendor.example/apk/notes.apk";
		assertEquals(url, download.getStringExtra("downloadUrl"));
		// The controller is kept so the second download reuses the same service instance through
		// withIntent.
		ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);

		// peek leaves the intent queued, so the getNextStartedActivity call below takes it.
		ServerJobs.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(DownLoadManagerService.findDownloadedApk(app, url));
		assertEquals(DownLoadManagerService.getApkDir(app), apk.getParentFile());
		assertEquals("A placeholder APK served by the replacement server: notes.\n",
				new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
		// The row's progress view must be hidden once the download has finished.
		assertFalse(list.getChildAt(0).findViewById(R.id.progress_view).isShown());

		// A second download after the first has finished starts too and reaches the installer.
		ServerJobs.click(list.getChildAt(1));
		ServerJobs.await(() -> DownLoadService.class.getName().equals(nextServiceStarted(app)));
		// Start id 2 follows the first start's 1, as the system numbers a second start of a
		// running service.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		ServerJobs.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
		apk = new File(DownLoadManagerService.findDownloadedApk(app, "https://www.vendor.example/apk/weather.apk"));
		assertEquals("A placeholder APK served by the replacement server: weather.\n",
				new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void progressPastAMegabyteShowsUnderACommaDecimalLocale() {
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma. Restoring the old default in finally
		// keeps the change from leaking into other tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
			service.showDownloadNotification(service);
			// The two values are 4 MiB (4194304) and 3 MiB (3145728), and the expected result of
			// 75 is 3 of 4 as a percent.
			service.updateProgress(4 << 20, 3 << 20);
			List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
			assertEquals(75, sent.get(sent.size() - 1).getIntExtra("result", 0));
		} finally {
			Locale.setDefault(locale);
		}
	}

	/** Skips the intents of other services, e.g. the download manager's own start. */
	private static String nextServiceStarted(Application app) {
		// Drops queued intents for other services until a DownLoadService intent is at the head,
		// and leaves that one queued for the caller. It returns null when none is queued yet, so
		// await can try again.
		Intent intent = shadowOf(app).peekNextStartedService();
		while (intent != null && !DownLoadService.class.getName().equals(intent.getComponent().getClassName())) {
			shadowOf(app).getNextStartedService();
			intent = shadowOf(app).peekNextStartedService();
		}
		return intent == null ? null : intent.getComponent().getClassName();
	}
}

/*
 * Exercises helper classes directly, one test each. HttpPostTask posts form data and hands the
 * reply or a failure to its callback, and FileDownloader writes a served file or leaves none.
 * ImagePicker starts a gallery pick and ClockAppLauncher starts an installed clock activity.
 * WebErrorClient shows its error view only when the page itself fails while offline, and hands
 * non-web links to an intent. Each test reads back through Robolectric shadows what the helper
 * asked the system to do, such as started activities, toasts and the network state.
 */
package com.miredor.alarmclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.view.View;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miredor.alarmclock.utils.ClockAppLauncher;
import com.miredor.alarmclock.utils.FileDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.alarm.AppConstants;
import app.alarm.HttpPostTask;
import app.alarm.ImagePicker;
import app.alarm.WebErrorClient;
import server.ReplacementServer;

/** The public helpers that nothing in the app calls yet, each through its own job. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void postTaskHandsOnTheServersReplyOrFails() throws Exception {
		ReplacementServer server = ServerJobs.server();
		Activity activity = Robolectric.setupActivity(Activity.class);
		List<String> replies = new ArrayList<>();
		HttpPostTask.Callback callback = new HttpPostTask.Callback() {
			public void onSuccess(String response) { replies.add(response); }
			public void onFailure() { replies.add(null); }
		};
		// The body is percent-encoded form data, and the next assertion expects the server's
		// stored entry to hold the decoded content.
		new HttpPostTask(activity, callback).execute(AppConstants.URL_SAVE_FEEDBACK, "content=%E5%A3%B0%E9%9F%B3%E5%B0%8F&contact=1");
		// Each callback, success or failure, adds one element to replies, so waiting on its size
		// tells when each request is done.
		ServerJobs.await(() -> replies.size() == 1);
		assertEquals("{\"code\":0,\"msg\":\"感谢您的反馈\"}", replies.get(0));
		assertEquals("声音小", server.feedback.get(server.feedback.size() - 1).get("content"));

		// A path the server has no answer for, sent through the three-argument constructor, must
		// end in onFailure, which the callback records as null.
		new HttpPostTask(activity, callback, false).execute("https://www.vendor.example/app_api/", "none");
		ServerJobs.await(() -> replies.size() == 2);
		assertNull(replies.get(1));
	}

	@Test
	public void downloaderWritesTheFileOrLeavesNone() throws Exception {
		ServerJobs.server();
		Activity activity = Robolectric.setupActivity(Activity.class);
		String dir = activity.getFilesDir() + "/apk/";
		assertTrue(FileDownloader.downloadFile(activity, "https://www.vendor.example/apk/notes.apk", dir, "notes.apk"));
		// The written file must match, byte for byte, the file under stubs/server, which is read
		// relative to the test's working directory.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/apk/notes.apk").toPath()), Files.readAllBytes(new File(dir, "notes.apk").toPath()));
		// A file the server does not have must give false and must leave no partial file in the
		// folder.
		assertFalse(FileDownloader.downloadFile(activity, "https://www.vendor.example/apk/none.apk", dir, "none.apk"));
		assertFalse(new File(dir, "none.apk").exists());
	}

	@Test
	public void imagePickerAsksTheGalleryForAnImage() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// The request code given here must come back on the started intent, so the caller's result
		// handler can tell which pick answered.
		ImagePicker.getInstance().pickImage(activity, ImagePicker.REQUEST_CODE_SECOND);
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ImagePicker.REQUEST_CODE_SECOND, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
		assertEquals("image/*", pick.intent.getType());
	}

	@Test
	public void clockLauncherOpensTheFirstInstalledClockApp() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ClockAppLauncher.startClockApp(activity);
		// With no clock activity known to the package manager, the launcher starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		ComponentName clock = new ComponentName("com.android.deskclock", "com.android.deskclock.DeskClock");
		// Registering the activity in the shadow package manager makes it resolvable, so the
		// second call finds it.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(clock);
		ClockAppLauncher.startClockApp(activity);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(clock, started.getComponent());
		// The flag is masked, so other flags on the intent do not affect the check.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void webErrorClientShowsTheErrorOfflineAndHandsPaymentLinksOn() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		WebView web = new WebView(activity);
		View error = new View(activity);
		WebErrorClient client = new WebErrorClient(activity, error, v -> { });
		// While the device is online, an error on the page through the older string-URL callback
		// must leave the error view hidden.
		client.onPageStarted(web, "https://www.appsite.example/pay.html", null);
		client.onReceivedError(web, -2, "", "https://www.appsite.example/pay.html");
		client.onPageFinished(web, "https://www.appsite.example/pay.html");
		assertEquals(View.INVISIBLE, error.getVisibility());

		// A null active network is what makes the client see the device as offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Offline, a picture that fails alone leaves the page shown.
		client.onPageStarted(web, "https://www.appsite.example/pay.html", null);
		client.onReceivedError(web, picture(), hostLookup());
		client.onPageFinished(web, "https://www.appsite.example/pay.html");
		assertEquals(View.INVISIBLE, error.getVisibility());
		// Offline, a failure of the page itself makes the error view visible once the page
		// finishes, and it raises a toast.
		client.onPageStarted(web, "https://www.appsite.example/pay.html", null);
		client.onReceivedError(web, -2, "", "https://www.appsite.example/pay.html");
		client.onPageFinished(web, "https://www.appsite.example/pay.html");
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());

		// A link with a non-web scheme is consumed (true) and becomes an ACTION_VIEW intent with
		// the same data. A plain https link returns false, so the WebView loads it itself.
		assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=1"));
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, pay.getAction());
		assertEquals("alipays://platformapi/startapp?appId=1", pay.getDataString());
		assertFalse(client.shouldOverrideUrlLoading(web, "https://www.appsite.example/next.html"));
	}

	/** A page's picture, not the page itself. */
	static WebResourceRequest picture() {
		// isForMainFrame returning false is what marks this request as a sub-resource, and the
		// other members only complete the interface.
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse("https://www.appsite.example/a.png"); }
			public boolean isForMainFrame() { return false; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
		};
	}

	static WebResourceError hostLookup() {
		// Supplies ERROR_HOST_LOOKUP for the request-based error callback, the code the WebView
		// reports when a host name cannot be resolved.
		return new WebResourceError() {
			public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
			public CharSequence getDescription() { return "host lookup"; }
		};
	}
}

/*
 * Robolectric tests open MainActivity against the replacement server through ServerJobs and follow
 * taps on the settings and tool tabs into other screens. ServerJobs.main starts the server, marks
 * the first launch as passed, waits for the remote config and selects a tab. Each test then taps
 * views and checks the started intent, the URL a WebView loaded, a stored preference or a
 * broadcast. Under Robolectric a tap only records the started intent, so the tests build the next
 * activity from that intent themselves.
 */
package com.miredor.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miredor.alarmclock.activity.FeedBackActivity;
import com.miredor.alarmclock.commonVip.MyFragment;
import com.miredor.alarmclock.fragments.RecommendFragment2;
import com.miredor.alarmclock.music.MyLikeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/** The update check, the web pages, the "my" page and the hot page, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ServerPagesTest {

	@Test
	public void updateCheckOpensTheMarketOnlyForANewerVersion() throws Exception {
		ReplacementServer server = ServerJobs.server();
		MainActivity main = ServerJobs.main(3);
		// With 7 reported as the latest version, the update check answers with the no-update
		// toast; with 8, further down, it starts an activity instead.
		server.setLatestVersion("com.miredor.alarmclock", 7);
		ServerJobs.click(main.findViewById(R.id.setting_update));
		// Polls the main looper until the no-update toast is the latest one, failing after about
		// 10 s.
		ServerJobs.await(() -> main.getString(R.string.no_update).equals(ShadowToast.getTextOfLatestToast()));

		server.setLatestVersion("com.miredor.alarmclock", 8);
		try {
			// The "my" page's own check_update button is the second way into the same check.
			ServerJobs.click(ServerJobs.page(main, MyFragment.class).getView().findViewById(R.id.check_update));
			ServerJobs.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		} finally {
			// Puts the latest version back to 7 even if the wait above times out.
			server.setLatestVersion("com.miredor.alarmclock", 7);
		}
		assertEquals("market://details?id=com.miredor.alarmclock", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void webPagesOpenInTheWebViewWithTheirUrls() throws Exception {
		MainActivity main = ServerJobs.main(3);
		View my = ServerJobs.page(main, MyFragment.class).getView();
		// Each row pairs a view on the "my" page with the URL its tap must load in the web screen.
		Object[][] rows = {
				{R.id.user_protocol, "https://www.agreement-site.example/app/userAgreement.html"},
				{R.id.privacy_policy, "https://www.appsite.example/appchanneldata/app_privacy?source=official&aidx=62_"},
				{R.id.personal_infor_layout, "https://www.appsite.example/appchanneldata/Personalinfo-collect?source=official&aidx=62_"},
				{R.id.third_party_info_layout, "https://www.appsite.example/appchanneldata/partners_info?source=official&aidx=62_"},
				{R.id.record_number_text, "https://beian.miit.gov.cn/"}};
		for (Object[] row : rows) {
			ServerJobs.click(my.findViewById((Integer) row[0]));
			Intent intent = shadowOf(main).getNextStartedActivity();
			// The web screen is built from the intent the tap recorded, so the URL comes from that
			// intent's extras.
			NewWebViewActivity page = Robolectric.buildActivity(NewWebViewActivity.class, intent).setup().get();
			assertEquals(row[1], shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		}
		// The share callback comes on the WebView's own thread; a picture that fails leaves the page shown.
		NewWebViewActivity page = Robolectric.buildActivity(NewWebViewActivity.class, new Intent(main, NewWebViewActivity.class).putExtra(NewWebViewActivity.EXTRA_URL, "https://www.appsite.example/x.html")).setup().get();
		WebView web = page.findViewById(R.id.web_view);
		// The bridge object is found by the name it was registered under; its class is not
		// imported, so showShareCallback is reached by reflection.
		Object bridge = shadowOf(web).getJavascriptInterface("AndroidWebView");
		java.lang.reflect.Method share = bridge.getClass().getMethod("showShareCallback", String.class);
		share.setAccessible(true);
		java.util.concurrent.atomic.AtomicReference<Throwable> failure = new java.util.concurrent.atomic.AtomicReference<>();
		// The callback is invoked on a separate thread, as a WebView calls its JavaScript bridge;
		// any exception, including one the method throws itself, is kept in failure.
		Thread bridgeThread = new Thread(() -> {
			try {
				share.invoke(bridge, "{}");
			} catch (Exception e) {
				failure.set(e);
			}
		});
		bridgeThread.start();
		// Joining first and then idling the main looper runs whatever the callback posted to the
		// main thread before the checks.
		bridgeThread.join();
		ShadowLooper.idleMainLooper();
		assertEquals(null, failure.get());
		// After the share callback with an empty JSON object, the title's right image is shown.
		assertEquals(View.VISIBLE, page.findViewById(R.id.img_title_right).getVisibility());
		// A failed picture load, followed by the page finishing, leaves the WebView visible and
		// the content layout hidden.
		shadowOf(web).getWebViewClient().onReceivedError(web, HelpersTest.picture(), HelpersTest.hostLookup());
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.appsite.example/x.html");
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.lay_content).getVisibility());
	}

	@Test
	public void myPageKeepsTheFirstDayAndOpensFeedbackAndMusicLists() throws Exception {
		MainActivity main = ServerJobs.main(3);
		View my = ServerJobs.page(main, MyFragment.class).getView();
		assertEquals("V1.0.6", ((TextView) my.findViewById(R.id.tv_version)).getText().toString());
		ServerJobs.click(my.findViewById(R.id.week_first_day_text));
		// Tapping the first-day text stores 1 under "first_day" and sends the first broadcast this
		// test records.
		assertEquals(1, main.getSharedPreferences("first_day", Context.MODE_PRIVATE).getInt("first_day", 0));
		Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.miredor.alarmcolck.action.firstday.change", broadcast.getAction());
		ServerJobs.click(my.findViewById(R.id.backup_layout));
		assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		ServerJobs.click(my.findViewById(R.id.my_like_item));
		assertEquals(MyLikeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void hotPageLoadsTheConfiguredUrlAndGoesBackInThePage() throws Exception {
		// Tab 2 opens the tool page, whose pager holds the hot page as its last item.
		MainActivity main = ServerJobs.main(2);
		ViewPager pager = main.findViewById(R.id.tool_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		// Idling the looper after the page change lets the pager create the hot page's fragment
		// before it is looked up.
		ShadowLooper.idleMainLooper();
		RecommendFragment2 hot = ServerJobs.page(main, RecommendFragment2.class);
		View page = hot.getView();
		WebView web = page.findViewById(R.id.web_view);
		assertEquals("https://www.appsite.example/hot/index.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, page.findViewById(R.id.toolbar).getVisibility());

		// A URL with a non-web scheme is handed to the system as a started activity carrying that
		// URL as its data.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?id=1");
		assertEquals("weixin://wap/pay?id=1", shadowOf(main).getNextStartedActivity().getDataString());
		// dispatchIntent starts the given intent from the hosting MainActivity, where the started
		// intent is recorded.
		hot.dispatchIntent(new Intent(main, FeedBackActivity.class));
		assertEquals(FeedBackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Because the WebView can go back, the back press goes back one page in it, counted once
		// by the shadow.
		shadowOf(web).setCanGoBack(true);
		main.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}
}

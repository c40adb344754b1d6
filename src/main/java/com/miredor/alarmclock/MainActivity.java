/*
 * Builds the four-tab main screen. The alarm and calendar fragments go into their containers under
 * the tags "tab0" and "tab1", or are taken back from the fragment manager after a restore, and
 * showTab switches page visibility, icon selection and show or hide of those two fragments
 * together. The tools and settings tabs each get a pager through setUpPager. A receiver forwards
 * calendar broadcasts to the calendar fragment, notification intents open the calendar tab, and a
 * background request fetches the remote config and hands it to the settings and hot pages on the
 * UI thread.
 */
package com.miredor.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miredor.alarmclock.calendar.fragment.CalendarFragment;
import com.miredor.alarmclock.commonVip.BuyMemberActivity;
import com.miredor.alarmclock.commonVip.MyFragment;
import com.miredor.alarmclock.fragments.RecommendFragment2;
import com.miredor.alarmclock.fragments.SettingsFragment;
import com.miredor.alarmclock.utils.ConfigUtils;
import com.miredor.alarmclock.utils.HttpUtils;
import com.miredor.alarmclock.utils.StatusBarUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.alarm.AppConstants;
import app.alarm.BroadcastActions;
import app.notify.HolidayNotifier;
import app.notify.WeekCalendarNotifier;
import app.alarm.ConfigEntry;
import model.BackPressHandler;

import butterknife.ButterKnife;
import calendar.adapter.FragmentListAdapter;
import com.miredor.alarmclock.fragments.AlarmClockFragment;

/**
 * The main screen: four tabs (alarms, calendar, tools, settings). The alarm and calendar tabs
 * each hold one fragment, shown and hidden with the tab; the tools and settings tabs page
 * between their fragments with the switches above their pager.
 */
public class MainActivity extends AppCompatActivity {
	LinearLayout tabLayout;
	ImageView tabAlarmClockIcon;
	ImageView tabCalendarIcon;
	ImageView tabToolIcon;
	ImageView tabSettingIcon;

	/**
	 * Parallel arrays indexed by tab number 0 to 3 (alarms, calendar, tools, settings); showTab
	 * walks both with one index.
	 */
	private View[] pages;
	private ImageView[] icons;
	/** The fragment of the alarm tab and of the calendar tab, in their containers. */
	private final Fragment[] tabFragments = new Fragment[2];
	private final List<Fragment> toolPages = new ArrayList<>();
	private final List<Fragment> settingPages = new ArrayList<>();
	/** The remote config's entries (AppConstants.getDoWhatUrl()), e.g. "adhot" and "hot". */
	public static List<ConfigEntry> pendingItems = new ArrayList<>();
	/**
	 * One instance serves as the fourth tool page, the target of back presses and the receiver of
	 * the config's hot URL.
	 */
	private final RecommendFragment2 hotPage = new RecommendFragment2();

	public interface IntentCallback {
		void handleIntent(Intent intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		pages = new View[]{findViewById(R.id.alarm_page), findViewById(R.id.calendar_page),
				findViewById(R.id.tool_page), findViewById(R.id.setting_page)};
		icons = new ImageView[]{tabAlarmClockIcon, tabCalendarIcon, tabToolIcon, tabSettingIcon};
		// Each icon's parent is the tab's click target, so the whole cell switches tabs.
		for (int i = 0; i < icons.length; i++) {
			final int tab = i;
			((View) icons[i].getParent()).setOnClickListener(v -> showTab(tab));
		}
		// Fresh fragments are made on each create, but the loop below swaps in any fragment the
		// manager restored under "tab0" or "tab1", so a recreated activity does not add a second
		// copy.
		tabFragments[0] = new AlarmClockFragment();
		tabFragments[1] = new CalendarFragment();
		int[] containers = {R.id.alarm_page, R.id.calendar_page};
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabFragments.length; i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null)
				tabFragments[i] = restored;
			else if (tabFragments[i] != null)
				transaction.add(containers[i], tabFragments[i], "tab" + i);
		}
		// Committed now so both fragments are attached before showTab(0) shows or hides them.
		transaction.commitNow();
		toolPages.add(new com.miredor.alarmclock.fragments.ChronographFragment());
		toolPages.add(new com.miredor.alarmclock.fragments.TimerFragment());
		toolPages.add(new com.miredor.alarmclock.fragments.SleepFragment());
		toolPages.add(hotPage);
		// Intents the hot page raises are started from this activity.
		hotPage.setIntentRouter(this::startActivity);
		// Switch child i opens page i: chronograph, timer, sleep, then the hot page.
		setUpPager(R.id.tool_pager, R.id.tool_switch, toolPages);
		settingPages.add(new com.miredor.alarmclock.fragments.SettingsFragment());
		settingPages.add(new MyFragment());
		setUpPager(R.id.setting_pager, R.id.setting_switch, settingPages);
		findViewById(R.id.setting_entry).setOnClickListener(v -> startActivity(new android.content.Intent(this, SettingActivity.class)));
		findViewById(R.id.vip_entry).setOnClickListener(v -> startActivity(new Intent(this, BuyMemberActivity.class)));
		findViewById(R.id.tomato_entry).setOnClickListener(v -> startActivity(new android.content.Intent(this, com.miredor.alarmclock.tomato.TomatoClockActivity.class)));
		findViewById(R.id.income_entry).setOnClickListener(v -> startActivity(new android.content.Intent(this, com.miredor.alarmclock.income.IncomeClockActivity.class)));
		findViewById(R.id.widget_entry).setOnClickListener(v -> startActivity(new Intent(this, WidgetActivity1.class)));
		// The alarm tab comes first; showNotified may then switch to the calendar.
		showTab(0);
		showNotified(getIntent());
		WeekCalendarNotifier.resetWeekNotification(this);
		HolidayNotifier.resetHolidayNotification(this);
		IntentFilter calendarChanges = new IntentFilter(BroadcastActions.SCHEDULE_UPDATE_ACTION);
		calendarChanges.addAction(BroadcastActions.BIRTHDAY_UPDATE_ACTION);
		calendarChanges.addAction(BroadcastActions.FIRST_DAY_CHANGE_ACTION);
		// Not exported, so broadcasts from other apps cannot reach it.
		registerReceiver(calendarUpdates, calendarChanges, Context.RECEIVER_NOT_EXPORTED);
		fetchConfig();
	}

	/** Schedule and birthday changes reload the calendar tab; a new first day of the week redraws it and the week strip. */
	private final BroadcastReceiver calendarUpdates = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Tab 1 holds a CalendarFragment whether it was made here or restored under "tab1".
			CalendarFragment calendar = (CalendarFragment) tabFragments[1];
			// A first-day change is passed on even when the calendar is not added; other updates
			// only reload an added calendar.
			if (BroadcastActions.FIRST_DAY_CHANGE_ACTION.equals(intent.getAction())) {
				calendar.onFirstDayChanged();
				WeekCalendarNotifier.resetWeekNotification(context);
			} else if (calendar.isAdded()) {
				calendar.onReady();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration at the end of onCreate.
		unregisterReceiver(calendarUpdates);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so later getIntent calls see this intent, not the one that first started the
		// activity.
		setIntent(intent);
		showNotified(intent);
	}

	/** The week strip (notify_week) and a festival's notification (is_from_notify) open the calendar tab. */
	private void showNotified(Intent intent) {
		if (intent.getBooleanExtra("notify_week", false) || intent.getBooleanExtra("is_from_notify", false))
			showTab(1);
	}

	/** Fills pendingItems, hands the recommended apps to the settings page and the hot page its URL. */
	private void fetchConfig() {
		Map<String, String> params = new HashMap<>();
		params.put("aidx", AppConstants.APP_ID_PREFIX);
		params.put("apkname", getPackageName());
		params.put("currentversion", String.valueOf(StatusBarUtils.getVersionCode(this)));
		// The request runs on its own thread; everything that touches fragments or pendingItems is
		// posted back to the UI thread.
		new Thread(() -> {
			try {
				String reply = HttpUtils.get(AppConstants.getDoWhatUrl(), params);
				// The reply must be a JSON object holding a "config" array; any network or parse
				// failure lands in the catch below and is only logged, leaving pendingItems and
				// the pages as they were.
				List<ConfigEntry> entries = new Gson().fromJson(new JSONObject(reply).getJSONArray("config").toString(),
						new TypeToken<List<ConfigEntry>>() {}.getType());
				runOnUiThread(() -> {
					// Replaced as a whole; being static, it stays set after this activity is gone.
					pendingItems = entries;
					for (Fragment page : settingPages)
						if (page instanceof SettingsFragment) ((SettingsFragment) page).parseRecommendations(this, reply);
					ConfigEntry hot = ConfigUtils.findEntry(pendingItems, "hot");
					// The hot page loads only when a "hot" entry exists and is enabled.
					if (hot != null && hot.enabled) hotPage.showRecommend(RecommendFragment2.TYPE_LIST, hot.path);
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

	/** The hot page goes back in its web page while it is shown. */
	@Override
	public void onBackPressed() {
		// Three checks: the hot page is attached, is the pager's current page, and the tools tab
		// is on screen.
		if (hotPage.isAdded() && hotPage.getUserVisibleHint() && pages[2].isShown()) {
			// The first visible child that handles back presses takes it; otherwise the activity
			// handles it as usual.
			for (Fragment child : hotPage.getChildFragmentManager().getFragments()) {
				if (child instanceof BackPressHandler && child.isVisible()) {
					((BackPressHandler) child).onBackPressed();
					return;
				}
			}
		}
		super.onBackPressed();
	}

	/** Hands a result on to the pages: they start their screens from this activity. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every fragment of the activity's manager gets the result, pager pages included.
		for (Fragment fragment : getSupportFragmentManager().getFragments())
			fragment.onActivityResult(requestCode, resultCode, data);
	}

	/** Child i of the switch row shows page i of the pager. */
	private void setUpPager(int pagerId, int switchId, List<Fragment> fragments) {
		ViewPager pager = findViewById(pagerId);
		// Both pagers share the activity's fragment manager with the tab fragments.
		pager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
		ViewGroup switches = findViewById(switchId);
		for (int i = 0; i < switches.getChildCount(); i++) {
			final int page = i;
			switches.getChildAt(i).setOnClickListener(v -> pager.setCurrentItem(page));
		}
	}

	void showTab(int tab) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < pages.length; i++) {
			pages[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
			icons[i].setSelected(i == tab);
			// Only the alarm and calendar tabs have a tab fragment; the tools and settings pagers
			// live inside their pages and need no show or hide.
			if (i < tabFragments.length && tabFragments[i] != null) {
				if (i == tab)
					transaction.show(tabFragments[i]);
				else
					transaction.hide(tabFragments[i]);
			}
		}
		// Allowing state loss lets a tab switch from onNewIntent commit even after the activity
		// has saved its state.
		transaction.commitNowAllowingStateLoss();
	}
}

/*
 * Drives the income clock screens under Robolectric. Each test opens the clock from the main
 * screen's entry and changes settings through the real dialogs and popups. It then checks the
 * texts the clock shows once the settings screen's result is handed back. The helpers pin the
 * local time of day by swapping the default time zone, and the After method puts that zone back;
 * every click idles the main looper so posted dialog work runs before the next step. The last two
 * tests call the working-day rules directly and check that an end time before the start is
 * refused.
 */
package com.miredor.alarmclock.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.miredor.alarmclock.MainActivity;
import com.miredor.alarmclock.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import prefs.IncomeSettings;

@RunWith(RobolectricTestRunner.class)
public class IncomeTest {
	/**
	 * Milliseconds in one hour, the unit for all time-of-day arithmetic here.
	 */
	private static final long HOUR = 3600_000L;
	/**
	 * Captured when the test instance is built, before any test moves the zone, so restoreZone can
	 * put the real one back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Makes the local time now 12:30, in the noon break of 9:00 to 18:00 with 12:00 to 13:00 off. */
	private static void halfPastTwelve() {
		at(12 * HOUR + HOUR / 2);
	}

	/** Makes the local time now the given time of day. */
	private static void at(long time) {
		// The system clock modulo a day gives the UTC time of day, and the offset is the gap to
		// the wanted time, folded into 0 to 24 hours. For example, at 20:00 UTC with 12:30 wanted,
		// (12.5 - 20 + 24) % 24 gives 16.5 hours.
		long offset = (time - System.currentTimeMillis() % (24 * HOUR) + 24 * HOUR) % (24 * HOUR);
		// Offsets over 12 hours become negative so the zone stays within a day, which turns 16.5
		// hours into -7.5 hours, and 20:00 - 7.5 gives 12:30. One day in milliseconds fits in an
		// int, and a SimpleTimeZone has no daylight saving.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > 12 * HOUR ? offset - 24 * HOUR : offset), "Test"));
	}

	private static void click(View view) {
		view.performClick();
		// Dialogs, popups and results are posted to the main looper, so this runs them before the
		// caller looks for them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static IncomeClockActivity openClock() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Robolectric records the started intent rather than launching it, so the clock is built
		// from that intent as the system would.
		main.findViewById(R.id.income_entry).performClick();
		return Robolectric.buildActivity(IncomeClockActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static IncomeSettingActivity openSettings(Activity clock) {
		click(clock.findViewById(R.id.setting_bt));
		// Peek leaves the intent queued, so a test can later take it with getNextStartedActivity
		// to deliver the settings result.
		return Robolectric.buildActivity(IncomeSettingActivity.class, shadowOf(clock).peekNextStartedActivity()).setup().get();
	}

	@Test
	public void savedSettingsGiveTodaysIncome() {
		halfPastTwelve();
		// Monthly pay is set to 800 times the days in this month, so one day is worth 800.
		int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
		IncomeClockActivity clock = openClock();
		// Nothing is configured yet, so today's income is zero.
		assertEquals("¥00.00", clock.todayIncomeText.getText().toString());

		IncomeSettingActivity settings = openSettings(clock);
		click(settings.findViewById(R.id.monthly_pay_layout));
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(pay).getView()).setText(String.valueOf(800 * days));
		click(pay.getButton(DialogInterface.BUTTON_POSITIVE));
		click(settings.findViewById(R.id.working_system_layout));
		// The fourth item of the working-system popup opens a multi-choice dialog of the seven
		// weekdays.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_layout4));
		AlertDialog custom = ShadowAlertDialog.getLatestAlertDialog();
		// Clicking each item once checks every day.
		for (int i = 0; i < 7; i++) {
			shadowOf((ListView) custom.getListView()).performItemClick(i);
		}
		click(custom.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("周日, 周一, 周二, 周三, 周四, 周五, 周六", settings.workingSystemText.getText().toString());
		click(settings.findViewById(R.id.save_bt));
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

		// Hands RESULT_OK back to the clock as the finished settings screen would; the assertions
		// after it read the clock's recomputed texts.
		shadowOf(clock).receiveResult(shadowOf(clock).getNextStartedActivity(), Activity.RESULT_OK, null);
		// 800 a day over 8 working hours; the 3 hours before the break are worked.
		assertEquals("¥300.00", clock.todayIncomeText.getText().toString());
		assertEquals("3小时", clock.workTimeText.getText().toString());
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// The month text is the full days before today plus today's 300, with no currency sign; on
		// the 15th, 800 * 14 + 300 gives "11500.00".
		assertEquals(800 * (today - 1) + 300 + ".00", clock.monthIncomeText.getText().toString());
		// At 17:00:30, 59 minutes 30 seconds are left: shown as one hour.
		at(17 * HOUR + 30_000);
		// Reloads the stored settings so the new time of day is used.
		clock.loadConfig();
		assertEquals("1小时", clock.endWorkTimeText.getText().toString());
	}

	@Test
	public void aSecondCurrencyPickedShowsItsSymbolOnTheClock() {
		// Pay is stored directly, so the pay dialog is skipped.
		new IncomeSettings(RuntimeEnvironment.getApplication()).setMonthlyPay("9000");
		IncomeClockActivity clock = openClock();
		IncomeSettingActivity settings = openSettings(clock);
		click(settings.findViewById(R.id.currency_layout));
		// Child 1 is the second currency row.
		click(((RecyclerView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(1));
		assertEquals("美元($)", settings.currencyText.getText().toString());
		click(settings.findViewById(R.id.save_bt));
		shadowOf(clock).receiveResult(shadowOf(clock).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertTrue(clock.todayIncomeText.getText().toString().startsWith("$"));

		click(openSettings(clock).findViewById(R.id.currency_layout));
		RecyclerView list = (RecyclerView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		List<String> marked = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// A row counts as chosen when its switch icon's background came from item_selector.
			if (shadowOf(list.getChildAt(i).findViewById(R.id.switch_icon).getBackground()).getCreatedFromResId() == R.drawable.item_selector)
				marked.add(((TextView) list.getChildAt(i).findViewById(R.id.label_text)).getText().toString());
		}
		assertEquals(6, list.getChildCount());
		// The row label uses full-width parentheses, unlike the settings text checked above.
		assertEquals(Arrays.asList("美元（$）"), marked);
	}

	@Test
	public void landscapeReturnsToPortraitWithTheHiddenAmounts() {
		halfPastTwelve();
		IncomeSettings stored = new IncomeSettings(RuntimeEnvironment.getApplication());
		stored.setMonthlyPay("9000");
		// Stored as configured, so the clock can be opened without visiting the settings screen.
		stored.setConfigured(true);
		IncomeClockActivity clock = openClock();
		// Tapping the eye icon hides today's amount behind asterisks.
		click(clock.findViewById(R.id.today_income_icon));
		assertEquals("******", clock.todayIncomeText.getText().toString());

		click(clock.findViewById(R.id.orientation_icon));
		Intent intent = shadowOf(clock).getNextStartedActivity();
		IncomeClockHorizontalActivity landscape = Robolectric.buildActivity(IncomeClockHorizontalActivity.class, intent).setup().get();
		assertEquals("******", landscape.todayIncomeText.getText().toString());
		// Hides the month amount in landscape, then the orientation icon finishes landscape with
		// RESULT_OK.
		click(landscape.findViewById(R.id.month_income_icon));
		click(landscape.findViewById(R.id.orientation_icon));
		assertTrue(landscape.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(landscape).getResultCode());

		// The result carries no data, yet the month amount is also hidden in portrait afterwards.
		shadowOf(clock).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals("******", clock.monthIncomeText.getText().toString());
	}

	@Test
	public void workingSystemsDecideTheWorkingDays() {
		Calendar day = Calendar.getInstance();
		// 2 March 2024 is a Saturday, and set keeps the current time of day. System 0 skips that
		// day, system 1 works it and system 2 skips it.
		day.set(2024, Calendar.MARCH, 2);
		assertFalse(IncomeCalculator.isWorkingDay(0, "", day));
		assertTrue(IncomeCalculator.isWorkingDay(1, "", day));
		assertFalse(IncomeCalculator.isWorkingDay(2, "", day));
		// The next Saturday, which system 2 works, so system 2 depends on the week.
		day.set(2024, Calendar.MARCH, 9);
		assertTrue(IncomeCalculator.isWorkingDay(2, "", day));
		day.set(2024, Calendar.MARCH, 3);
		assertFalse(IncomeCalculator.isWorkingDay(1, "", day));
		// A custom list with 周日 makes Sunday a working day.
		assertTrue(IncomeCalculator.isWorkingDay(3, "周日,周三", day));
		assertEquals("双休", IncomeCalculator.getWorkingSystemText(0, ""));
		assertEquals("周日,周三", IncomeCalculator.getWorkingSystemText(3, "周日,周三"));
	}

	@Test
	public void anEndBeforeTheStartIsRefused() {
		IncomeSettingActivity settings = openSettings(openClock());
		click(settings.findViewById(R.id.work_end_time_layout));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((TimePicker) shadowOf(picker).getView()).setCurrentHour(8);
		click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("下班时间不能在上班时间前面", ShadowToast.getTextOfLatestToast());
		// The refused pick leaves the 18:00 end time unchanged.
		assertEquals("18:00", settings.workEndTimeText.getText().toString());
	}
}

/*
 * Robolectric tests cover the launch path. SplashActivity shows a consent dialog on a first
 * launch, and either answer starts MainActivity, but only accepting clears ClickStat's
 * first-launch flag. With the flag cleared beforehand, no dialog shows and MainActivity starts at
 * once. The last test checks tab switching in MainActivity directly.
 */
package com.miredor.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import prefs.ClickStat;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchAsksConsentThenOpensMain() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Nothing is started while the consent dialog is open.
		assertNull(shadowOf(splash).getNextStartedActivity());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the accept button posted, which starts MainActivity.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(new ClickStat(splash).isFirstLaunch());
		// The splash finishes itself after handing over to MainActivity.
		assertTrue(splash.isFinishing());
	}

	@Test
	public void declineOpensMainAndAsksAgainNextTime() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Declining keeps the first-launch flag set, so the dialog is asked again on the next
		// launch.
		assertTrue(new ClickStat(splash).isFirstLaunch());
	}

	@Test
	public void laterLaunchGoesStraightToMain() {
		new ClickStat(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// With the flag cleared, no dialog is created at all.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingATabShowsItsPage() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertTrue(main.tabAlarmClockIcon.isSelected());
		assertEquals(View.VISIBLE, main.findViewById(R.id.alarm_page).getVisibility());

		((View) main.tabToolIcon.getParent()).performClick();
		assertTrue(main.tabToolIcon.isSelected());
		assertFalse(main.tabAlarmClockIcon.isSelected());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tool_page).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.alarm_page).getVisibility());
	}
}

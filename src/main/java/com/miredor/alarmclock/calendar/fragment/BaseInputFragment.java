/*
 * Base fragment for input screens: it holds the input mode constants and two flags that subclasses
 * read through getters, offers helpers that hide or show the soft keyboard through
 * InputMethodManager, and declares empty hook methods and a result callback interface that
 * subclasses and hosts override or implement.
 */
package com.miredor.alarmclock.calendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

public class BaseInputFragment extends Fragment {
	public final static int MODE_NONE = 0;
	public final static int MODE_INPUT = 1;
	public final static int MODE_SEARCH = 2;
	public final static int MODE_EDIT = 3;
	/**
	 * Starts at Integer.MIN_VALUE, outside the 0 to 3 range of the MODE constants, so
	 * getPendingMode returns a value that matches none of them until a subclass assigns one.
	 */
	protected int pendingMode = Integer.MIN_VALUE;
	protected boolean ready = false;

	public int getPendingMode() {
		return pendingMode;
	}

	/**
	 * Uses the window token of whatever view has focus in the activity; hideKeyboardFor takes the
	 * token from the given field instead, so it does not depend on focus. With HIDE_NOT_ALWAYS, a
	 * keyboard that was shown explicitly is not hidden.
	 */
	public void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				getActivity().getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void hideKeyboardFor(EditText editText) {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Waits 500 ms on a one-shot Timer before asking for the keyboard, then shows it for the view
	 * that has focus at that moment rather than for the argument.
	 */
	public void showKeyboardDelayed(final EditText searchText) {
		final Timer timer = new Timer();
		TimerTask keyboardTask = new TimerTask() {
			@Override
			public void run() {
				// Cancelling first stops the timer's thread after this single run.
				timer.cancel();
				// The fragment may have been detached during the delay, and then there is no
				// activity to take a service or focus from.
				if (getActivity() == null)
					return;

				InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
						.getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager != null) {
					inputMethodManager.showSoftInput(getActivity()
							.getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
				}
			}
		};
		timer.schedule(keyboardTask, 500);
	}

	public interface ResultCallback {
		public void onResult(int reqCode, int resultCode, String text);
	}

	public void onInputStarted() {
	}

	public void onInputFinished() {
	}

	public void onKeyboardShown() {
	}

	public void onKeyboardHidden() {
	}

	public String getTitle() {
		return null;
	}

	public String getSubtitle() {
		return null;
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent intent) {

	}

	public void onSoftInputChanged(boolean focused) {
	}

	public void onPrepare() {
	}

	public void onTextChanged2(String text) {
	}

	public void onQueryChanged(String text) {
	}

	public void onReset() {
	}

	public void onBackPressedInput() {
	}

	public void onDismissInput() {
	}

}

/*
 * Holds two strings, set once by the constructor: uui becomes the left text of an alarm row and
 * tutle the right.
 */
package com.miredor.alarmclock.calendar.mvp.schedulepreview;

public class AlarmDescItem {
	private String leftText;
	private String rightText;

	public AlarmDescItem(String uui, String tutle) {

		this.leftText = uui;
		this.rightText = tutle;

	}

	public String getRightText() {
		return rightText;
	}

	public String getLeftText() {
		return leftText;
	}

}

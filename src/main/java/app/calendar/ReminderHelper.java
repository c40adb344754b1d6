package app.calendar;

import java.util.Collections;
import java.util.List;

/**
 * Reminder offsets, in minutes before a schedule: their order and their words.
 */
public class ReminderHelper {

	/** Earliest reminder last: 0 (on time) first, then 5, 10 ... minutes before. */
	public void sortAlarms(List<Integer> alarms) {
		Collections.sort(alarms);
	}

	/** "准时", "提前10分钟", "提前1小时", "提前3天". */
	public String formatOffset(int minutes) {
		if (minutes == 0) {
			return "准时";
		}
		if (minutes % 1440 == 0) {
			return "提前" + minutes / 1440 + "天";
		}
		if (minutes % 60 == 0) {
			return "提前" + minutes / 60 + "小时";
		}
		return "提前" + minutes + "分钟";
	}
}

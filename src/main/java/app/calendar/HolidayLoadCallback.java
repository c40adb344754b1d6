package app.calendar;

import birthday.model.Birthday;
import model.Schedule;

import com.miredor.alarmclock.bean.AlarmMessage;

import java.util.List;

/**
 * ClassName:HolidayLoadCallback
 * Description: 数据加载回调
 */
public interface HolidayLoadCallback {
	/**
	 * 数据加载完成，返回加载到的各类数据
	 */
	public void onDataLoaded(List<Schedule> list, List<Birthday> days, List<AlarmMessage> messages);
	/**
	 * 开始加载
	 */
	public void onLoadStart();
	/**
	 * 加载结束
	 */
	public void onLoadFinished(boolean success);
}

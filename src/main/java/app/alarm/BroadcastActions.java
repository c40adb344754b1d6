package app.alarm;

/**
 * 广播Action常量
 */
public class BroadcastActions {

    //应用主题更新广播
    public static final String THEME_UPDATE_ACTION = "com.miredor.alarmcolck.app.theme.update";

    //下载地址广播
    public static final String DOWNLOAD_URL_ACTION = "DouDouDownloadUrl.com.miredor.alarmcolck";

    // 下载完成广播
    public static final String DOWNLOAD_COMPLETE_ACTION = "DouDouDownloadComplete.com.miredor.alarmcolck";

    // 下载失败取消广播
    public static final String DOWNLOAD_FAIL_CANCEL_ACTION = "CancelDouDouDownloadFail.com.miredor.alarmcolck";

    // 系统铃声设置改变
    public static final String SYSTEM_RING_SETTING_ACTION = "com.miredor.alarmcolck.system.ring.setting";
    // 获取系统铃声
    public static final String GET_SYSTEM_RING_ACTION = "com.miredor.alarmcolck.get.system.ring";
    // 本地铃声设置改变
    public static final String LOCAL_RING_SETTING_ACTION = "com.miredor.alarmcolck.local.ring.setting";

    // 显示节假日通知
    public static final String SHOW_HOLIDAY_NOTIFY_ACTION = "com.miredor.alarmcolck.calendar.show.holiday.notify";

    // 日程更新
    public static final String SCHEDULE_UPDATE_ACTION = "com.miredor.alarmcolck.action.schedule.update";

    // 更新生日提醒，刷新生日数据
    public static final String BIRTHDAY_UPDATE_ACTION = "com.miredor.alarmcolck.action.birthday.update";

    // 生日下次提醒
    public static final String BIRTHDAY_NEXT_ALARM_ACTION = "com.miredor.alarmcolck.action.birthday.nextalarm";

    // 生日提醒
    public static final String BIRTHDAY_ALARM_ACTION = "com.miredor.alarmcolck.action.birthday.birthdayalarm";

    // 生日错过提醒
    public static final String BIRTHDAY_MISSED_ALARM_ACTION = "com.miredor.alarmcolck.action.birthday.missedalarm";

    // 设置每周通知提醒
    public static final String SETUP_WEEK_NOTIFICATION_ACTION = "com.miredor.alarmcolck.action.SETUP_WEEK_NOTIFICATION";

    // 每周第一天改变
    public static final String FIRST_DAY_CHANGE_ACTION = "com.miredor.alarmcolck.action.firstday.change";

    // 更新天气通知
    public static final String SHOW_WEATHER_NOTIFY_ACTION = "com.miredor.alarmcolck.action.notify.show.weather";

    // 日历Date点击事件通知
    public static final String DATE_CLICK_ACTION = "com.miredor.alarmcolck.onclick.date";

    // 重启服务
    public static final String RESTART_SERVICE_ACTION = "com.miredor.alarmcolck.action.Restart_Service";

    // 节假日更新
    public static final String HOLIDAY_UPDATE_ACTION = "com.miredor.alarmcolck.action.holiday.update";

    // 获取节假日数据
    public static final String GET_HOLIDAY_DATA_ACTION = "com.miredor.alarmcolck.action.get.holiday.data";

    // 返回按钮广播
    public static final String BACK_ACTION = "com.miredor.alarmcolck.action.back";

    //闹钟主题更新
    public static final String CLOCK_THEME_UPDATE_ACTION = "com.miredor.alarmcolck.clock.theme.update";

    // 更新widget
    public static final String WIDGET_UPDATE_ACTION = "com.miredor.alarmcolck.widget.update";

    // 日历开始数据同步
    public static final String CALENDAR_START_SYNC_STATE = "com.miredor.calendar.start.synstate";
    // 日历数据同步结束
    public static final String CALENDAR_UPDATE_SYNC_STATE = "com.miredor.calendar.update.synstate";

    //TabLayout更新
    public static final String TABLAYOUT_UPDATE_ACTION = "com.miredor.alarmcolck.tablayout.update";

    //devId请求成功
    public static final String DEVID_SUCCESS_ACTION = "com.miredor.alarmcolck.devid.success";
    //闹钟数据更新
    public static final String ALARM_UPDATE_ACTION = "com.miredor.alarmcolck.alarm.update";
}

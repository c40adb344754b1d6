package prefs;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.miredor.alarmclock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The clock's switches on the settings screen: the time alarm (a chime notification at each full
 * hour, with the alarm sound), the 24-hour system and the date for the time it shows. refresh()
 * sets the alarm of the next full hour while the chime is on and cancels it when off.
 */
public class ClockNotifier {
	private static final int CHIME_ID = 7001;
	private final Context context;
	private final SharedPreferences sp;

	public ClockNotifier(Context context) {
		this.context = context.getApplicationContext();
		sp = context.getSharedPreferences("clock_notifier", Context.MODE_PRIVATE);
	}

	public boolean isHourlySysEnabled() {
		return sp.getBoolean("hourly_sys", true);
	}

	public void setHourlySysEnabled(boolean enabled) {
		sp.edit().putBoolean("hourly_sys", enabled).apply();
	}

	public boolean isShowDateEnabled() {
		return sp.getBoolean("show_date", true);
	}

	public void setShowDateEnabled(boolean enabled) {
		sp.edit().putBoolean("show_date", enabled).apply();
	}

	public boolean isTimeAlarmEnabled() {
		return sp.getBoolean("time_alarm", false);
	}

	public void setTimeAlarmEnabled(boolean enabled) {
		sp.edit().putBoolean("time_alarm", enabled).apply();
		refresh();
	}

	public void refresh() {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent chime = PendingIntent.getBroadcast(context, CHIME_ID, new Intent(context, ChimeReceiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		if (!isTimeAlarmEnabled()) {
			alarmManager.cancel(chime);
			return;
		}
		Calendar next = Calendar.getInstance();
		next.add(Calendar.HOUR_OF_DAY, 1);
		next.set(Calendar.MINUTE, 0);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), chime);
	}

	/** The chime: the time, and the date when shown, in a notification; then the next hour's. */
	public static class ChimeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ClockNotifier notifier = new ClockNotifier(context);
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= 26) {
				manager.createNotificationChannel(new NotificationChannel("clock_chime", "整点报时", NotificationManager.IMPORTANCE_DEFAULT));
			}
			Date now = new Date();
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "clock_chime")
					.setSmallIcon(R.mipmap.logo)
					.setContentTitle(new SimpleDateFormat(notifier.isHourlySysEnabled() ? "HH:mm" : "h:mm a").format(now))
					.setDefaults(NotificationCompat.DEFAULT_SOUND)
					.setAutoCancel(true);
			if (notifier.isShowDateEnabled()) {
				builder.setContentText(new SimpleDateFormat("yyyy-MM-dd EEEE").format(now));
			}
			manager.notify(CHIME_ID, builder.build());
			notifier.refresh();
		}
	}
}

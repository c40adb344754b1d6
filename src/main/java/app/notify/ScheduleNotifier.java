/*
 * Shows a heads-up reminder for one schedule event. showNotification builds through
 * buildNotification and posts under the reminder's id cast to int. buildNotification loads the
 * event and derives the start text from ScheduleCalendarAlarm.describeTime. It also picks the
 * sound from RingtoneStore or the default alarm tone, and on API 26 and up creates a channel tied
 * to that sound. When no event is found it returns null and nothing is posted.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.miredor.alarmclock.R;
import com.miredor.alarmclock.calendar.WidgetActivity;
import com.miredor.alarmclock.calendar.mvp.calendaralarm.ScheduleCalendarAlarm;

import app.alarm.data.Reminder;
import app.alarm.data.ScheduleRepository;
import app.data.ScheduleBuilder;
import prefs.RingtoneStore;
import util.StringUtils;

import java.io.File;

public class ScheduleNotifier {
    /**
     * cancelNotification removes only a notification posted under this fixed id; showNotification
     * posts under reminder ids.
     */
    public final static int notifyId=48412;

    private static  String title="";

    public static void cancelNotification(Context context) {
        NotificationManager mNotificationMgr =
                (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationMgr != null) {
            mNotificationMgr.cancel(notifyId);
        }
    }

    public static void showNotification(Context context, Reminder reminder) {
        NotificationManager mNotificationMgr =
                (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = ScheduleNotifier.buildNotification(context, reminder);

        if (notification != null && mNotificationMgr != null) {
            // The long id is cast to int, keeping its low 32 bits; each reminder gets its own
            // notification, and the same value is its tap intent's request code.
            mNotificationMgr.notify((int) reminder.getId(), notification);
        }

    }



    public static Notification buildNotification(Context context,Reminder reminder) {
        ScheduleRepository scheduleRepository=new ScheduleRepository(context);

        // The reminder points at its event by schedule id; with no stored event, null is returned
        // before any view is built.
        model.Schedule schedule=scheduleRepository.getEventById(reminder.getScheduleId());

        if(schedule==null){
            return null;
        }

        String scheduleTitle="";
        // A missing or empty title is replaced by the no_content string.
        if(schedule!=null&&!StringUtils.isEmpty(schedule.getTitle())){
            scheduleTitle=schedule.getTitle();
        }else{
            scheduleTitle=context.getResources().getString(R.string.no_content);
        }

        // describeTime takes a ScheduleBuilder, filled from the reminder's date, ids, minutes and
        // remark and marked enabled.
        ScheduleBuilder scheduleBuilder=new ScheduleBuilder();
        scheduleBuilder.setDate(reminder.getDate());
        scheduleBuilder.setId(reminder.getId());
        scheduleBuilder.setScheduleId(reminder.getScheduleId());
        scheduleBuilder.setMinutes(reminder.getMinutes());
        scheduleBuilder.setEnabled(true);

        scheduleBuilder.setRemark(reminder.getRemark());



        // describeTime must return at least two comma-separated parts. The second becomes the
        // start text; fewer parts throw ArrayIndexOutOfBoundsException.
        String timeString= ScheduleCalendarAlarm.describeTime(context,scheduleBuilder,schedule);

        String[] times=timeString.split(",");

        // Example: a time string "A,B" gives content "B开始"; any parts after the second are
        // dropped.
        String content=times[1]+"开始";

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.schedule_alarm_notify_layout);

        remoteViews.setTextViewText(R.id.schedule_text,scheduleTitle);

        remoteViews.setTextViewText(R.id.des,content);

        Intent clickIntent=new Intent();
        clickIntent.setClass(context, WidgetActivity.class);
        clickIntent.putExtra("widget",true);
        clickIntent.putExtra("scheduleId",reminder.getScheduleId());
        clickIntent.putExtra("itemType",3);

        clickIntent.setAction("android.intent.action.MAIN");
        clickIntent.addCategory("android.intent.category.LAUNCHER");
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The request code is the reminder id, so different reminders keep separate pending
        // intents and FLAG_UPDATE_CURRENT refreshes only the same reminder's extras.
        PendingIntent clickPendingIntent =
                PendingIntent.getActivity(
                        context,
                        (int) reminder.getId(),
                        clickIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.notify_id, clickPendingIntent);

        if(!StringUtils.isEmpty(scheduleTitle)){
            title=scheduleTitle;
        }else{
            title=context.getResources().getString(R.string.app_name1);
        }


        // Pattern in milliseconds: wait 0, vibrate 100, pause 1000.
        long[] vibrate = {0, 100, 1000};


        RingtoneStore ringtoneStore=new RingtoneStore(context);
        String path=ringtoneStore.getRingtonePath();
        Uri defUri=Uri.fromFile(new File(path));
        if(defUri==null||defUri.toString().equals("file:///")||path.equals("dudu")){
            defUri = RingtoneManager.getDefaultUri(
                    RingtoneManager.TYPE_ALARM);
        }

        // On API 26 and up, the channel's importance and sound govern alerting instead of the
        // priority and sound set below, and a channel keeps them once created: each ring has its
        // own channel, which sounds it.
        String channelId = "schedule_ring:" + defUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(channelId, "日程提醒", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(defUri, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            //创建通知渠道
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder=new NotificationCompat.Builder(context, channelId);
        // High priority, the call category and a full-screen intent make this a heads-up alert. No
        // content intent is set: a tap reaches WidgetActivity through the notify_id view's click
        // intent, and the full-screen intent uses the same pending intent.
        builder.setContent(remoteViews).setTicker(title).setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH).setCategory(Notification.CATEGORY_CALL)
                .setOngoing(false)
                .setVibrate(vibrate)
                .setSound(defUri)
                .setFullScreenIntent(clickPendingIntent, true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
                .setSmallIcon(R.mipmap.logo);
        Notification notification = builder.build();
        // Assigning flags replaces the builder's flags with auto-cancel alone; the vibrate field
        // is then set directly to the same pattern.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.vibrate = vibrate;
        return notification;
    }

}

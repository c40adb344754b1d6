/*
 * Public fields pairing a Notification with its RemoteViews and a timestamp.
 */
package app.alarm;

import android.app.Notification;
import android.widget.RemoteViews;

public class NotificationHolder {
    public Notification notification;
    public long timestamp;
    public RemoteViews remoteViews;
}

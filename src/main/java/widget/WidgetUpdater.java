package widget;

import android.content.Context;
import android.content.Intent;

import app.alarm.BroadcastActions;

/**
 * Tells the app that the birthdays changed: the screens that show them reload, a widget update is
 * announced, and the birthday reminders are set again.
 */
public class WidgetUpdater {

    public void update(Context context) {
        for (String action : new String[]{BroadcastActions.BIRTHDAY_UPDATE_ACTION,
                BroadcastActions.WIDGET_UPDATE_ACTION, BroadcastActions.BIRTHDAY_NEXT_ALARM_ACTION}) {
            context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
        }
    }
}

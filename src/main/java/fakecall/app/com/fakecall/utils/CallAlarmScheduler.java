/*
 * Schedules and handles the alarms of fake calls and messages, and records what a fake call leaves
 * behind on the phone. setAlarm registers an exact RTC_WAKEUP broadcast to AlarmReceiver that
 * carries the item's JSON. When that alarm fires, schedule either starts FakeCallActivity with the
 * JSON or, while the call-running flag in the shared preferences is set, arms the same
 * PendingIntent again a little later. alarmIntent keys every PendingIntent on the item id, so a
 * retry or a re-save replaces the item's alarm rather than adding a second one. addCallLog and
 * showMissedCallNotification add the call log row and the missed-call notification.
 */
package fakecall.app.com.fakecall.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.CallLog;
import android.support.v4.app.NotificationCompat;

import fakecall.app.com.fakecall.activity.FakeCallActivity;
import fakecall.app.com.fakecall.broadcast.AlarmReceiver;
import fakecall.app.com.fakecall.model.ModelFake;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.v2.R;

public class CallAlarmScheduler {

    /**
     * How much later a call rings again when another call is on screen.
     */
    private static final long RETRY_DELAY = 30000;

    /**
     * Notification channel for missed calls. On Android O and later the channel is created before
     * every notification, and creating a channel that already exists does not add a second one.
     */
    private static final String CHANNEL_ID = "missed_calls";

    /**
     * Runs when a call's alarm fires: shows the call, or, while another call is on screen, sets
     * its alarm again a little later.
     */
    public static void schedule(Context context, SharedPreferences prefs, ModelFakeCall call, AlarmManager alarmManager) {
        // The flag lives in the preferences and is set through CallHelper.setCallActive. While it
        // stays true, every firing pushes this call back again, which is why CallHelper.init
        // resets it at start.
        if (CallHelper.isCallActive(prefs)) {
            // set is inexact, unlike setExact in setAlarm. For example, an alarm firing while
            // another call is on screen rings again no earlier than 30 000 ms later.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_DELAY,
                    alarmIntent(context, call));
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an activity, for example
        // the receiver's context.
        context.startActivity(new Intent(context, FakeCallActivity.class)
                .putExtra("key_type_alarm", call.toJson())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Sets the item's alarm: at its time AlarmReceiver gets the item's JSON. An edited item
     * replaces its own alarm.
     */
    public static void setAlarm(Context context, ModelFake item) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // item.time is an absolute wall-clock time in milliseconds. A time already in the past
        // makes the alarm fire at once.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, item.time, alarmIntent(context, item));
    }

    /**
     * Builds the broadcast for an item. The request code is the item id cast to int, which keeps
     * only its low 32 bits. FLAG_UPDATE_CURRENT puts the new extras into an existing matching
     * PendingIntent, so the alarm always carries the latest JSON.
     */
    private static PendingIntent alarmIntent(Context context, ModelFake item) {
        Intent intent = new Intent(context, AlarmReceiver.class)
                .setAction(context.getPackageName())
                .putExtra("key_type_alarm", item.toJson());
        return PendingIntent.getBroadcast(context, (int) item.id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Inserts one call log row dated now. duration is in seconds and type is a CallLog.Calls type.
     * NEW = 1 makes the row count as not yet seen.
     */
    public static void addCallLog(ContentResolver resolver, String number, int duration, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.NEW, 1);
        resolver.insert(CallLog.Calls.CONTENT_URI, values);
    }

    public static void showMissedCallNotification(Context context, String name, String number) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.missed_call), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The notification id is number.hashCode(), so repeated missed calls from the same number
        // replace one notification instead of stacking. A null number throws here.
        manager.notify(number.hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_missed_call)
                .setContentTitle(context.getString(R.string.missed_call))
                .setContentText(name + " " + number)
                .setAutoCancel(true)
                .build());
    }
}

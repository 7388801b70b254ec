/*
 * Receives a broadcast with a JSON fake item and dispatches it like AlarmReceiver, but with two
 * guards. Nothing is done while the stored "key_status_call_running" flag is true, or when the
 * "key_package" extra differs from this app's package. A call item is rescheduled through
 * CallAlarmScheduler. A message item is sent through MessageSender, which later calls
 * onBitmapLoaded with the attachment image, and that callback writes the SMS from the stored
 * message.
 */
package fakecall.app.com.fakecall.broadcast;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import fakecall.app.com.fakecall.loader.BitmapLoader;
import fakecall.app.com.fakecall.customview.ToastUtils;
import fakecall.app.com.fakecall.utils.CallAlarmScheduler;
import fakecall.app.com.fakecall.utils.DebugLog;
import fakecall.app.com.fakecall.utils.MessageSender;
import fakecall.app.com.fakecall.utils.SmsWriter;
import fakecall.app.com.fakecall.model.ModelFake;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.model.ModelFakeMessage;
import fakecall.app.com.fakecall.v2.R;

import java.io.ByteArrayOutputStream;

public class HandlerKillAppReceiver extends BroadcastReceiver implements BitmapLoader.OnBitmapLoadedListener {

    private Context context;

    private AlarmManager alarmManager;
    private ModelFakeMessage smsMessage;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SharedPreferences preferences = context.getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);
        // The flag defaults to false, so a missing preference never blocks handling.
        boolean isCallRunning = preferences.getBoolean("key_status_call_running", false);
        // Here the package name is compared against an extra rather than the action, so the sender
        // must put its package under "key_package".
        if (intent != null && !isCallRunning && intent.getStringExtra("key_package").equals(context.getPackageName())) {
            String itemJson = intent.getStringExtra(ModelFake.KEY_JSON_FAKE);
            // The type is detected by a substring test on the JSON text. Anything without the call
            // marker is treated as a message.
            if (itemJson.contains("type_alarm_call")) {
                CallAlarmScheduler.schedule(context, preferences, ModelFakeCall.fromJson(itemJson), alarmManager);
            } else {
                // Kept in a field so that the asynchronous onBitmapLoaded can read number, content
                // and posFolder after this method returns.
                smsMessage = ModelFakeMessage.fromJson(itemJson);
                // An empty string is passed when "packagee_sms" was never saved.
                MessageSender.send(context, smsMessage, this, preferences.getString("packagee_sms", ""));
                DebugLog.log("FLOODDDD hna messs  ");
            }
        } else {
            DebugLog.log("FLOODDDD hna messs asasas  ");
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        DebugLog.log("FLOODDDD FILEATT " + bitmap);
        // A null bitmap means the image could not be loaded, so only an error toast is shown and
        // no SMS is written.
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                    stream);
            SmsWriter.writeSms(context, smsMessage.number, "1"
                    , System.currentTimeMillis(), "", smsMessage.content, MessageSender.FOLDERS[smsMessage.posFolder], stream.toByteArray());
        } else {
            ToastUtils.show(context, context.getString(R.string.error_image));
        }
    }
}

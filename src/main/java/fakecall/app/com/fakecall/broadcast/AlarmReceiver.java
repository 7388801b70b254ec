/*
 * Handles a scheduled broadcast carrying a JSON fake item and either reschedules a fake call or
 * sends a fake message. A call payload goes to CallAlarmScheduler together with the app
 * preferences and the AlarmManager. A message payload goes to MessageSender, with this receiver as
 * the bitmap callback. onReceive must run first, because onBitmapLoaded reads the context and
 * message it stores in fields.
 */
package fakecall.app.com.fakecall.broadcast;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.gson.Gson;

import fakecall.app.com.fakecall.loader.BitmapLoader;
import fakecall.app.com.fakecall.customview.ToastUtils;
import fakecall.app.com.fakecall.utils.CallAlarmScheduler;
import fakecall.app.com.fakecall.utils.MessageSender;
import fakecall.app.com.fakecall.utils.SmsWriter;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.model.ModelFakeMessage;
import fakecall.app.com.fakecall.v2.R;

import java.io.ByteArrayOutputStream;

public class AlarmReceiver extends BroadcastReceiver implements BitmapLoader.OnBitmapLoadedListener {

    private Context context;
    private ModelFakeMessage smsMessage;
    private String itemJson;
    private ModelFakeCall callModel;

    private AlarmManager alarmManager;
    private SharedPreferences preferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("xxx", "ccc");
        // A null intent or a null action is rejected before equals runs. Broadcasts whose action
        // is not this app's package name are ignored.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(context.getPackageName())) {

            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Stored in a field because onBitmapLoaded has no context parameter, yet it needs one
            // to write the SMS or show the error toast.
            this.context = context;

            preferences = context.getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);

            // The extra is read as a Serializable and cast, so the sender must put a String under
            // this key.
            itemJson = (String) intent.getSerializableExtra("key_type_alarm");

            Gson gson = new Gson();

            // The payload type is chosen by a substring test on the raw JSON: any text containing
            // the call marker is parsed as a call, and everything else as a message.
            if (itemJson.contains("type_alarm_call")) {
                callModel = gson.fromJson(itemJson, ModelFakeCall.class);
                CallAlarmScheduler.schedule(this.context, preferences, callModel, alarmManager);
            } else {
                Log.e("xxx", "ccc1111");
                smsMessage = gson.fromJson(itemJson, ModelFakeMessage.class);

                MessageSender.send(context, smsMessage, this, preferences.getString("packagee_sms", ""));
            }
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                    stream);
            // PNG is lossless, so the quality value 100 has no effect. posFolder indexes
            // MessageSender.FOLDERS and must lie within that array's bounds.
            SmsWriter.writeSms(context, smsMessage.number, "1"
                    , System.currentTimeMillis(), "", smsMessage.content, MessageSender.FOLDERS[smsMessage.posFolder], stream.toByteArray());
        } else {
            ToastUtils.show(context, context.getString(R.string.error_image));
        }
    }
}

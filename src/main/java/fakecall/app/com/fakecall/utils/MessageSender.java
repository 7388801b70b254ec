/*
 * Saves a composed fake message into the phone's store. Text-only messages go straight to
 * SmsWriter. Messages with a picture go through a BitmapLoader, whose listener finishes the write.
 * In both cases the default-SMS role is offered back to the saved package when this app holds it.
 */
package fakecall.app.com.fakecall.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import fakecall.app.com.fakecall.loader.BitmapLoader;
import fakecall.app.com.fakecall.model.ModelFakeMessage;

public class MessageSender {

    /**
     * The SMS boxes that a message can land in, indexed by a message's posFolder.
     */
    public static final String[] FOLDERS = {"inbox", "sent", "draft", "outbox"};

    /**
     * Writes the message into the phone's message store. A message with an image is written by
     * the listener once the image is loaded. Afterwards the default SMS app kept when the message
     * was saved gets its role back, if this app holds it.
     */
    public static void send(Context context, ModelFakeMessage message, BitmapLoader.OnBitmapLoadedListener listener, String defaultSmsPackage) {
        if (message.image == null || message.image.isEmpty()) {
            SmsWriter.writeSms(context, message.number, "1", System.currentTimeMillis(), "",
                    message.content, FOLDERS[message.posFolder], null);
        } else {
            BitmapLoader loader = new BitmapLoader(context, message.image, BitmapLoader.TYPE_FILE_ATTACH);
            loader.setListener(listener);
            // execute returns at once, so the role check below runs before the message with an
            // image is written.
            loader.execute();
        }
        // On Android 4.4 and later only the default SMS app can write to the store, so this app
        // holds the role while writing. The system dialog started here offers the role back to the
        // package that was saved.
        if (defaultSmsPackage != null && !defaultSmsPackage.isEmpty()
                && context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context))) {
            context.startActivity(new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)
                    .putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, defaultSmsPackage)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

/*
 * Checks that a scheduled fake message is written to the phone's message stores when its alarm
 * fires or the kill broadcast delivers it. Text alone becomes an SMS in the folder chosen by
 * posFolder, and text with an image becomes an MMS. NATIVE graphics mode lets png() files be
 * decoded for real, which the MMS and BitmapUtils tests depend on.
 */
package fakecall.app.com.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Telephony;

import fakecall.app.com.fakecall.broadcast.HandlerKillAppReceiver;
import fakecall.app.com.fakecall.model.ModelFake;
import fakecall.app.com.fakecall.model.ModelFakeMessage;
import fakecall.app.com.fakecall.utils.BitmapUtils;
import fakecall.app.com.fakecall.v2.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.List;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageFlowTest extends AppTestSupport {

    private static ModelFakeMessage message(int posFolder, String image) {
        ModelFakeMessage message = new ModelFakeMessage();
        message.id = 9;
        message.number = "555-0202";
        message.content = "See you at noon";
        message.posFolder = posFolder;
        message.image = image;
        return message;
    }

    @Test
    public void textMessageLandsInItsFolderFromEitherReceiver() {
        // Folder 0 lands in the inbox and folder 1, delivered through the receiver, in sent; an
        // empty image string counts as no image, so both stay SMS.
        fireAlarm(message(0, null));
        new HandlerKillAppReceiver().onReceive(app, new Intent()
                .putExtra("key_package", app.getPackageName())
                .putExtra(ModelFake.KEY_JSON_FAKE, message(1, "").toJson()));

        List<ContentValues> inbox = written(Uri.parse("content://sms/inbox"));
        assertEquals(1, inbox.size());
        assertEquals("555-0202", inbox.get(0).getAsString(Telephony.Sms.ADDRESS));
        assertEquals("See you at noon", inbox.get(0).getAsString(Telephony.Sms.BODY));
        assertEquals(1, written(Uri.parse("content://sms/sent")).size());
        assertTrue(written(Telephony.Mms.CONTENT_URI).isEmpty());
    }

    @Test
    public void messageWithAnImageIsAnMmsWithTextAndImageParts() throws IOException {
        fireAlarm(message(0, png(40, 30)));

        // The MMS rows come in order: the message with its box, then the address, the text part
        // and the image part.
        List<ContentValues> mms = written(Telephony.Mms.CONTENT_URI);
        assertEquals(Telephony.Mms.MESSAGE_BOX_INBOX, (int) mms.get(0).getAsInteger(Telephony.Mms.MESSAGE_BOX));
        assertEquals("555-0202", mms.get(1).getAsString(Telephony.Mms.Addr.ADDRESS));
        assertEquals("See you at noon", mms.get(2).getAsString(Telephony.Mms.Part.TEXT));
        assertEquals("image/png", mms.get(3).getAsString(Telephony.Mms.Part.CONTENT_TYPE));
        assertTrue(written(Uri.parse("content://sms/")).isEmpty());
    }

    @Test
    public void unreadableImageShowsTheErrorAndWritesNothing() {
        // An image path that does not exist shows the error toast and writes neither an MMS nor an
        // SMS.
        fireAlarm(message(0, new File(app.getCacheDir(), "gone.png").getPath()));

        assertEquals(app.getString(R.string.error_image), ShadowToast.getTextOfLatestToast());
        assertTrue(written(Telephony.Mms.CONTENT_URI).isEmpty());
        assertTrue(written(Uri.parse("content://sms/")).isEmpty());
    }

    @Test
    public void scaledBitmapStaysWithinItsBound() throws IOException {
        // A 1000x500 image bounded by 300 scales by 0.3 to 300x150, keeping its 2:1 ratio. A 40x30
        // image already within the bound is not enlarged, and a missing file gives null.
        Bitmap wide = BitmapUtils.loadScaledBitmap(png(1000, 500), 300);
        assertEquals(300, wide.getWidth());
        assertEquals(150, wide.getHeight());
        Bitmap small = BitmapUtils.loadScaledBitmap(png(40, 30), 300);
        assertEquals(40, small.getWidth());
        assertNull(BitmapUtils.loadScaledBitmap(new File(app.getCacheDir(), "gone.png").getPath(), 300));
    }
}

package fakecall.app.com.fakecall.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Writes fake messages into the phone's message store (the Telephony provider).
 */
public class SmsWriter {

    /**
     * Without image bytes, an SMS in the given folder of MessageSender.FOLDERS; with them, an MMS
     * in the same box, with the address, a text part and an image part.
     */
    public static void writeSms(Context context, String address, String read, long date, String subject, String body, String folder, byte[] imageBytes) {
        ContentResolver resolver = context.getContentResolver();
        // A null imageBytes is the only thing that chooses SMS over MMS. An empty array still
        // produces an MMS.
        if (imageBytes == null) {
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, address);
            values.put(Telephony.Sms.READ, read);
            values.put(Telephony.Sms.DATE, date);
            values.put(Telephony.Sms.SUBJECT, subject);
            values.put(Telephony.Sms.BODY, body);
            // folder is appended to the Uri unchanged. The SMS date stays in milliseconds.
            resolver.insert(Uri.parse("content://sms/" + folder), values);
            return;
        }
        // the boxes are numbered as the folders: inbox 1, sent 2, draft 3, outbox 4
        int box = Arrays.asList(MessageSender.FOLDERS).indexOf(folder) + 1;
        ContentValues values = new ContentValues();
        values.put(Telephony.Mms.MESSAGE_BOX, box);
        values.put(Telephony.Mms.READ, read);
        // The MMS table keeps dates in seconds. For example, 90 500 ms becomes 90.
        values.put(Telephony.Mms.DATE, date / 1000);
        values.put(Telephony.Mms.SUBJECT, subject);
        // The multipart/related type marks the message as a multi-part MMS that holds the parts
        // inserted below.
        values.put(Telephony.Mms.CONTENT_TYPE, "application/vnd.wap.multipart.related");
        // The inbox gets 132 and every other box gets 128. A folder not in FOLDERS gives indexOf
        // -1, so box 0, and is treated like the sent side.
        values.put(Telephony.Mms.MESSAGE_TYPE, box == Telephony.Mms.MESSAGE_BOX_INBOX ? 132 : 128);
        // The insert returns the new message's Uri. Its last segment is the id that the addr and
        // part rows refer to, and a null result throws on the next line.
        Uri mms = resolver.insert(Telephony.Mms.CONTENT_URI, values);
        String id = mms.getLastPathSegment();

        ContentValues addr = new ContentValues();
        addr.put(Telephony.Mms.Addr.ADDRESS, address);
        // 137: the sender of a received message, 151: the receiver of a sent one
        addr.put(Telephony.Mms.Addr.TYPE, box == Telephony.Mms.MESSAGE_BOX_INBOX ? 137 : 151);
        // 106 is the IANA charset number for UTF-8.
        addr.put(Telephony.Mms.Addr.CHARSET, 106);
        // The address row goes under the message's own addr sub-Uri.
        resolver.insert(Uri.parse("content://mms/" + id + "/addr"), addr);

        Uri partsUri = Uri.parse("content://mms/" + id + "/part");
        ContentValues text = new ContentValues();
        // Each part names its message through MSG_ID as well as being inserted under that
        // message's part Uri.
        text.put(Telephony.Mms.Part.MSG_ID, id);
        text.put(Telephony.Mms.Part.CONTENT_TYPE, "text/plain");
        text.put(Telephony.Mms.Part.CONTENT_ID, "<text>");
        text.put(Telephony.Mms.Part.TEXT, body);
        resolver.insert(partsUri, text);

        ContentValues image = new ContentValues();
        image.put(Telephony.Mms.Part.MSG_ID, id);
        image.put(Telephony.Mms.Part.CONTENT_TYPE, "image/png");
        image.put(Telephony.Mms.Part.CONTENT_ID, "<image>");
        image.put(Telephony.Mms.Part.NAME, "image.png");
        // The part row is inserted first so that its returned Uri can be opened for writing. The
        // bytes are written as given, whatever their real format.
        Uri imagePart = resolver.insert(partsUri, image);
        try (OutputStream out = resolver.openOutputStream(imagePart)) {
            out.write(imageBytes);
        } catch (IOException e) {
            DebugLog.log("MMS image " + e);
        }
    }
}

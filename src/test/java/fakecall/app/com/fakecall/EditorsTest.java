/*
 * Exercises the home screen's editors: the new-call and new-message forms on the pager, editing a
 * saved history entry, and choosing a voice file. Each test fills a form through its views and
 * saves it, then fires the scheduled alarm and checks the history, preferences and provider rows
 * it produced. Two ContentProvider classes serve fixed rows for the media authority. They are
 * registered per test with Robolectric.setupContentProvider, so the pickers read them instead of a
 * device store.
 */
package fakecall.app.com.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import fakecall.app.com.fakecall.activity.FakeCallActivity;
import fakecall.app.com.fakecall.activity.MainActivity;
import fakecall.app.com.fakecall.fragment.CallFragment;
import fakecall.app.com.fakecall.fragment.incoming.screens.SamsungS4CallFragment;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.model.ModelFakeMessage;
import fakecall.app.com.fakecall.utils.AppUtils;
import fakecall.app.com.fakecall.v2.R;
import fakecall.app.com.fakecall.voicecall.VoiceCallFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.ArrayList;

public class EditorsTest extends AppTestSupport {

    /**
     * The device's media store, holding two audio files.
     */
    public static class AudioFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Row values fill the caller's projection by position, so they line up only with a
            // five-column projection in this order. The voice test picks the second row.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Hello", 2048, 65000, 0, "/sdcard/hello.mp3"});
            cursor.addRow(new Object[]{"Office", 4096, 0, 1700000000, "/sdcard/office.mp3"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Read-only: it gives no MIME type, inserts return null, and deletes and updates
            // change 0 rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The device's media store, whose pictures are files at one path.
     */
    public static class ImageFiles extends AudioFiles {
        /**
         * Set by the test before the provider is registered; it is static because Robolectric
         * constructs the provider itself.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Any query gets this single one-column row whatever the URI or selection, so the
            // picked id 301 always resolves to path.
            cursor.addRow(new Object[]{path});
            return cursor;
        }
    }

    /**
     * Switches the home pager to a tab and settles before reading that page's view. The tests use
     * tab 0 for the call form, 1 for history and 2 for the message form.
     */
    private static View page(MainActivity activity, int index) {
        CallFragment home = (CallFragment) shown(activity);
        ((ViewPager) home.getView().findViewById(R.id.view_pager)).setCurrentItem(index);
        settle();
        return home.getPageFragment(index).getView();
    }

    private static void type(View form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    @Test
    public void newCallRingsWithTheFieldsEntered() {
        // Spinner position 9 picks the SamsungS4CallFragment screen asserted below.
        View form = page(startMain(), 0);
        type(form, R.id.etNameCall, "Dave");
        type(form, R.id.etNumberCall, "555-0303");
        ((CheckBox) form.findViewById(R.id.cbVibrate)).setChecked(true);
        ((Spinner) form.findViewById(R.id.spInterface)).setSelection(9);
        form.findViewById(R.id.btnSaveCall).performClick();
        settle();

        // Saving adds one history item and persists it under key_history in the shared
        // preferences.
        assertEquals(1, AppUtils.historyItems.size());
        assertTrue(prefs.getString("key_history", "").contains("Dave"));
        // The call rings only through the scheduled alarm, so the form's fields must travel with
        // that alarm.
        FakeCallActivity call = startCall(fireScheduledAlarm());
        assertTrue(call.getFakeCall().vibrate);
        assertTrue(shown(call) instanceof SamsungS4CallFragment);
        assertEquals("555-0303", ((TextView) shown(call).getView().findViewById(R.id.tvPhoneCall)).getText().toString());
    }

    @Test
    public void editingAHistoryCallChangesThatEntryAndItsAlarmOnly() {
        // Two calls are saved a minute ahead, each scheduling an alarm; historyItems is then
        // emptied, so the activity has to load them back.
        for (String name : new String[]{"Alice", "Bob"}) {
            ModelFakeCall call = new ModelFakeCall();
            call.name = name;
            call.time = System.currentTimeMillis() + 60000;
            AppUtils.saveItem(app, call, -1);
        }
        AppUtils.historyItems = new ArrayList<>();
        MainActivity activity = startMain();
        page(activity, 1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.listHistory);
        // Row 1 is the second saved call; tapping it opens its editor as the shown fragment.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        View form = shown(activity).getView();
        type(form, R.id.etNameCall, "Erin");
        form.findViewById(R.id.btnSaveCall).performClick();
        settle();

        // Saving the edit returns to the home tabs.
        assertTrue(shown(activity) instanceof CallFragment);
        AppUtils.loadHistory(app);
        assertEquals("Alice", ((ModelFakeCall) AppUtils.historyItems.get(0)).name);
        assertEquals("Erin", ((ModelFakeCall) AppUtils.historyItems.get(1)).name);
        // Still exactly two alarms: the edit replaced the edited call's alarm instead of adding a
        // third.
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    @Test
    public void newMessageArrivesInItsFolder() {
        View form = page(startMain(), 2);
        type(form, R.id.etNumberMessage, "555-0404");
        type(form, R.id.etContentMessage, "Call me back");
        ((Spinner) form.findViewById(R.id.spFolder)).setSelection(2);
        form.findViewById(R.id.btnSaveMessage).performClick();
        settle();
        // Nothing reaches the SMS provider until the scheduled alarm fires.
        fireScheduledAlarm();

        ContentValues sms = written(Uri.parse("content://sms/draft")).get(0);
        assertEquals("555-0404", sms.getAsString(Telephony.Sms.ADDRESS));
        assertEquals("Call me back", sms.getAsString(Telephony.Sms.BODY));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picturePickedFromTheMediaStoreArrivesInTheMms() throws IOException {
        // The image file is made before the provider is registered, so ImageFiles.path already
        // holds it when the picker queries.
        ImageFiles.path = png(40, 30);
        Robolectric.setupContentProvider(ImageFiles.class, "media");
        MainActivity activity = startMain();
        View form = page(activity, 2);
        form.findViewById(R.id.ivImageMessage).performClick();
        // The image view starts an ACTION_PICK for external images. The result hands back an id
        // under that URI, and ImageFiles resolves it to its one path.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(pick.getData(), 301)));
        type(form, R.id.etNumberMessage, "555-0505");
        form.findViewById(R.id.btnSaveMessage).performClick();
        settle();
        fireScheduledAlarm();

        // The stored message keeps the file path, not the content URI.
        assertEquals(ImageFiles.path, ((ModelFakeMessage) AppUtils.historyItems.get(0)).image);
        // MMS rows 1 and 3 are the address and the image part, in the order the message flow
        // writes them.
        assertEquals("555-0505", written(Telephony.Mms.CONTENT_URI).get(1).getAsString(Telephony.Mms.Addr.ADDRESS));
        assertEquals("image/png", written(Telephony.Mms.CONTENT_URI).get(3).getAsString(Telephony.Mms.Part.CONTENT_TYPE));
    }

    @Test
    public void voiceIsChosenFromTheDevicesAudioFilesOrTurnedOff() {
        // The voice list shows the provider's two rows; position 1 picks the second.
        Robolectric.setupContentProvider(AudioFiles.class, "media");
        MainActivity activity = startMain();
        View form = page(activity, 0);
        TextView voice = (TextView) form.findViewById(R.id.tvVoice);
        voice.performClick();
        settle();
        View chooser = shown(activity).getView();
        RecyclerView list = (RecyclerView) chooser.findViewById(R.id.listVoice);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        chooser.findViewById(R.id.ivSaveVoice).performClick();
        settle();
        // Saving stores the file's name and path in preferences and shows the name on the form.
        assertEquals("Office", prefs.getString("key_name_voice", ""));
        assertEquals("/sdcard/office.mp3", prefs.getString("key_path_voice", ""));
        assertEquals("Office", voice.getText().toString());
        assertTrue(shown(activity) instanceof CallFragment);

        // Reopening the chooser and pressing ivSound turns the voice off: the path preference and
        // the label both become the none string, not empty.
        voice.performClick();
        settle();
        assertTrue(shown(activity) instanceof VoiceCallFragment);
        shown(activity).getView().findViewById(R.id.ivSound).performClick();
        settle();
        assertEquals(app.getString(R.string.none), prefs.getString("key_path_voice", ""));
        assertEquals(app.getString(R.string.none), voice.getText().toString());
    }
}

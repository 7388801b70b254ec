/*
 * Runs the app in one of two ways inside Robolectric: it either builds MainActivity with an
 * optional stored history and tab, or schedules a saved item's alarm, fires it and builds
 * whichever activity that alarm started. Both ways drain the main looper with settle before
 * anything on the screen is read. The run then reports the latest toast, walks the visible views
 * for their texts and draws the whole window into a PNG. When the alarm starts no activity, only
 * the console lines are written.
 */
package fakecall.app.com.fakecall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fakecall.app.com.fakecall.activity.FakeCallActivity;
import fakecall.app.com.fakecall.activity.MainActivity;
import fakecall.app.com.fakecall.model.ModelFake;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.model.ModelFakeMessage;
import fakecall.app.com.fakecall.utils.CallAlarmScheduler;
import fakecall.app.com.fakecall.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

/**
 * The start command: runs the app in Robolectric as a phone would, prints the texts on the screen
 * and writes a picture of it to target/screen.png. Without -Dlaunch.file it starts MainActivity,
 * with the history in -Dlaunch.history (a JSON array of items) and on the tab -Dlaunch.tab (0 to 2);
 * with a file holding a call's or a message's JSON it sets that item's alarm and fires it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // background loading runs in the caller's thread, so it is done before the screen is read
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With these granted, the app's permission checks for storage and contacts pass without a
        // dialog, so screens that read files or contacts can load.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        // An empty value, the default, selects the MainActivity path.
        String file = System.getProperty("launch.file", "");
        Activity shown;
        if (file.isEmpty()) {
            String history = System.getProperty("launch.history", "");
            if (!history.isEmpty()) {
                // a history saved before: the JSON array that the app keeps under "key_history"
                app.getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE).edit().putString("key_history",
                        new String(Files.readAllBytes(Paths.get(history)), StandardCharsets.UTF_8)).commit();
            }
            // setup() takes the activity through create, start, resume and visible, so its views
            // exist before the tab is switched.
            shown = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Work that the activity posted while starting runs before the pager is touched.
            settle();
            ((ViewPager) shown.findViewById(R.id.view_pager)).setCurrentItem(Integer.getInteger("launch.tab", 0));
        } else {
            String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            // This uses the same rule as AppUtils.loadHistory: JSON containing the call type
            // string is read as a call, and anything else as a message.
            ModelFake item = json.contains("type_alarm_call") ? ModelFakeCall.fromJson(json) : ModelFakeMessage.fromJson(json);
            // an alarm that is due already rings a minute from now
            item.time = Math.max(item.time, System.currentTimeMillis() + 60000);
            // The app's own scheduler sets the alarm, so the shadow AlarmManager holds it and the
            // next line can fire it at once instead of waiting.
            CallAlarmScheduler.setAlarm(app, item);
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            System.out.println("alarm set for " + new Date(item.time) + ", fired now");
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            settle();
            Intent started = shadowOf(app).getNextStartedActivity();
            // The intent the alarm started is passed to the build, so FakeCallActivity gets the
            // same extras it would get on a device.
            shown = started == null ? null : Robolectric.buildActivity(FakeCallActivity.class, started).setup().get();
            // Each insert the app made through the content resolver is printed with its Uri and
            // values.
            for (InsertStatement insert : shadowOf(app.getContentResolver()).getInsertStatements()) {
                System.out.println("written: " + insert.getUri() + " " + insert.getContentValues());
            }
        }
        // A second drain lets work posted by the newly built screen run before the toast is read
        // and the views are walked.
        settle();
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (shown == null) {
            return;
        }
        // The decor view is the whole window; with the configured 360 by 640 dp at xhdpi, two
        // pixels per dp, it is 720 by 1280 pixels.
        View screen = shown.getWindow().getDecorView();
        System.out.println("screen: " + shown.getClass().getSimpleName());
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode is what makes this draw produce real pixels.
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // For PNG the quality argument has no effect, because the format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/screen.png");
    }

    /**
     * Lets the main looper run until nothing is left to do.
     */
    private static void settle() {
        // Each idle() runs only the tasks due at that moment, and tasks they post wait for the
        // next pass, so 50 passes cover chains of posted work up to 50 steps deep.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Prints every non-empty text depth-first in child order; a view that is GONE or INVISIBLE is
     * skipped together with all of its children.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

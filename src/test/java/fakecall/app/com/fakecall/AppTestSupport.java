/*
 * Base for the Robolectric tests. Before each test it fetches the application and its preferences,
 * empties the shared history list and makes AsyncTasks run inline. Its helpers start screens, set
 * and fire alarms the way the phone would, and read back rows written to content providers. Each
 * helper that drives the app ends with settle, so posted work has finished before a test checks
 * results.
 */
package fakecall.app.com.fakecall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import fakecall.app.com.fakecall.activity.FakeCallActivity;
import fakecall.app.com.fakecall.activity.MainActivity;
import fakecall.app.com.fakecall.model.ModelFake;
import fakecall.app.com.fakecall.utils.AppUtils;
import fakecall.app.com.fakecall.utils.CallAlarmScheduler;
import fakecall.app.com.fakecall.v2.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests share: the app, its preferences, and the ways the phone drives it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void resetApp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);
        // historyItems is static, so without this reset one test's items would leak into the next.
        AppUtils.historyItems = new ArrayList<>();
        // Background tasks run in the caller's thread, so a slow machine gives the same order.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Runs the main looper, with its frames, until nothing is left to do.
     */
    protected static void settle() {
        // Forty steps of 1 ms move the clock 40 ms forward. Work posted with a longer delay stays
        // pending.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    protected MainActivity startMain() {
        // Granted before the activity starts, so permission checks at startup pass without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
        // setup drives the activity through create, start, resume and becoming visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Sets the item's alarm as the app does and lets it fire: the activity that it started, if any.
     */
    protected Intent fireAlarm(ModelFake item) {
        CallAlarmScheduler.setAlarm(app, item);
        return fireScheduledAlarm();
    }

    protected Intent fireScheduledAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires whichever alarm is due next. If other alarms are pending, that need not be the one
        // just set.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        settle();
        // getNextStartedActivity also removes the intent from the queue, so a second call returns
        // the following one or null.
        return shadowOf(app).getNextStartedActivity();
    }

    protected FakeCallActivity startCall(Intent intent) {
        // Taking the intent that fireAlarm returned gives the call screen the same extras it gets
        // on a device.
        FakeCallActivity activity = Robolectric.buildActivity(FakeCallActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    protected static Fragment shown(FragmentActivity activity) {
        // The fragment now in the main container, which is the one FragmentUtils.addFragment added
        // last.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container_call);
    }

    /**
     * A picture file of the given size; its path.
     */
    protected String png(int width, int height) throws IOException {
        // Always the same file, so a second call overwrites the first picture.
        File file = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * The rows written to a content Uri (with anything after it), in order.
     */
    protected static List<ContentValues> written(Uri uri) {
        List<ContentValues> rows = new ArrayList<>();
        // Every insert the shadow resolver has recorded during this test, in order.
        for (ShadowContentResolver.InsertStatement insert : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
            if (insert.getUri().toString().startsWith(uri.toString())) {
                rows.add(insert.getContentValues());
            }
        }
        return rows;
    }
}

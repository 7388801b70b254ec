/*
 * Drives a scheduled fake call from its alarm through the ringing screen to its end, checking
 * which screens show, the call-active flag and what reaches the call log. Each test builds a call
 * with call(), rings it through fireAlarm and startCall, then answers it, ends it or waits on the
 * main looper's clock. Hang-up and call duration follow that clock, so time is advanced with
 * idleFor rather than real waiting. SCREENS pairs each interface position with the fragments
 * expected before and after answering, so it must grow with the interface list.
 */
package fakecall.app.com.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import fakecall.app.com.fakecall.activity.FakeCallActivity;
import fakecall.app.com.fakecall.broadcast.HandlerKillAppReceiver;
import fakecall.app.com.fakecall.model.ModelFake;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.utils.CallHelper;
import fakecall.app.com.fakecall.v2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CallFlowTest extends AppTestSupport {

    /**
     * Each posInterface: the incoming screen, then the in-call screen that answering opens.
     */
    private static final String[][] SCREENS = {
            {"LayoutCall60", "CallStyle60"}, {"LayoutCallXiaomi60", "CallStyleXiaomi60"},
            {"LayoutCallGs5", "CallStyleGs5"}, {"LayoutCallGs6", "CallStyleGs6"},
            {"LayoutCallGs7", "CallStyleGs6"}, {"LayoutCallGs8", "CallStyleGs8"},
            {"LayoutCallAsus", "CallStyleAsus"}, {"LayoutCallIphone10", "CallStyleIphone10"},
            {"LayoutCallLgG2", "CallStyleLgG2"}, {"SamsungS4CallFragment", "CallStyleGs4"},
            {"SsNote4CallFragment", "CallStyleNote4"}, {"MotoGCallFragment", "CallStyleMotoG"}};

    /**
     * Builds the one call every test rings; only posInterface varies, so the name and number
     * asserted on screen always come from here.
     */
    private static ModelFakeCall call(int posInterface) {
        ModelFakeCall call = new ModelFakeCall();
        call.id = 5;
        call.name = "Alice";
        call.number = "555-0101";
        call.vibrate = true;
        call.posInterface = posInterface;
        return call;
    }

    /**
     * Fires the alarm for the call and starts the activity from the intent that firing returns.
     */
    private FakeCallActivity ring(int posInterface) {
        return startCall(fireAlarm(call(posInterface)));
    }

    /**
     * Reads a TextView's text by id; throws if the screen has no view with that id or it is not a
     * TextView.
     */
    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Answers as a user would: a click on the answer area, or on the touch screens a release over
     * the answer area at the right.
     */
    private static void answer(FakeCallActivity activity) {
        View screen = shown(activity).getView();
        View answer = screen.findViewById(R.id.flAnswer);
        // Screens with an flAnswer view answer by click; the others have no such view, so
        // findViewById returns null and the touch path is taken.
        if (answer != null) {
            answer.performClick();
        } else {
            View surface = screen.findViewById(R.id.viewAndroidVersion6);
            long now = SystemClock.uptimeMillis();
            // A single ACTION_UP near the right edge, at x = width - 5 and y = 10, with down time
            // and event time both now; on a 1080-wide surface that is x = 1075.
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, surface.getWidth() - 5, 10, 0));
        }
        // Settled before returning, since callers read the in-call screen with shown() right away.
        settle();
    }

    @Test
    public void alarmRingsAnsweredCallAndEndingLogsIt() {
        // Position 2 is the LayoutCallGs5 row of SCREENS.
        FakeCallActivity activity = ring(2);
        View screen = shown(activity).getView();
        assertEquals("LayoutCallGs5", shown(activity).getClass().getSimpleName());
        assertEquals("Alice", text(screen, R.id.tvNameCall));
        assertEquals("555-0101", text(screen, R.id.tvPhoneCall));
        // The call counts as active from the moment it rings, not only once it is answered.
        assertTrue(CallHelper.isCallActive(prefs));

        answer(activity);
        Fragment inCall = shown(activity);
        assertEquals("CallStyleGs5", inCall.getClass().getSimpleName());
        assertEquals("Alice", text(inCall.getView(), R.id.tvNameCall));
        // Twelve seconds of looper time pass while the call is up, and the logged duration below
        // must be exactly 12, so duration follows the looper clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        inCall.getView().findViewById(R.id.ivEndCall).performClick();

        // Ending one answered call writes exactly one call-log row, of incoming type rather than
        // missed.
        assertEquals(1, written(CallLog.Calls.CONTENT_URI).size());
        assertEquals(CallLog.Calls.INCOMING_TYPE, (int) written(CallLog.Calls.CONTENT_URI).get(0).getAsInteger(CallLog.Calls.TYPE));
        assertEquals(12, (int) written(CallLog.Calls.CONTENT_URI).get(0).getAsInteger(CallLog.Calls.DURATION));
        assertTrue(activity.isFinishing());
        assertFalse(CallHelper.isCallActive(prefs));
    }

    @Test
    public void everyStyleOpensItsScreenAndAnswersIntoItsInCallScreen() {
        // Rings, answers and ends a call for every position in turn. Ending each call before the
        // next clears the call-active flag, which fireAlarm checks (see the active-call test).
        for (int pos = 0; pos < CallHelper.interfaceImages.length; pos++) {
            FakeCallActivity activity = ring(pos);
            assertEquals(SCREENS[pos][0], shown(activity).getClass().getSimpleName());
            assertEquals("Alice", text(shown(activity).getView(), R.id.tvNameCall));
            answer(activity);
            assertEquals(SCREENS[pos][1], shown(activity).getClass().getSimpleName());
            shown(activity).getView().findViewById(R.id.ivEndCall).performClick();
        }
    }

    /**
     * A missed call writes a MISSED_TYPE row, posts exactly one notification, finishes the
     * activity and clears the call-active flag; only the first call-log row is read.
     */
    private void assertMissedCall(FakeCallActivity activity) {
        assertEquals(CallLog.Calls.MISSED_TYPE, (int) written(CallLog.Calls.CONTENT_URI).get(0).getAsInteger(CallLog.Calls.TYPE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(activity.isFinishing());
        assertFalse(CallHelper.isCallActive(prefs));
    }

    @Test
    public void endingTheIncomingScreenIsAMissedCall() {
        // Position 3 has an flEndCall on its incoming screen; ending there before answering counts
        // as missed.
        FakeCallActivity activity = ring(3);
        shown(activity).getView().findViewById(R.id.flEndCall).performClick();
        assertMissedCall(activity);
    }

    @Test
    public void unansweredCallHangsUpAfterAMinute() {
        FakeCallActivity activity = ring(0);
        // At 59 s the call still rings, and after 2 s more (61 s in all) it has hung up as missed,
        // so the timeout falls after 59 s and no later than 61 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertMissedCall(activity);
    }

    @Test
    public void aCallScreenClosedBeforeItsMinuteLogsNoMissedCall() {
        // Positions 9 and up only. Each activity is torn down at once, then the looper runs 70 s,
        // past the one-minute timeout, which must not log anything for a destroyed screen.
        for (int pos = 9; pos < CallHelper.interfaceImages.length; pos++) {
            Robolectric.buildActivity(FakeCallActivity.class, fireAlarm(call(pos))).setup().pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        }
        assertTrue(written(CallLog.Calls.CONTENT_URI).isEmpty());
        assertFalse(CallHelper.isCallActive(prefs));
    }

    @Test
    public void aCallOnScreenPutsOffTheNextAlarmAndTheKillBroadcastIsIgnored() {
        // While a call is marked active, fireAlarm returns null instead of an intent, and the
        // alarm is moved to a later time rather than dropped.
        CallHelper.setCallActive(prefs, true);
        assertNull(fireAlarm(call(2)));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis());

        // The kill receiver reads the package name and the call's JSON from these extras; while a
        // call is active it starts nothing.
        Intent killed = new Intent()
                .putExtra("key_package", app.getPackageName())
                .putExtra(ModelFake.KEY_JSON_FAKE, call(2).toJson());
        new HandlerKillAppReceiver().onReceive(app, killed);
        assertNull(shadowOf(app).getNextStartedActivity());

        // After CallHelper.init(prefs, false) the same broadcast starts FakeCallActivity, and the
        // alarm that was put off also fires into it.
        CallHelper.init(prefs, false);
        new HandlerKillAppReceiver().onReceive(app, killed);
        assertEquals(FakeCallActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(FakeCallActivity.class.getName(), fireScheduledAlarm().getComponent().getClassName());
    }

    @Test
    public void turningThePhoneKeepsOneCallThatAnsweringSilences() {
        // Registers a 600000 ms ringtone with no preparation delay for the default ringtone URI,
        // so the shadow player can play it. Every player created is collected to check that none
        // is left playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(600000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<FakeCallActivity> controller = Robolectric.buildActivity(FakeCallActivity.class, fireAlarm(call(9))).setup();
        FakeCallActivity activity = controller.get();
        settle();
        // The turn to landscape keeps the same activity instance (asserted below), so the ringing
        // screen must not be added a second time.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        settle();
        answer(controller.get());
        // 70 s passes the one-minute timeout; an answered call must not be hung up as missed or
        // logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));

        assertSame(activity, controller.get());
        // Two back-stack entries show that the turn added no extra screen.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
        for (ShadowMediaPlayer player : players) {
            assertTrue(player.getState() != ShadowMediaPlayer.State.STARTED);
        }
        assertTrue(written(CallLog.Calls.CONTENT_URI).isEmpty());
        assertEquals("CallStyleGs4", shown(activity).getClass().getSimpleName());
        assertFalse(activity.isFinishing());
    }
}

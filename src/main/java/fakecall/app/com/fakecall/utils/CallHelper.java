/*
 * Shared helpers for the fake incoming-call screen: a preferences flag marking that a call is on
 * screen, which CallAlarmScheduler reads to postpone other calls; avatar loading; and starting and
 * stopping the ringtone, vibration and ringing animation. A caller keeps the player and vibrator
 * returned by playRingtone and startVibration and hands them to answerCall, which frees them
 * before reporting the style.
 */
package fakecall.app.com.fakecall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.widget.ImageView;

import fakecall.app.com.fakecall.listener.FragmentInteractionListener;
import fakecall.app.com.fakecall.loader.BitmapLoader;

public class CallHelper {

    /**
     * The screen styles that FakeCallActivity.selectLayout knows; a call's posInterface indexes
     * this list.
     */
    public static final String[] interfaceImages = {
            "coming_call_60.png", "coming_call_xiaomi_60.png", "coming_call_gs5.png",
            "coming_call_gs6.png", "coming_call_gs7.png", "coming_call_gs8.png",
            "coming_call_asus.png", "call_iphone10.png", "coming_call_lg_g2.png",
            "coming_call_gs4.png", "coming_call_note4.png", "coming_call_moto_g.png"};

    /**
     * The screen width divided by this is the size of the ringing circle.
     */
    public static final double circleSizeDivisor = 2.5;

    /**
     * Preferences key of the call-running flag. Every caller sees the same flag as long as it
     * passes the same SharedPreferences file.
     */
    private static final String KEY_CALL_RUNNING = "key_status_call_running";

    /**
     * Sets the call-running flag at start, so that a flag left by a call that never ended is
     * cleared.
     */
    public static void init(SharedPreferences prefs, boolean callRunning) {
        setCallActive(prefs, callRunning);
    }

    public static void setCallActive(SharedPreferences prefs, boolean active) {
        // apply updates the in-memory value at once and writes to disk later, so isCallActive sees
        // the change immediately in this process.
        prefs.edit().putBoolean(KEY_CALL_RUNNING, active).apply();
    }

    public static boolean isCallActive(SharedPreferences prefs) {
        // Returns false when the flag was never written.
        return prefs.getBoolean(KEY_CALL_RUNNING, false);
    }

    /**
     * A content or resource Uri can go to setImageURI; a file path is loaded with loadAvatar.
     */
    public static boolean canLoadDirectly(String avatar) {
        return avatar.startsWith("content:") || avatar.startsWith("android.resource:");
    }

    public static void loadAvatar(Activity activity, BitmapLoader.OnBitmapLoadedListener listener, Uri uri) {
        // Only the Uri's path goes to the loader, so this suits file Uris and plain paths. The
        // result is delivered to the listener set here.
        BitmapLoader loader = new BitmapLoader(activity, uri.getPath(), BitmapLoader.TYPE_FILE_AVATAR);
        loader.setListener(listener);
        loader.execute();
    }

    /**
     * Plays the call's ringtone, or the default one when none is set, over and over. A ringtone
     * that can't be played leaves the player silent.
     */
    public static MediaPlayer playRingtone(Activity activity, String ring) {
        // A null or empty ring falls back to the system default ringtone Uri.
        Uri uri = ring != null && !ring.isEmpty() ? Uri.parse(ring)
                : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        MediaPlayer player = new MediaPlayer();
        // Any failure in these steps is only logged. The player is still returned, so the caller
        // must release it either way.
        try {
            player.setDataSource(activity, uri);
            // The stream type takes effect only when set before prepare. STREAM_RING follows the
            // ringer volume.
            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.setLooping(true);
            player.prepare();
            player.start();
        } catch (Exception e) {
            DebugLog.log("RINGTONE " + e);
        }
        return player;
    }

    /**
     * Vibrates on and off until cancelled; null when the call does not vibrate.
     */
    public static Vibrator startVibration(Activity activity, boolean vibrate) {
        if (!vibrate) {
            return null;
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern waits 0 ms, vibrates 1000 ms, then pauses 1000 ms. Repeat index 0 loops from
        // the start until cancel is called.
        vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        return vibrator;
    }

    public static AnimationDrawable startAnimation(ImageView imageView, int animationListRes) {
        imageView.setImageResource(animationListRes);
        // The resource must be an animation-list drawable, or this cast throws ClassCastException.
        AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
        animation.start();
        return animation;
    }

    /**
     * Stops ringing and vibrating, then hands the screen's style name to the listener.
     */
    public static void answerCall(MediaPlayer ringtone, Vibrator vibrator, FragmentInteractionListener listener, String styleName) {
        // Both are null-checked because startVibration returns null when vibration is off. After
        // release the player must not be used again.
        if (ringtone != null) {
            ringtone.release();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        listener.onCallTypeSelected(styleName);
    }
}

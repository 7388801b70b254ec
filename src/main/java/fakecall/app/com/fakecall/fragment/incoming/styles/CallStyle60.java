/*
 * initViews fills in the caller, starts the call clock from the moment the screen is shown, and
 * plays the voice path stored in preferences, if any. The end button and onDestroy both go through
 * releaseVoice, so the player is freed once whichever comes first. endCall works out the duration
 * from the clock's base, logs the call, clears the call-active flag and closes the host activity.
 */
package fakecall.app.com.fakecall.fragment.incoming.styles;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;

import fakecall.app.com.fakecall.activity.FakeCallActivity;
import fakecall.app.com.fakecall.customview.MyTextView;
import fakecall.app.com.fakecall.fragment.BaseFragment;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.utils.CallAlarmScheduler;
import fakecall.app.com.fakecall.utils.CallHelper;
import fakecall.app.com.fakecall.utils.DebugLog;
import fakecall.app.com.fakecall.v2.R;

/**
 * The in-call screen after answering: the caller, the running call time and the voice chosen in
 * VoiceCallFragment. Ending it writes an incoming call to the call log and closes the activity.
 * The other in-call styles are this screen.
 */
public class CallStyle60 extends BaseFragment {

    /**
     * The fragment takes this from its host in initViews, so it only works inside
     * FakeCallActivity.
     */
    private ModelFakeCall fakeCall;
    private SharedPreferences prefs;
    /**
     * The clock's base marks the moment of answering; endCall measures the call length from it.
     */
    private Chronometer callTime;
    /**
     * This stays null when no voice was chosen, and is set back to null after release.
     */
    private MediaPlayer voicePlayer;

    public static CallStyle60 newInstance() {
        return new CallStyle60();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_style, container, false);
    }

    @Override
    public void initViews() {
        prefs = getActivity().getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);
        fakeCall = ((FakeCallActivity) getActivity()).getFakeCall();

        ((MyTextView) findView(R.id.tvNameCall)).setText(fakeCall.name);
        ((MyTextView) findView(R.id.tvPhoneCall)).setText(fakeCall.number);
        callTime = (Chronometer) findView(R.id.chronometerCall);
        // Setting the base to now makes the clock start at 00:00 when the call is answered.
        callTime.setBase(SystemClock.elapsedRealtime());
        callTime.start();
        findView(R.id.ivEndCall).setOnClickListener(this);

        // The text of R.string.none means no voice was chosen; any other value is played as a data
        // source path.
        String voice = prefs.getString("key_path_voice", getString(R.string.none));
        if (!voice.equals(getString(R.string.none))) {
            voicePlayer = new MediaPlayer();
            try {
                voicePlayer.setDataSource(voice);
                voicePlayer.prepare();
                voicePlayer.start();
            } catch (Exception e) {
                DebugLog.log("VOICE " + e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivEndCall) {
            endCall();
        }
    }

    public void endCall() {
        // For example, a base of 10000 ms and a current time of 73500 ms give 63 seconds, because
        // integer division drops the fraction.
        int seconds = (int) ((SystemClock.elapsedRealtime() - callTime.getBase()) / 1000);
        callTime.stop();
        releaseVoice();
        // The call is recorded as incoming with its number and length, before the activity closes.
        CallAlarmScheduler.addCallLog(getActivity().getContentResolver(), fakeCall.number, seconds,
                CallLog.Calls.INCOMING_TYPE);
        CallHelper.setCallActive(prefs, false);
        getActivity().finish();
    }

    private void releaseVoice() {
        if (voicePlayer != null) {
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This frees the player when the screen goes away without the end button being pressed;
        // because of the null check, a second release does nothing.
        releaseVoice();
    }
}

/*
 * Shows a Samsung-styled incoming-call screen for the call held by the hosting FakeCallActivity,
 * answered or rejected by tapping one of two areas. initViews reads the call, sets the call-active
 * flag, starts ringtone and vibration, and shows either the avatar or a calling animation, plus
 * two arrow animations. Touch listeners on the areas swap pressed and idle circle images but
 * return false, so the same taps still reach onClick. onClick answers through CallHelper or hangs
 * up, and a one-minute task hangs up on its own. Hanging up records a missed call and goes through
 * releaseAndFinish, which onDestroy also calls.
 */
package fakecall.app.com.fakecall.fragment.incoming.screens;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import fakecall.app.com.fakecall.activity.FakeCallActivity;
import fakecall.app.com.fakecall.listener.FragmentInteractionListener;
import fakecall.app.com.fakecall.utils.ActivityUtils;
import fakecall.app.com.fakecall.utils.CallAlarmScheduler;
import fakecall.app.com.fakecall.utils.CallHelper;
import fakecall.app.com.fakecall.utils.DebugLog;
import fakecall.app.com.fakecall.fragment.BaseFragment;
import fakecall.app.com.fakecall.loader.BitmapLoader.OnBitmapLoadedListener;
import fakecall.app.com.fakecall.customview.MyTextView;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.v2.R;

/**
 * Requires a host that is a FakeCallActivity and implements FragmentInteractionListener.
 */
public class SamsungS4CallFragment extends BaseFragment implements OnBitmapLoadedListener {

    /**
     * Assigned in onAttach; attaching to a host without the interface throws, so this is set
     * whenever the fragment is attached.
     */
    private FragmentInteractionListener listener;

    private ContentResolver resolver;

    /**
     * The handler and timeoutTask are the one-minute auto hang-up; both click paths and onDestroy
     * remove it.
     */
    private Handler handler;
    private Runnable timeoutTask;
    private ModelFakeCall fakeCall;
    private AppCompatImageView avatarView;
    private MyTextView nameView, phoneView;

    /**
     * Each pair is an idle image and a pressed image that the touch listeners swap between.
     */
    private View blueCircle1,redCircle1,blueCircle2,redCircle2;

    private View answerArea, endArea;

    private AppCompatImageView animView;

    private AppCompatImageView rightArrow,leftArrow;

    private MediaPlayer ringtone;

    private Vibrator vibrator;

    private SharedPreferences prefs;

    public static SamsungS4CallFragment newInstance() {
        return new SamsungS4CallFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast so the answer event always has a receiver.
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ss_s4, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initViews() {
        // Casting to FakeCallActivity below throws ClassCastException under any other host.
        resolver = getActivity().getContentResolver();
        prefs = getActivity().getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);
        fakeCall = ((FakeCallActivity) getActivity()).getFakeCall();

        // Set before playback starts; releaseAndFinish clears it.
        CallHelper.setCallActive(prefs,true);

        blueCircle1=findView(R.id.ivCircleBlue1);
        blueCircle2=findView(R.id.ivCircleBlue2);
        redCircle1=findView(R.id.ivCircleRed1);
        redCircle2=findView(R.id.ivCircleRed2);

        avatarView = (AppCompatImageView) findView(R.id.ivAvatarCall);
        animView=(AppCompatImageView)findView(R.id.ivCallAnimation);
        nameView = (MyTextView) findView(R.id.tvNameCall);
        phoneView = (MyTextView) findView(R.id.tvPhoneCall);
        rightArrow=(AppCompatImageView)findView(R.id.ivArrowRight);
        leftArrow=(AppCompatImageView)findView(R.id.ivArrowLeft);


        answerArea = findView(R.id.flAnswer);
        endArea = findView(R.id.flEndCall);

        // Clicks route to this fragment's onClick, which tells the two areas apart by view id.
        answerArea.setOnClickListener(this);
        endArea.setOnClickListener(this);

        nameView.setText(fakeCall.name);
        phoneView.setText(fakeCall.number);

        // Either may come back null, which releaseAndFinish guards against.
        ringtone = CallHelper.playRingtone(getActivity(), fakeCall.ring);
        vibrator = CallHelper.startVibration(getActivity(), fakeCall.vibrate);

        // Both null and empty avatars fall back to the calling animation; otherwise the avatar is
        // shown and loaded synchronously or later via onBitmapLoaded.
        if (fakeCall.avatar != null&&!fakeCall.avatar.isEmpty()) {
            showAvatar(true);
            if (CallHelper.canLoadDirectly(fakeCall.avatar)) {
                avatarView.setImageURI(Uri.parse(fakeCall.avatar));
            } else {
                CallHelper.loadAvatar(getActivity(), this, Uri.parse(fakeCall.avatar));
            }
        } else {
            showAvatar(false);
            CallHelper.startAnimation(animView,R.drawable.animation_call_s4);
        }

        // Must come after answerArea and endArea are found, since it attaches listeners to them.
        setupTouchListeners();
        CallHelper.startAnimation(rightArrow,R.drawable.spin_animation_right_ss_note_4);
        CallHelper.startAnimation(leftArrow,R.drawable.spin_animation_left_ss_note_4);
        // hang up on its own when nobody answers within a minute
        handler = new Handler();
        timeoutTask = new Runnable() {


            @Override
            public void run() {

                hangUp();
            }
        };
        // Both click paths remove this task before acting.
        handler.postDelayed(timeoutTask, DateUtils.MINUTE_IN_MILLIS);
    }

    /**
     * Shows either the avatar or the animation, never both. The avatar is forced square at half
     * the screen width, so a 1080 px width gives 540 by 540 with integer division.
     */
    public void showAvatar(boolean isVisible){
        if(isVisible){
            avatarView.setVisibility(View.VISIBLE);
            avatarView.getLayoutParams().width = ActivityUtils.screenWidth / 2;
            avatarView.getLayoutParams().height = ActivityUtils.screenWidth / 2;

            animView.setVisibility(View.INVISIBLE);
        }
        else{
            avatarView.setVisibility(View.INVISIBLE);
            animView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only changes visuals; the action itself is left to the click handler.
     */
    private void setupTouchListeners(){
        answerArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DebugLog.log("SAMSSUNGS44 " + event.getAction());
                // DOWN shows the first circle and hides the second; UP reverses that. Other
                // actions leave both as they are.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        blueCircle1.setVisibility(View.VISIBLE);
                        blueCircle2.setVisibility(View.INVISIBLE);

                        break;
                    case MotionEvent.ACTION_UP:
                        blueCircle1.setVisibility(View.INVISIBLE);
                        blueCircle2.setVisibility(View.VISIBLE);

                        break;
                }

                // Returning false lets the view's own touch handling continue, so the tap still
                // produces the onClick that answers.
                return false;
            }
        });

        endArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DebugLog.log("SAMSSUNGS44 " + event.getAction());
                // Same swap for the red circles of the end area.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        redCircle1.setVisibility(View.VISIBLE);
                        redCircle2.setVisibility(View.INVISIBLE);

                        break;
                    case MotionEvent.ACTION_UP:
                        redCircle1.setVisibility(View.INVISIBLE);
                        redCircle2.setVisibility(View.VISIBLE);
                        break;
                }

                // False again so releasing on the end area still reaches onClick and hangs up.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Calls the base handler first, then acts on this screen's two ids; other ids fall
        // through.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.flAnswer:
                handler.removeCallbacks(timeoutTask);
                // The ringtone and vibrator go to CallHelper.answerCall along with styleName,
                // which subclasses may override.
                CallHelper.answerCall(ringtone, vibrator, listener, styleName());
                break;

            case R.id.flEndCall:
                handler.removeCallbacks(timeoutTask);
                hangUp();
                break;

            default:
                break;
        }
    }

    /**
     * Used by the end tap and the timeout; records a missed call with 0 for the value passed,
     * shows the notification, then closes. Needs initViews to have set resolver and fakeCall.
     */
    public void hangUp() {
        DebugLog.log("CANNCELCALL " + getActivity());
        CallAlarmScheduler.addCallLog(resolver, fakeCall.number, 0, CallLog.Calls.MISSED_TYPE);

        CallAlarmScheduler.showMissedCallNotification(getActivity(), fakeCall.name, fakeCall.number);
        releaseAndFinish();
    }

    /**
     * Can run twice, first from hangUp and then from onDestroy; the null checks keep the second
     * run safe when nothing started or the activity is gone.
     */
    private void releaseAndFinish() {
        CallHelper.setCallActive(prefs, false);
        if (ringtone != null)
            ringtone.release();

        if (vibrator != null)
            vibrator.cancel();

        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Releasing here stops sound and vibration and clears the active flag even when the screen
        // closes without a click or timeout, whose pending task is removed so it cannot hang up a
        // closed screen.
        super.onDestroy();
        handler.removeCallbacks(timeoutTask);
        releaseAndFinish();

    }

    /**
     * Delivers the asynchronously loaded avatar; a null bitmap leaves the view unchanged.
     */
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null)
            avatarView.setImageBitmap(bitmap);
    }

    /**
     * The style name that answering hands to the listener; the screens built on this one give
     * their own.
     */
    protected String styleName() {
        return "coming_call_gs4.png";
    }
}

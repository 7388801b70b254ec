/*
 * Shows a Note-styled incoming-call screen for the call held by the hosting FakeCallActivity,
 * answered or rejected by tapping one of two areas. initViews finds all views, then reads the
 * call, sets the call-active flag, fills name, number and avatar, starts ringtone and vibration,
 * posts a one-minute hang-up task and starts three animations. Touch listeners swap each area's
 * default and pressed views and hide a shared arrow view while pressed, returning false so onClick
 * still fires. onClick answers through CallHelper or hangs up, with hangUp recording a missed call
 * and closing through releaseAndFinish.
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
import fakecall.app.com.fakecall.utils.CallAlarmScheduler;
import fakecall.app.com.fakecall.utils.CallHelper;
import fakecall.app.com.fakecall.utils.DebugLog;
import fakecall.app.com.fakecall.fragment.BaseFragment;
import fakecall.app.com.fakecall.loader.BitmapLoader.OnBitmapLoadedListener;
import fakecall.app.com.fakecall.customview.MyTextView;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.v2.R;

/**
 * Needs a FakeCallActivity host that implements FragmentInteractionListener.
 */
public class SsNote4CallFragment extends BaseFragment implements OnBitmapLoadedListener {

    /**
     * Assigned in onAttach; a host without the interface throws, so this is set once attached.
     */
    private FragmentInteractionListener listener;

    private ContentResolver resolver;

    /**
     * The one-minute auto hang-up; clicks and onDestroy remove it.
     */
    private Handler handler;
    private Runnable timeoutTask;
    private ModelFakeCall fakeCall;
    private AppCompatImageView avatarView;
    private MyTextView nameView, phoneView;
    private AppCompatImageView rightArrow,leftArrow;
    private MediaPlayer ringtone;
    private Vibrator vibrator;
    /**
     * Each area has a default and a pressed view; arrowView is shared by both areas and hidden
     * while either is pressed.
     */
    private View answerArea, endArea, arrowView,callDefaultView,callPressed,endPressed,endDefault;
    private AppCompatImageView incomingButton;
    private SharedPreferences prefs;

    public static SsNote4CallFragment newInstance() {
        return new SsNote4CallFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast so answering always has a receiver.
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
        return inflater.inflate(R.layout.fragment_ss_note4, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void initViews() {


        // All views are found before any call data is read, so the later steps can use them
        // freely.
        avatarView = (AppCompatImageView) findView(R.id.ivAvatar);
        nameView = (MyTextView) findView(R.id.tvNameCall);
        phoneView = (MyTextView) findView(R.id.tvPhoneCall);
        callDefaultView = findView(R.id.viewCallDefault);
        callPressed = findView(R.id.viewCallPress);
        endDefault = findView(R.id.viewEndDefault);
        endPressed = findView(R.id.viewEndPress);

        answerArea = findView(R.id.flAnswer);
        endArea = findView(R.id.flEndCall);
        arrowView = findView(R.id.viewArrow);
        rightArrow = (AppCompatImageView) findView(R.id.ivArrowRight);
        leftArrow = (AppCompatImageView) findView(R.id.ivArrowLeft);

        incomingButton = (AppCompatImageView) findView(R.id.btn_incoming);

        // The FakeCallActivity cast throws ClassCastException under any other host.
        resolver = getActivity().getContentResolver();
        prefs = getActivity().getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);
        fakeCall = ((FakeCallActivity) getActivity()).getFakeCall();

        CallHelper.setCallActive(prefs, true);

        nameView.setText(fakeCall.name);
        phoneView.setText(fakeCall.number);
        // Only null is filtered; an empty avatar string still goes to canLoadDirectly. Loading is
        // synchronous or arrives later through onBitmapLoaded.
        if (fakeCall.avatar != null) {
            if (CallHelper.canLoadDirectly(fakeCall.avatar)) {
                avatarView.setImageURI(Uri.parse(fakeCall.avatar));
            } else {
                CallHelper.loadAvatar(getActivity(), this, Uri.parse(fakeCall.avatar));
            }
        }

        // Either may be null; releaseAndFinish checks both.
        ringtone = CallHelper.playRingtone(getActivity(), fakeCall.ring);
        vibrator = CallHelper.startVibration(getActivity(), fakeCall.vibrate);

        // hang up on its own when nobody answers within a minute
        handler = new Handler();
        // Fires hangUp, logging a missed call, if the screen is left for a full minute.
        timeoutTask = new Runnable() {


            @Override
            public void run() {
                hangUp();
            }
        };
        // Both click paths remove this task before acting.
        handler.postDelayed(timeoutTask, DateUtils.MINUTE_IN_MILLIS);

        // Both areas report to onClick, which tells them apart by view id.
        answerArea.setOnClickListener(this);
        endArea.setOnClickListener(this);

        CallHelper.startAnimation(rightArrow, R.drawable.spin_animation_right_ss_note_4);
        CallHelper.startAnimation(leftArrow, R.drawable.spin_animation_left_ss_note_4);
        // A third animation on the incoming button, started the same way as the two arrows.
        CallHelper.startAnimation(incomingButton, R.drawable.ic_incoming_anim);

        setupTouchListeners();
    }

    /**
     * Only visuals; the action is taken in onClick.
     */
    private void setupTouchListeners(){

        answerArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN swaps to the pressed view and hides the arrows; UP restores the default
                // view and arrows. Other actions change nothing.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        callDefaultView.setVisibility(View.INVISIBLE);
                        arrowView.setVisibility(View.INVISIBLE);
                        callPressed.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        callDefaultView.setVisibility(View.VISIBLE);
                        arrowView.setVisibility(View.VISIBLE);
                        callPressed.setVisibility(View.INVISIBLE);
                        break;
                    default:break;
                }
                // Returning false keeps the view's own handling running, so the tap still triggers
                // onClick.
                return false;
            }
        });

        endArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The end area mirrors the answer area with its own default and pressed pair,
                // sharing the arrow view.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        endDefault.setVisibility(View.INVISIBLE);
                        arrowView.setVisibility(View.INVISIBLE);
                        endPressed.setVisibility(View.VISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        endDefault.setVisibility(View.VISIBLE);
                        arrowView.setVisibility(View.VISIBLE);
                        endPressed.setVisibility(View.INVISIBLE);
                        break;
                    default:break;
                }
                // False so release on this area still reaches onClick and hangs up.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Runs the base handler first, then routes by id; ids other than the two areas are
        // ignored.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.flAnswer:
                handler.removeCallbacks(timeoutTask);
                // Stops ringing and reports the answer through CallHelper with this screen's
                // styleName.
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
     * Called by the end tap and the timeout; records the call as missed with 0 for the value
     * passed, shows a notification, then closes. Needs initViews to have set resolver and
     * fakeCall.
     */
    public void hangUp() {
        DebugLog.log("CANNCELCALL " + getActivity());
        CallAlarmScheduler.addCallLog(resolver, fakeCall.number, 0, CallLog.Calls.MISSED_TYPE);

        CallAlarmScheduler.showMissedCallNotification(getActivity(), fakeCall.name, fakeCall.number);
        releaseAndFinish();
    }

    /**
     * Stops the ringtone and vibration and finishes the activity; it runs from hangUp and again
     * from onDestroy, so the null checks cover a second run and a detached fragment.
     */
    public void releaseAndFinish() {



        if (ringtone != null)
            ringtone.release();

        if (vibrator != null)
            vibrator.cancel();

        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the active flag before releasing. This is the only place this screen clears it.
        // The pending timeout is removed so it cannot hang up a closed screen.
        CallHelper.setCallActive(prefs, false);
        handler.removeCallbacks(timeoutTask);
        releaseAndFinish();

    }

    /**
     * A null bitmap leaves the avatar view unchanged.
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
        return "coming_call_note4.png";
    }
}

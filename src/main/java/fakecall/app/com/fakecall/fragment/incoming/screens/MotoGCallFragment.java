/*
 * Shows a full-screen incoming-call screen for the call held by the hosting FakeCallActivity,
 * answered or rejected by dragging a finger across one touch surface. initViews reads the call,
 * sets the call-active flag in shared preferences, starts ringtone, vibration and a frame
 * animation, and posts a task that hangs up after one minute. setupLayoutListeners records the
 * on-screen x position and width of the end and answer areas once layout is done. handleTouch
 * checks each finger x against those two ranges: it highlights a target while the finger moves and
 * answers or ends the call on release. Ending, by gesture or timeout, goes through hangUp to
 * releaseAndFinish, which onDestroy also calls.
 */
package fakecall.app.com.fakecall.fragment.incoming.screens;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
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
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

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
 * Needs a host that implements FragmentInteractionListener and is a FakeCallActivity; answering is
 * reported to that listener through CallHelper.
 */
public class MotoGCallFragment extends BaseFragment implements OnBitmapLoadedListener {

    /**
     * Set in onAttach, which throws when the host lacks the interface, so this is non-null once
     * attached.
     */
    private FragmentInteractionListener listener;

    private ContentResolver resolver;

    /**
     * The handler and timeoutTask form the one-minute auto hang-up; answering, ending and
     * onDestroy each remove the task first.
     */
    private Handler handler;
    private Runnable timeoutTask;
    private ModelFakeCall fakeCall;
    private AppCompatImageView avatarView;
    private MyTextView nameView, phoneView;
    private View touchView;
    private View androidView;
    private MediaPlayer ringtone;
    private Vibrator vibrator;

    private View endArea,callArea,endIcon,callIcon,animationArea;

    private AppCompatImageView animView;

    private AppCompatImageView circleOutline;

    private SharedPreferences prefs;

    /**
     * Filled asynchronously by the callbacks in setupLayoutListeners; they stay 0 until layout
     * runs, so early touches are compared against zero ranges.
     */
    private int endX,callX,endWidth,callWidth;

    private AnimationDrawable animationDrawable;

    public static MotoGCallFragment newInstance() {
        return new MotoGCallFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Failing fast here means the fragment can only be attached to an activity that can
        // receive the answer event.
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
        return inflater.inflate(R.layout.fragment_moto_gx, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void initViews() {
        // The cast below needs the host to be a FakeCallActivity; any other activity throws
        // ClassCastException here.
        resolver = getActivity().getContentResolver();
        prefs = getActivity().getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE);
        fakeCall = ((FakeCallActivity) getActivity()).getFakeCall();

        avatarView = (AppCompatImageView) findView(R.id.ivAvatarCall);
        touchView=findView(R.id.ivTouch);

        // Marked active before anything else; releaseAndFinish clears it again.
        CallHelper.setCallActive(prefs,true);
        // A null avatar keeps the image from the layout. canLoadDirectly picks a synchronous
        // setImageURI; otherwise the bitmap comes back later through onBitmapLoaded.
        if (fakeCall.avatar != null) {
            if (CallHelper.canLoadDirectly(fakeCall.avatar)) {
                avatarView.setImageURI(Uri.parse(fakeCall.avatar));
            } else {
                CallHelper.loadAvatar(getActivity(), this, Uri.parse(fakeCall.avatar));
            }
        }

        nameView = (MyTextView) findView(R.id.tvNameCall);
        phoneView= (MyTextView) findView(R.id.tvPhoneCall);
        nameView.setText(fakeCall.name);
        phoneView.setText(fakeCall.number);

        // Either result may be null, which is why releaseAndFinish checks both before releasing.
        ringtone = CallHelper.playRingtone(getActivity(), fakeCall.ring);
        vibrator = CallHelper.startVibration(getActivity(), fakeCall.vibrate);

        // hang up on its own when nobody answers within a minute
        handler = new Handler();
        timeoutTask = new Runnable() {


            @Override
            public void run() {

                hangUp();
            }
        };
        // DateUtils.MINUTE_IN_MILLIS is 60,000 ms, so the call counts as missed after one minute
        // untouched.
        handler.postDelayed(timeoutTask, DateUtils.MINUTE_IN_MILLIS);

        endArea=findView(R.id.viewEnd);
        callArea=findView(R.id.viewCall);

        endIcon=findView(R.id.ivEnd);
        callIcon=findView(R.id.ivCall);

        // Must come after endArea and callArea are found, because it registers layout callbacks on
        // them.
        setupLayoutListeners();

        animationArea=findView(R.id.viewAnimation);
        androidView = findView(R.id.viewAndroidVersion6);
        circleOutline=(AppCompatImageView)findView(R.id.ivCircleOutline);

        // The outline and the animation share one square size taken from screen width; with a 1080
        // px width and a divisor of 3, both become 360 px, the int cast dropping any fraction.
        int wh = (int) (ActivityUtils.screenWidth / CallHelper.circleSizeDivisor);
        circleOutline.getLayoutParams().width = wh;
        circleOutline.getLayoutParams().height = wh;
        animView = (AppCompatImageView) findView(R.id.ivAnimationAndroid6);
        animView.getLayoutParams().width = wh;
        animView.getLayoutParams().height = wh;
        // Kept so the running animation stays referenced for the life of the screen.
        animationDrawable = CallHelper.startAnimation(animView,R.drawable.incoming_anim_6);
        DebugLog.log("VIEWIIIII  " + animView.getVisibility() + " " + circleOutline.getVisibility());

        // Returning true for every event keeps this view the target of the whole gesture, so MOVE
        // and UP arrive after DOWN; DOWN and MOVE show the drag state, UP decides the outcome.
        androidView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handleTouch(true,event);
                        break;

                    case MotionEvent.ACTION_MOVE:
                        handleTouch(true,event);
                        break;

                    case MotionEvent.ACTION_UP:
                        handleTouch(false,event);

                        break;

                    default:break;
                }
                return true;
            }
        });

    }

    /**
     * Removes the timeout first so it cannot log a missed call after the call was answered.
     */
    private void answerCall(){
        handler.removeCallbacks(timeoutTask);
        CallHelper.answerCall(ringtone, vibrator, listener, styleName());
    }
    /**
     * Removes the pending timeout so hangUp runs once for this gesture rather than again a minute
     * later.
     */
    private void endCallNow(){

        handler.removeCallbacks(timeoutTask);
        hangUp();
    }


    /**
     * Global-layout callbacks fire once views have been measured and placed; each removes itself,
     * so only the first layout's position is kept. The posted runnables read widths after the
     * views are laid out.
     */
    private void setupLayoutListeners(){

        endArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                // getLocationOnScreen gives absolute screen coordinates; only the x value is kept
                // because the hit test compares only horizontal position.
                endArea.getLocationOnScreen(location);
                endX = location[0];

                endArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                DebugLog.log("SIZEEEE " + endX);
            }
        });

        callArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                callArea.getLocationOnScreen(location);
                callX = location[0];

                callArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                DebugLog.log("SIZEEEE 22 " + callX);
            }
        });

        // Posting defers getWidth until after layout, when it returns the measured width rather
        // than 0.
        endArea.post(new Runnable() {
            @Override
            public void run() {
                endWidth = endArea.getWidth();
                DebugLog.log("SIZEEEE withEnd " + endWidth);
            }
        });

        callArea.post(new Runnable() {
            @Override
            public void run() {
                callWidth = callArea.getWidth();
                DebugLog.log("SIZEEEESIZEEEE day " + endX + " " +endWidth + " "+callX + " "+callWidth);


            }
        });
    }

    /**
     * isVisible is true for DOWN and MOVE, drawing the drag state, and false for UP, which resets
     * the screen and may act.
     */
    private void handleTouch(boolean isVisible,MotionEvent event){

        if(isVisible){
            endIcon.setVisibility(View.VISIBLE);
            callIcon.setVisibility(View.VISIBLE);
            circleOutline.setVisibility(View.VISIBLE);

            animationArea.setVisibility(View.INVISIBLE);
            // Moves the touch marker so its top-left sits 50 px up and left of the finger; a
            // finger at (300, 800) gives margins of 250 and 750.
            float x=event.getX(),y=event.getY();
            RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) touchView.getLayoutParams();
            lp.leftMargin=(int)x-50;
            lp.topMargin=(int)y-50;
            touchView.setLayoutParams(lp);
            touchView.setVisibility(View.VISIBLE);

            // Bounds are inclusive; with endX 100 and endWidth 200, any x from 100 to 300
            // highlights the end target. The end range is tested first, so it wins where the two
            // ranges overlap.
            if(x<=(endX+endWidth)&&x>=endX){
                //gesture with end call
                endArea.setVisibility(View.VISIBLE);
               // Over a target its area is shown and its small icon hidden, replacing the icon
               // with the highlighted area.
               endIcon.setVisibility(View.INVISIBLE);
            }
            else if(x<=(callX+callWidth)&&x>=callX){
                //gesture with call
               callArea.setVisibility(View.VISIBLE);
               callIcon.setVisibility(View.INVISIBLE);
           }
            else {
                // Outside both ranges neither area is highlighted and both icons show as drop
                // targets.
                endArea.setVisibility(View.INVISIBLE);
                callArea.setVisibility(View.INVISIBLE);
                endIcon.setVisibility(View.VISIBLE);
                callIcon.setVisibility(View.VISIBLE);
            }
        }
        else{
            //touch released
            DebugLog.log("VIEWWWW vaoooo ");
            // Release returns every drag element to hidden and restores the idle animation before
            // deciding the outcome.
            touchView.setVisibility(View.INVISIBLE);
            endIcon.setVisibility(View.INVISIBLE);
            callIcon.setVisibility(View.INVISIBLE);
            endArea.setVisibility(View.INVISIBLE);
            callArea.setVisibility(View.INVISIBLE);
            circleOutline.setVisibility(View.INVISIBLE);
            animationArea.setVisibility(View.VISIBLE);

            float x=event.getX();

            // The same inclusive ranges decide the result; a release outside both does nothing,
            // leaving the call ringing until another gesture or the timeout.
            if(x<=(endX+endWidth)&&x>=endX){
                //gesture with end call
                endCallNow();
            }
            else if(x<=(callX+callWidth)&&x>=callX){
                //gesture with call
                answerCall();
            }


        }
        DebugLog.log("VIEWIIIII  " + animView.getVisibility() + " " + circleOutline.getVisibility());
    }
    /**
     * Records the call with CallLog.Calls.MISSED_TYPE, passing 0, then shows a missed-call
     * notification and closes. It uses resolver and fakeCall, so initViews must have run first.
     */
    public void hangUp() {
        CallAlarmScheduler.addCallLog(resolver, fakeCall.number, 0, CallLog.Calls.MISSED_TYPE);
        CallAlarmScheduler.showMissedCallNotification(getActivity(), fakeCall.name, fakeCall.number);
        releaseAndFinish();
    }

    /**
     * Runs from hangUp and again from onDestroy; the null checks cover a ringtone or vibrator that
     * never started and a fragment already detached from its activity.
     */
    @SuppressLint("NewApi")
    private void releaseAndFinish(){
        CallHelper.setCallActive(prefs, false);
        if (ringtone != null)
            ringtone.release();
        if (vibrator != null)
            vibrator.cancel();
        if (getActivity() != null)
            getActivity().finish();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Releasing here stops sound and vibration and clears the active flag even when the screen
     * closes without a gesture or timeout, whose pending task is removed so it cannot hang up a
     * closed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        handler.removeCallbacks(timeoutTask);
        releaseAndFinish();

    }

    /**
     * A null bitmap leaves the current image as it is.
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
        return "coming_call_moto_g.png";
    }
}

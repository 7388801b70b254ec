/*
 * Shows a simulated incoming call: onCreate sets the container layout, loadCallFromIntent turns
 * the intent's JSON extra into a ModelFakeCall, and acquireWakeLock lights the screen and lets the
 * window show over the lock screen. The call's posInterface picks an image file name from
 * CallHelper.interfaceImages, and selectLayout maps that name to a call-screen fragment placed
 * through showFragment. onCallTypeSelected takes the same kind of name and shows a style fragment
 * instead. The parsed call is kept in one field and handed out by getFakeCall.
 */
package fakecall.app.com.fakecall.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import fakecall.app.com.fakecall.listener.FragmentInteractionListener;
import fakecall.app.com.fakecall.utils.ActivityUtils;
import fakecall.app.com.fakecall.utils.CallHelper;
import fakecall.app.com.fakecall.utils.DebugLog;
import fakecall.app.com.fakecall.fragment.incoming.styles.CallStyle60;
import fakecall.app.com.fakecall.fragment.incoming.styles.CallStyleAsus;
import fakecall.app.com.fakecall.fragment.incoming.styles.CallStyleGs4;
import fakecall.app.com.fakecall.fragment.incoming.styles.CallStyleGs5;
import fakecall.app.com.fakecall.fragment.incoming.styles.CallStyleGs6;
import fakecall.app.com.fakecall.fragment.incoming.styles.CallStyleGs8;
import fakecall.app.com.fakecall.fragment.incoming.styles.CallStyleIphone10;
import fakecall.app.com.fakecall.fragment.incoming.styles.CallStyleLgG2;
import fakecall.app.com.fakecall.fragment.incoming.styles.CallStyleMotoG;
import fakecall.app.com.fakecall.fragment.incoming.styles.CallStyleNote4;
import fakecall.app.com.fakecall.fragment.incoming.styles.CallStyleXiaomi60;
import fakecall.app.com.fakecall.fragment.incoming.screens.LayoutCall60;
import fakecall.app.com.fakecall.fragment.incoming.screens.LayoutCallAsus;
import fakecall.app.com.fakecall.fragment.incoming.screens.LayoutCallGs5;
import fakecall.app.com.fakecall.fragment.incoming.screens.LayoutCallGs6;
import fakecall.app.com.fakecall.fragment.incoming.screens.LayoutCallGs7;
import fakecall.app.com.fakecall.fragment.incoming.screens.LayoutCallGs8;
import fakecall.app.com.fakecall.fragment.incoming.screens.LayoutCallIphone10;
import fakecall.app.com.fakecall.fragment.incoming.screens.LayoutCallLgG2;
import fakecall.app.com.fakecall.fragment.incoming.screens.LayoutCallXiaomi60;
import fakecall.app.com.fakecall.fragment.incoming.screens.MotoGCallFragment;
import fakecall.app.com.fakecall.fragment.incoming.screens.SamsungS4CallFragment;
import fakecall.app.com.fakecall.fragment.incoming.screens.SsNote4CallFragment;
import fakecall.app.com.fakecall.model.ModelFakeCall;
import fakecall.app.com.fakecall.v2.R;

public class FakeCallActivity extends AppCompatActivity implements FragmentInteractionListener {

    /**
     * Set only by loadCallFromIntent, and only when the activity has an intent.
     */
    private ModelFakeCall fakeCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_call);

        DebugLog.log("FAKECALLLACCCCC ");
        loadCallFromIntent();
        acquireWakeLock();
    }

    /**
     * The wake lock is acquired and released at once: ACQUIRE_CAUSES_WAKEUP turns the display on
     * at acquire time, and keeping it on afterwards is left to FLAG_KEEP_SCREEN_ON on the window,
     * which lasts only while this window is shown.
     */
    public void acquireWakeLock() {

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wakelock;

        // wakes the screen up
        wakelock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");
        wakelock.acquire();
        wakelock.release();

        // FLAG_SHOW_WHEN_LOCKED and FLAG_DISMISS_KEYGUARD let the call screen appear over the lock
        // screen, and FLAG_TURN_SCREEN_ON also turns the display on when the window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @SuppressLint("NewApi")
    public void loadCallFromIntent() {
        Intent intent = getIntent();
        ActivityUtils.setup(this);

        if (intent != null) {
            // The extra is read as a Serializable and cast to String, so it must have been put as
            // a String holding the JSON form of a ModelFakeCall; an extra of any other type fails
            // the cast with ClassCastException.
            String fakeCallJson = (String) intent.getSerializableExtra("key_type_alarm");

            fakeCall = ModelFakeCall.fromJson(fakeCallJson);
            DebugLog.log("FAKECALLGSON " + fakeCall.name + " " + fakeCall.number + " " + fakeCall.ring);
            // posInterface is an index into CallHelper.interfaceImages and must be within its
            // bounds; the file name found there picks the screen, e.g. an entry
            // "coming_call_gs5.png" shows LayoutCallGs5.
            selectLayout(CallHelper.interfaceImages[fakeCall.posInterface]);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // back is ignored while the fake call is shown
    }

    /**
     * Replaces whatever is in main_container_call and records the swap on the back stack under the
     * fragment's simple class name; because onBackPressed never calls super, the back key does not
     * pop these entries.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container_call, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }


    /**
     * The name goes to selectCallStyle, so a style fragment replaces the current screen rather
     * than a call layout.
     */
    @Override
    public void onCallTypeSelected(String styleName) {
        selectCallStyle(styleName);
    }

    /**
     * Maps an interface image file name to its call-screen fragment. Switching on a null string
     * throws NullPointerException, and a name with no case shows nothing, leaving the container as
     * it was.
     */
    private void selectLayout(String styleName) {
        switch (styleName) {
            case "coming_call_60.png": {
                showFragment(LayoutCall60.newInstance());
                break;
            }
            case "coming_call_xiaomi_60.png": {
                showFragment(LayoutCallXiaomi60.newInstance());
                break;
            }
            case "coming_call_gs5.png": {
                showFragment(LayoutCallGs5.newInstance());

                break;
            }
            case "coming_call_gs6.png": {
                showFragment(LayoutCallGs6.newInstance());
                break;
            }

            case "coming_call_gs7.png": {
                showFragment(LayoutCallGs7.newInstance());
                break;
            }
            case "coming_call_gs8.png": {
                showFragment(LayoutCallGs8.newInstance());
                break;
            }
            case "coming_call_asus.png": {
                showFragment(LayoutCallAsus.newInstance());
                break;
            }
            case "call_iphone10.png": {
                showFragment(LayoutCallIphone10.newInstance());
                break;
            }
            case "coming_call_lg_g2.png": {
                showFragment(LayoutCallLgG2.newInstance());
                break;
            }
            case "coming_call_gs4.png": {
                showFragment(SamsungS4CallFragment.newInstance());
                break;
            }
            case "coming_call_note4.png": {
                showFragment(SsNote4CallFragment.newInstance());
                break;
            }

            case "coming_call_moto_g.png": {
                showFragment(MotoGCallFragment.newInstance());
                break;
            }
        }
    }

    /**
     * Uses the same keys as selectLayout, but the names lead to fragments from the styles package;
     * null and unmatched names behave the same way.
     */
    private void selectCallStyle(String styleName){
        switch (styleName) {
            case "coming_call_60.png": {
                showFragment(CallStyle60.newInstance());
                break;
            }
            case "coming_call_xiaomi_60.png": {
                showFragment(CallStyleXiaomi60.newInstance());
                break;
            }
            case "coming_call_gs5.png": {
                showFragment(CallStyleGs5.newInstance());
                break;
            }
            case "coming_call_gs6.png": {
                showFragment(CallStyleGs6.newInstance());
                break;
            }

            case "coming_call_gs7.png": {
                showFragment(CallStyleGs6.newInstance());
                break;
            }
            case "coming_call_gs8.png": {
                showFragment(CallStyleGs8.newInstance());
                break;
            }
            case "coming_call_asus.png": {
                showFragment(CallStyleAsus.newInstance());
                break;
            }
            case "call_iphone10.png": {
                showFragment(CallStyleIphone10.newInstance());
                break;
            }
            case "coming_call_lg_g2.png": {
                showFragment(CallStyleLgG2.newInstance());
                break;
            }
            case "coming_call_gs4.png": {
                showFragment(CallStyleGs4.newInstance());
                break;
            }
            case "coming_call_note4.png": {
                showFragment(CallStyleNote4.newInstance());
                break;
            }

            case "coming_call_moto_g.png": {
                showFragment(CallStyleMotoG.newInstance());
                break;
            }
        }
    }


    /**
     * Returns the call parsed in loadCallFromIntent, or null before that has run.
     */
    public ModelFakeCall getFakeCall() {
        return fakeCall;
    }
}

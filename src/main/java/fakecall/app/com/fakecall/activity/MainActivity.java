/*
 * Entry screen of the app: onCreate starts a permission check for storage and contacts, builds the
 * ad objects, registers the fragment manager with FragmentUtils and then loads the main screen.
 * loadMainFragment shows SplashFragment and a progress dialog, runs AppUtils.loadData on the
 * thread pool, then initialises CallHelper from private shared preferences and swaps in
 * CallFragment. A refused permission leads to a dialog whose request code brings the check back
 * through onActivityResult.
 */
package fakecall.app.com.fakecall.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.bsoft.core.c;
import com.bsoft.core.f;
import com.bsoft.core.g;
import com.bsoft.core.i;
import com.bsoft.core.j;
import com.bsoft.core.n;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import fakecall.app.com.fakecall.utils.ActivityUtils;
import fakecall.app.com.fakecall.utils.AppUtils;
import fakecall.app.com.fakecall.utils.CallHelper;
import fakecall.app.com.fakecall.utils.DebugLog;
import fakecall.app.com.fakecall.utils.FragmentUtils;
import fakecall.app.com.fakecall.fragment.CallFragment;
import fakecall.app.com.fakecall.fragment.SplashFragment;
import fakecall.app.com.fakecall.v2.R;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Handed to g.a in showPermissionDenied and matched in onActivityResult, where it restarts the
     * permission check.
     */
    private static final int PERMISSION_REQUEST_CODE = 234;
    private j adController;
    private f nativeAd;
    private c interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        requestPermissions();

        // ads
        g.a(this, this::finish);

        nativeAd = new f.a(this, getString(R.string.ad_native_id), new n() {
            @Override
            public void a() {
                finish();
            }
        }).a(false).a();

        i.a(this);
        interstitialAd = new c(this)
                .a(getString(R.string.ad_full_id))
                .b(false);
        interstitialAd.a();


        FragmentUtils.setFragmentManager(getSupportFragmentManager());
        loadMainFragment();
    }


    /**
     * With isRandom false, interstitialAd.b() is called whenever the object exists. With isRandom
     * true it is called only when the current time in milliseconds is a multiple of 3, e.g. 1002
     * qualifies and 1003 does not, so about one call in three gets through.
     */
    public void showInterstitial(boolean isRandom) {
        if (isRandom) {
            if (System.currentTimeMillis() % 3 == 0 && interstitialAd != null) {
                interstitialAd.b();
            }
        } else {
            if (interstitialAd != null)
                interstitialAd.b();
        }
    }

    /**
     * Asks for all three permissions in one request; any one refused leads to
     * showPermissionDenied. The rationale callback continues the request at once instead of
     * showing an explanation.
     */
    private void requestPermissions() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS)
                .withListener(new MultiplePermissionsListener() {

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (!report.areAllPermissionsGranted()) {
                            showPermissionDenied();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * The listener given here finishes the activity when it is clicked.
     */
    private void showPermissionDenied() {
        g.a(this, PERMISSION_REQUEST_CODE, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

    }


    /**
     * Only the permission request code is handled and resultCode is not checked: returning always
     * re-runs requestPermissions, which shows the denial dialog again if anything is still
     * refused.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {
                requestPermissions();
                break;
            }
        }
    }

    /**
     * With CallFragment showing, back calls nativeAd.a() when the native ad exists and otherwise
     * finishes; other fragments get the default handling, and an empty container makes back do
     * nothing.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container_call);
        if (fragment != null) {
            if (fragment instanceof CallFragment) {
                if (nativeAd != null) {
                    nativeAd.a();
                } else {
                    finish();
                }
            } else {
                DebugLog.log("HOMEMMEMEME 121233 ");
                super.onBackPressed();
            }
        }
    }

    private void loadMainFragment() {
        ActivityUtils.setup(this);
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        // The splash goes in first so the container is not empty while AppUtils.loadData runs off
        // the main thread.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container_call, new SplashFragment()).commit();

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                AppUtils.loadData();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Turned or closed while loading: the dialog's window is gone, and a turned
                // screen's new activity loads for itself.
                if (getSupportFragmentManager().isDestroyed())
                    return;
                progressDialog.dismiss();

                // CallHelper is initialised only after loadData has finished and before
                // CallFragment is added.
                CallHelper.init(getSharedPreferences("my_share_preferences", Context.MODE_PRIVATE), false);

                // The user may have left while loading: the home screen is still put in place.
                getSupportFragmentManager().beginTransaction().replace(R.id.main_container_call, CallFragment.newInstance()).commitAllowingStateLoss();
            }


        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        AppUtils.current = null;
        super.onDestroy();
    }

    private void doNothing() {

    }
}

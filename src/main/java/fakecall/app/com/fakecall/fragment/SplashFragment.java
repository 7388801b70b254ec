/*
 * Shows the splash layout and has no widgets to set up and no click handling.
 */
package fakecall.app.com.fakecall.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fakecall.app.com.fakecall.v2.R;

public class SplashFragment extends BaseFragment {
    @Override
    public void initViews() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }
}

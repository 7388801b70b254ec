/*
 * Base for the app's fragments. It calls each subclass's initViews once the view exists, so
 * findView lookups are valid inside it. It also acts as the click listener for every subclass, and
 * it can locate the CallFragment hosted in the activity's main call container.
 */
package fakecall.app.com.fakecall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fakecall.app.com.fakecall.utils.DebugLog;
import fakecall.app.com.fakecall.v2.R;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned a view, so getView() is non-null when subclasses
        // look up widgets.
        initViews();
    }

    /**
     * Valid only while the fragment has a view, i.e. from onViewCreated until the view is
     * destroyed.
     */
    protected View findView(int id) {
        return getView().findViewById(id);
    }

    public abstract void initViews();

    /**
     * Empty by default, so subclasses can register this fragment as a listener and override
     * onClick only when they need to.
     */
    @Override
    public void onClick(View v) {

    }

    public CallFragment getHomeFragment() {
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.main_container_call);
        DebugLog.log("onSelectVoiceListener sdd  " + fragment + " " + (fragment instanceof CallFragment));
        // Returns null when the container is empty or holds another fragment type.
        return fragment != null && fragment instanceof CallFragment ? (CallFragment) fragment : null;
    }
}

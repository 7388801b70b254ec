/*
 * Screen for editing one history call. It reads the history position from its arguments,
 * defaulting to 0, and places a CallEditFragment in viewEditCall with the "edit_call" mode and
 * that position. Its navigation button hides the keyboard and goes back.
 */
package fakecall.app.com.fakecall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fakecall.app.com.fakecall.voicecall.CallEditFragment;
import fakecall.app.com.fakecall.utils.FragmentUtils;
import fakecall.app.com.fakecall.v2.R;

public class DetailFragment extends BaseFragment {

    public static DetailFragment newInstance(){
        return new DetailFragment();
    }
    @Override
    public void initViews() {
        Bundle arg = getArguments();

        int pos = 0;

        // With no arguments, pos stays 0, so the editor opens the first history item.
        if(arg != null)
            pos= arg.getInt("key_pos_item_history",0);
        findView(R.id.ivNavi).setOnClickListener(this);

        CallEditFragment fragment = CallEditFragment.newInstance();

        Bundle args = new Bundle();
        args.putString("key_edit","edit_call");
        args.putInt("key_pos_item_history",pos);

        fragment.setArguments(args);

        // This goes through the activity's fragment manager, not the child manager, so the
        // editor's lifecycle is tied to the activity.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.viewEditCall,
                fragment).commit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_call,container,false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivNavi:
                // The keyboard is hidden before going back, so it is not left open over the
                // previous screen.
                FragmentUtils.hideKeyboard(getActivity());
                getActivity().onBackPressed();
                break;
        }
    }
}

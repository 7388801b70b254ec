/*
 * Supplies the three home pages in the order call editor, history, message editor. The icon arrays
 * follow the same order, so tab i uses index i of SELECTED_ICONS and UNSELECTED_ICONS.
 */
package fakecall.app.com.fakecall.voice;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fakecall.app.com.fakecall.fragment.message.MessageEditFragment;
import fakecall.app.com.fakecall.history.HistoryFragment;
import fakecall.app.com.fakecall.v2.R;
import fakecall.app.com.fakecall.voicecall.CallEditFragment;

/**
 * The home screen's pages: a new fake call, the history, a new fake message.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    public static final int[] SELECTED_ICONS = {R.drawable.ic_tab_call_selected,
            R.drawable.ic_tab_history_selected, R.drawable.ic_tab_message_selected};
    public static final int[] UNSELECTED_ICONS = {R.drawable.ic_tab_call,
            R.drawable.ic_tab_history, R.drawable.ic_tab_message};

    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for a page that has no fragment yet. Every position
        // from 2 up gives the message editor.
        switch (position) {
            case 0:
                return CallEditFragment.newInstance();
            case 1:
                return HistoryFragment.newInstance();
            default:
                return MessageEditFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Must match the length of both icon arrays.
        return 3;
    }
}

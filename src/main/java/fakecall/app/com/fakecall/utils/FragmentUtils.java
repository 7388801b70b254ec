/*
 * Keeps a static FragmentManager, set by the host activity, so that other screens can push
 * fragments onto the main container without holding the activity. Also hides the soft keyboard.
 */
package fakecall.app.com.fakecall.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import fakecall.app.com.fakecall.v2.R;

public class FragmentUtils {

    /**
     * Must be set through setFragmentManager before addFragment runs, or addFragment throws
     * NullPointerException. Being static, it outlives the activity that set it.
     */
    private static FragmentManager fragmentManager;

    public static void setFragmentManager(FragmentManager manager) {
        fragmentManager = manager;
    }

    /**
     * Shows a screen, such as the voice chooser, over the home screen; back closes it.
     */
    public static void addFragment(Fragment fragment) {
        // The back stack entry is named after the fragment's class.
        fragmentManager.beginTransaction()
                .add(R.id.main_container_call, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token, so nothing is done.
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

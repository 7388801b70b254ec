/*
 * setup records the screen width and the activity that AppUtils.loadData and deleteSelectedHistory
 * use later.
 */
package fakecall.app.com.fakecall.utils;

import android.app.Activity;

public class ActivityUtils {

    /**
     * Width of the screen in pixels, that the call screens size their views by.
     */
    public static int screenWidth;

    public static void setup(Activity activity) {
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        AppUtils.current = activity;
    }
}

/*
 * Writes debug messages to logcat under one fixed tag.
 */
package fakecall.app.com.fakecall.utils;

import android.util.Log;

public class DebugLog {

    public static void log(String message) {
        Log.d("FakeCall", message);
    }
}

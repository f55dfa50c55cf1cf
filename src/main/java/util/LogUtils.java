/*
 * Sends msg to logcat at debug level, always under the tag "articleshare".
 */
package util;

import android.util.Log;

/**
 * Debug log under the app's tag.
 */
public class LogUtils {
    private static final String TAG = "articleshare";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}

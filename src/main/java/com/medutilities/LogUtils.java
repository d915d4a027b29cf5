/*
 * Passes the tag and message straight to Android's info and error log levels.
 */
package com.medutilities;

import android.util.Log;

public class LogUtils {
    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}

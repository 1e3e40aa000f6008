/*
 * Routes log messages to android.util.Log under one fixed tag, and only while debugMode equals
 * DEBUG_LEVEL; any other value, such as RELEASE_LEVEL, makes all four methods do nothing.
 */
package cn.brirovia.nj.amazingsudoku.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "AmazingSudoku";
    private static final int DEBUG_LEVEL = 1;
    private static final int RELEASE_LEVEL = 2;
    /**
     * Starts at DEBUG_LEVEL and is not changed by any code here, so every call logs.
     */
    private static int debugMode = DEBUG_LEVEL;

    public static void i(String msg) {
        if (LogUtil.debugMode == DEBUG_LEVEL)
        {
            Log.i(LogUtil.TAG, msg);
        }
    }

    public static void d(String trace) {
        if (LogUtil.debugMode == DEBUG_LEVEL)
        {
            Log.d(LogUtil.TAG, trace);
        }
    }

    public static void v(String trace) {
        if (LogUtil.debugMode == DEBUG_LEVEL) {
            Log.v(LogUtil.TAG, trace);
        }
    }

    public static void e(String trace) {
        if (LogUtil.debugMode == DEBUG_LEVEL) {
            Log.e(LogUtil.TAG, trace);
        }
    }
}

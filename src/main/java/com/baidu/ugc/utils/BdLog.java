/*
 * Sends errors to Android's log: a throwable under the fixed tag, or a message under the caller's
 * tag.
 */
package com.baidu.ugc.utils;

import android.util.Log;

/** Logging. */
public class BdLog {
    private static final String TAG = "BdLog";

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

}

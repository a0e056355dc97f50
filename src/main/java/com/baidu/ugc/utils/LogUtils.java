/*
 * Forwards error and debug messages, with the caller's tag, to Android's log.
 */
package com.baidu.ugc.utils;

import android.util.Log;

/** Logging. */
public class LogUtils {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

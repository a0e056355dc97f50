/*
 * Stores strings in one private file, "ugc_sp"; a missing key reads as "".
 */
package com.baidu.processor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.processor.VideoSdkManager;

/** The app's shared preferences. */
public class SpUtils {
    /**
     * Android caches the instance, so each call gets the same object.
     */
    private static SharedPreferences prefs() {
        return VideoSdkManager.getAppContext().getSharedPreferences("ugc_sp", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply() writes to disk in the background.
        prefs().edit().putString(key, value).apply();
    }
}

package com.baidu.ugc.utils;

import android.util.DisplayMetrics;

import com.baidu.ugc.MyApplication;

/** Screen sizes of the application's display, without a Context. */
public class ScreenUtil {
    private static DisplayMetrics metrics() {
        return MyApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** The narrower side of the display, whatever the orientation. */
    public static int getEquipmentWidth() {
        return Math.min(getScreenWidth(), getScreenHeight());
    }

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }
}

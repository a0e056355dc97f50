package com.baidu.processor.util;

import android.content.Context;
import android.view.WindowManager;

/** Device facts. */
public class DeviceUtils {
    /** True when the display has a cutout; false without a context. */
    public static boolean hasNotchInScreen(Context context) {
        if (context == null) {
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm != null && wm.getDefaultDisplay().getCutout() != null;
    }
}

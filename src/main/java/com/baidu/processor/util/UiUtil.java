/*
 * Converts dp to pixels and reads the screen width.
 */
package com.baidu.processor.util;

import android.content.Context;

/** Sizes in pixels. */
public class UiUtil {
    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}

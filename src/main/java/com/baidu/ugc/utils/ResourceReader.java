/*
 * Looks up colours, dimensions, drawables and strings, using the application context from
 * MyApplication unless a context is passed in.
 */
package com.baidu.ugc.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.baidu.ugc.MyApplication;

/** Reads resources through the application context. */
public class ResourceReader {
    public static int getColor(int resId) {
        return getColor(resId, MyApplication.getContext());
    }

    public static int getColor(int resId, Context context) {
        // No theme is passed, so the colour is resolved without theme attributes.
        return context.getResources().getColor(resId, null);
    }

    public static int getDimensionPixelOffset(int resId) {
        // Offset truncates the pixel value, while getDimensionPixelSize below rounds it and keeps
        // a nonzero dimension at least one pixel.
        return MyApplication.getContext().getResources().getDimensionPixelOffset(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return MyApplication.getContext().getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(int resId) {
        return MyApplication.getContext().getResources().getDrawable(resId, null);
    }

    public static String getString(int resId) {
        return MyApplication.getContext().getString(resId);
    }
}

package com.baidu.arview.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/** Reads the app's assets. */
public class AssetFileUtils {
    /** The asset's stream, or null when there is no such asset. */
    public static InputStream getFileAsStream(Context context, String name) {
        try {
            return context.getAssets().open(name);
        } catch (IOException e) {
            return null;
        }
    }
}

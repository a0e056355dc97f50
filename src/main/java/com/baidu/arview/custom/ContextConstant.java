package com.baidu.arview.custom;

import android.content.Context;

import com.baidu.ugc.MediaProcessorSdk;

/** Gives the AR view code the application context that MyApplication handed to MediaProcessorSdk. */
public class ContextConstant {
    public static Context getContext() {
        return MediaProcessorSdk.getInstance().getContext();
    }
}

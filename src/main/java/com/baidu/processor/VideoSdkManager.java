package com.baidu.processor;

import android.content.Context;

import com.baidu.ugc.MediaProcessorSdk;

/** Gives the processor code the application context that MyApplication handed to MediaProcessorSdk. */
public class VideoSdkManager {
    public static Context getAppContext() {
        return MediaProcessorSdk.getInstance().getContext();
    }
}

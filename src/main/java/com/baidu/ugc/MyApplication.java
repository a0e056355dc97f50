package com.baidu.ugc;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps its instance and hands the application context to the SDK holder
 * that the other classes read it from.
 */
public class MyApplication extends Application {
    private static MyApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        MediaProcessorSdk.getInstance().initContext(this);
        MediaProcessorSdk.getInstance().setCacheDir(getCacheDir().getAbsolutePath());
    }

    public static MyApplication get() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }
}

/*
 * Process-wide singleton that holds SDK configuration: the application context, a cache directory,
 * a report callback and two host callbacks. The host sets these through the setters, and SDK code
 * reads them back through the getters. Lookups that depend on the main callback fall back to fixed
 * defaults when it is unset, so they still work before the host registers it.
 */
package com.baidu.ugc;

import android.content.Context;

import androidx.annotation.Nullable;

import com.baidu.ugc.api.IReport;

import java.io.File;

/**
 * ugc sdk 提供给业务方的交互 sdk
 */
public class MediaProcessorSdk {
    /**
     * record sdcard size 50M
     */
    public static final int MIN_SD_AVALIABLE_SIZE = 50 * 1024 * 1024;
    public static final String BACK_CAMERA = "1";
    public static final String FRONT_CAMERA = "0";
    /**
     * Marked volatile so the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile MediaProcessorSdk instance;
    public static String URL_GET_AR_FACE = "arface";
    public static String URL_GET_FACE = "face";
    public static String URL_GET_FILTER = "filter";
    private MediaProcessorSdkCallBack mMediaProcessorSdkCallBack;
    private MediaProcessorSdkExtCallBack mMediaProcessorExtSdkCallBack;
    private IReport mUgcSdkReportCallback;
    private String mCacheDir;
    private Context mContext;

    /**
     * The first call builds the instance under the class lock. The second null check stops two
     * racing threads from each creating one.
     */
    public static MediaProcessorSdk getInstance() {
        if (instance == null) {
            synchronized (MediaProcessorSdk.class) {
                if (instance == null) {
                    instance = new MediaProcessorSdk();
                }
            }
        }
        return instance;
    }


    public boolean isAr() {
        return true;
    }

    /**
     * SDK版本code
     *
     * @return code
     */
    public int getVersionCode() {
        return 5;
    }

    /**
     * SDK版本name
     *
     * @return name
     */
    public String getVersionName() {
        return "5.6.0";
    }

    /**
     * 音频转文字文件
     */
    @Nullable
    public File generateAudioTranstFile() {
        // Returns null when no callback is registered, so callers must handle a missing file.
        if (mMediaProcessorSdkCallBack != null) {
            return mMediaProcessorSdkCallBack.generateAudioTranstFile();
        }
        return null;
    }

    public String getCacheDir() {
        return mCacheDir;
    }

    public Context getContext() {
        return mContext;
    }

    public MediaProcessorSdkCallBack getMediaProcessorSdkCallBack() {
        return mMediaProcessorSdkCallBack;
    }

    public MediaProcessorSdkExtCallBack getMediaProcessorSdkExtCallBack() {
        return mMediaProcessorExtSdkCallBack;
    }


    public long getMiniRecordSdCardSize() {
        // Defaults to 52,428,800 bytes (50 * 1024 * 1024). A registered callback's value replaces
        // this outright, even if it is smaller.
        long miniSdCardSize = MIN_SD_AVALIABLE_SIZE;
        if (mMediaProcessorSdkCallBack != null) {
            miniSdCardSize = mMediaProcessorSdkCallBack.getMiniRecordSdCardSize();
        }
        return miniSdCardSize;
    }

    public String getMixVideoAudioDir() {
        if (mMediaProcessorSdkCallBack != null) {
            return mMediaProcessorSdkCallBack.getMixVideoAudioDir();
        }
        // Without a callback, an empty path is returned rather than null.
        return "";
    }

    public IReport getUgcSdkReportCallback() {
        return mUgcSdkReportCallback;
    }

    /**
     * 初始化
     *
     * @param context 入参
     */
    public void initContext(Context context) {
        if (context != null) {
            // The application context is kept so the singleton holds no Activity. A null argument
            // leaves the earlier context in place.
            mContext = context.getApplicationContext();
        }
    }

    public void setCacheDir(String cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * set callback
     *
     * @param callBack
     */
    public void setMediaProcessorSdkCallBack(MediaProcessorSdkCallBack callBack) {
        mMediaProcessorSdkCallBack = callBack;
    }

    /**
     * set callback
     *
     * @param callBack
     */
    public void setMediaProcessorSdkExtCallBack(MediaProcessorSdkExtCallBack callBack) {
        mMediaProcessorExtSdkCallBack = callBack;
    }

    public void setUgcSdkReportCallback(IReport ugcSdkReportCallback) {
        mUgcSdkReportCallback = ugcSdkReportCallback;
    }
}

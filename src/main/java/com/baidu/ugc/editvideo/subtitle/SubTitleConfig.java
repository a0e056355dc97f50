package com.baidu.ugc.editvideo.subtitle;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.baidu.processor.VideoSdkManager;
import com.google.gson.Gson;

/**
 * How the subtitles of a video are laid out and drawn: sizes, colours, stroke, shadow and fonts of the Chinese
 * and English lines. A Gson bean; the fonts are rebuilt from their TypefaceConfig when read back.
 */
public class SubTitleConfig {
    public int mVideoWidth;
    public int mVideoHeight;
    public int mDefaultChsTextColor;
    public int mDefaultEngTextColor;
    public int maxEngLineNum;
    public int maxChineseLineNum;
    public int mShadowColor;
    public int engShadowColor;
    public boolean mIsNeedEng;
    public boolean isHorizontal;
    public StrokeConfig chineseStrokeConfig = new StrokeConfig();
    public StrokeConfig engStrokeConfig = new StrokeConfig();
    public ShadowConfig chineseShadowConfig = new ShadowConfig();
    public ShadowConfig engShadowConfig = new ShadowConfig();
    public int mBottomPadding;
    public int mLinePadding;
    /** 1 horizontal, 2 vertical. */
    public int gravity;
    public int mMinLeftPadding;
    public int mMinRightPadding;
    public int mDefaultChsTextSize;
    public int mDefaultEngTextSize;
    public float mScale;
    public transient Typeface chineseTypeface;
    public transient Typeface engTypeface;
    public TypefaceConfig chineseTypefaceConfig;
    public TypefaceConfig engTypefaceConfig;

    public static class StrokeConfig {
        public float strokeWidth;
        public int strokeColor;
    }

    public static class ShadowConfig {
        public float shadowRadius;
        public float shadowDx;
        public float shadowDy;
    }

    /** Where a font comes from: mInputType 1 is an asset at mSource (e.g. "fonts/x.ttf"). */
    public static class TypefaceConfig {
        public static final int INPUT_ASSET = 1;
        public int mInputType;
        public String mSource;

        /** The font this config names, or null. */
        public Typeface toTypeface() {
            if (mInputType != INPUT_ASSET || TextUtils.isEmpty(mSource)) {
                return null;
            }
            try {
                return Typeface.createFromAsset(VideoSdkManager.getAppContext().getAssets(), mSource);
            } catch (RuntimeException e) {
                return null;
            }
        }
    }

    public static String beanToJson(SubTitleConfig config) {
        return config == null ? null : new Gson().toJson(config);
    }

    /** The config in the JSON with its fonts rebuilt, or null for empty or bad JSON. */
    public static SubTitleConfig parseBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            SubTitleConfig config = new Gson().fromJson(json, SubTitleConfig.class);
            if (config != null) {
                config.chineseTypeface = config.chineseTypefaceConfig == null ? null
                        : config.chineseTypefaceConfig.toTypeface();
                config.engTypeface = config.engTypefaceConfig == null ? null : config.engTypefaceConfig.toTypeface();
            }
            return config;
        } catch (RuntimeException e) {
            return null;
        }
    }
}

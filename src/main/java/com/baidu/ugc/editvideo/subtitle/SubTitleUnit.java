package com.baidu.ugc.editvideo.subtitle;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One subtitle: its Chinese and English lines, its time on the timeline (ms), its style and its place on the
 * frame (percent of the preview; -1 until placed). A Gson bean; fonts are rebuilt from their TypefaceConfig.
 */
public class SubTitleUnit implements Cloneable {
    public String line;
    public String engLine;
    public long startTime;
    public long endTime;
    public float textSize;
    public float engTextSize;
    public int textColor;
    public int engTextColor;
    public transient Typeface chineseTypeface;
    public transient Typeface engTypeface;
    public SubTitleConfig.TypefaceConfig chineseTypefaceConfig;
    public SubTitleConfig.TypefaceConfig engTypefaceConfig;
    public SubTitleConfig.StrokeConfig chineseStrokeConfig;
    public SubTitleConfig.StrokeConfig engStrokeConfig;
    public SubTitleConfig.ShadowConfig chineseShadowConfig;
    public SubTitleConfig.ShadowConfig engShadowConfig;
    public int chineseShadowColor;
    public int engShadowColor;
    public boolean mIsNeedCache;
    public float leftPercent = -1f;
    public float topPercent = -1f;
    public float leftPaddingPercent;
    public float topPaddingPercent;
    public int x;
    public int y;

    /** True when the other unit is drawn the same way (text, time, style and place). */
    public boolean isSameProperty(SubTitleUnit other) {
        if (other == null) {
            return false;
        }
        Gson gson = new Gson();
        return gson.toJson(this).equals(gson.toJson(other))
                && chineseTypeface == other.chineseTypeface && engTypeface == other.engTypeface;
    }

    /** A deep copy: the style configs are copied, not shared; the fonts are shared. */
    @Override
    public SubTitleUnit clone() {
        Gson gson = new Gson();
        SubTitleUnit copy = gson.fromJson(gson.toJson(this), SubTitleUnit.class);
        copy.chineseTypeface = chineseTypeface;
        copy.engTypeface = engTypeface;
        return copy;
    }

    public static String arrayToJson(List<SubTitleUnit> list) {
        return list == null ? null : new Gson().toJson(list);
    }

    /** The units in the JSON with their fonts rebuilt; null for empty or bad JSON. */
    public static List<SubTitleUnit> parseArray(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            List<SubTitleUnit> list = new Gson().fromJson(json, new TypeToken<ArrayList<SubTitleUnit>>() {
            }.getType());
            if (list != null) {
                for (SubTitleUnit unit : list) {
                    if (unit.chineseTypefaceConfig != null) {
                        unit.chineseTypeface = unit.chineseTypefaceConfig.toTypeface();
                    }
                    if (unit.engTypefaceConfig != null) {
                        unit.engTypeface = unit.engTypefaceConfig.toTypeface();
                    }
                }
            }
            return list;
        } catch (RuntimeException e) {
            return null;
        }
    }
}

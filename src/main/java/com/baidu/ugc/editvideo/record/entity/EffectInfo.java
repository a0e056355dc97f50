package com.baidu.ugc.editvideo.record.entity;

import android.text.TextUtils;

import com.google.gson.Gson;

/** A chosen theme template: its unzipped folder, its template (loaded from the folder) and its music. */
public class EffectInfo {
    public String finalFilePath;
    public transient TemplateInfo templateInfo;
    public EffectMusicData music;

    /** A theme's music track: its name and where to download it. */
    public static class EffectMusicData {
        public String name;
        public String url;
    }

    /** The theme in the JSON, or null for empty or bad JSON. */
    public static EffectInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, EffectInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

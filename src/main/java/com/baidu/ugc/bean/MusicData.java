package com.baidu.ugc.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

/** A background-music track: its name, its local file, its volume and where in it playback starts (ms). */
public class MusicData {
    public String title;
    public String localPath;
    public float mVolume = 1.0f;
    public int startPosition;

    /** The track in the JSON, or null for empty or bad JSON. */
    public static MusicData parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, MusicData.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** The track's JSON, or null for no track. */
    public static String toJSON(MusicData data) {
        return data == null ? null : new Gson().toJson(data);
    }
}

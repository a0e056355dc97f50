package com.baidu.arview.fakevoice.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

/** A voice-changer choice: the engine's audio-change type (0 = the own voice) and its name. */
public class FakeVoiceInfo {
    public int type;
    public String name;

    public FakeVoiceInfo(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /** The choice in the JSON, or null for empty or bad JSON. */
    public static FakeVoiceInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, FakeVoiceInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(FakeVoiceInfo info) {
        return info == null ? null : new Gson().toJson(info);
    }
}

package com.baidu.arview.sticker.bean;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;

/** One AR sticker: its name, the tip shown while it is on, and its resource on this device. */
public class DuStickerItem {
    public String name;
    public String tip;
    /** Local path of the sticker's AR resource. */
    public String resPath;

    public DuStickerItem() {
    }

    public void parse(JSONObject obj) {
        name = obj.optString("name");
        tip = obj.optString("tip");
        resPath = obj.optString("res_path");
    }

    public boolean isResLoaded() {
        return !TextUtils.isEmpty(resPath) && new File(resPath).exists();
    }

    /** The AR resource to apply. */
    public String getSticker() {
        return resPath;
    }
}

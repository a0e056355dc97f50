package com.baidu.ugc.editvideo.filter;

import android.text.TextUtils;

import com.google.gson.Gson;

/** A chosen colour filter: its kind, its LUT file, its strength (0..1) and the id of its list item. */
public class FilterValue {
    private int type;
    private String filterPath;
    private float level = 1.0f;
    private String id;

    public FilterValue(int type, String filterPath) {
        this.type = type;
        this.filterPath = filterPath;
    }

    /** The filter in the JSON, or null for empty or bad JSON. */
    public static FilterValue parseToBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, FilterValue.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getFilterPath() {
        return filterPath;
    }

    public float getLevel() {
        return level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

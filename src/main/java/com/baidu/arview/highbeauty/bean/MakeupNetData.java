/*
 * Turns a makeup folder's config.json into DuBeautyGroupEntity presets. Each group's type is
 * applied to all of its items, and each group gets icon 0 and value 1. A missing required key, bad
 * JSON or an unknown type name makes the whole parse return null rather than a partial list.
 */
package com.baidu.arview.highbeauty.bean;

import com.baidu.arview.utils.FileUtils;
import com.baidu.minivideo.arface.bean.BeautyType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The makeup presets of a makeup folder, read from its config.json:
 * {"groups":[{"id","name","type":BeautyType name,"items":[{"id","name","value"}]}]}.
 */
public class MakeupNetData {
    public List<DuBeautyGroupEntity> groups = new ArrayList<>();

    /** The folder's presets, or null when it has no readable config. */
    public static MakeupNetData parse(File dir) {
        String json = FileUtils.readText(new File(dir, "config.json"));
        // A null from readText returns before any parsing.
        if (json == null) {
            return null;
        }
        try {
            MakeupNetData data = new MakeupNetData();
            JSONArray groups = new JSONObject(json).getJSONArray("groups");
            for (int i = 0; i < groups.length(); i++) {
                JSONObject g = groups.getJSONObject(i);
                // getString and getJSONArray throw for missing keys and valueOf for unknown names,
                // and each ends in the catch below.
                BeautyType type = BeautyType.valueOf(g.getString("type"));
                List<DuBeautyEntity> items = new ArrayList<>();
                JSONArray arr = g.getJSONArray("items");
                for (int j = 0; j < arr.length(); j++) {
                    JSONObject it = arr.getJSONObject(j);
                    // optDouble gives NaN when "value" is missing; "id" defaults to 0 and "name"
                    // to "".
                    items.add(new DuBeautyEntity(it.optInt("id"), it.optString("name"), null,
                            (float) it.optDouble("value"), type));
                }
                data.groups.add(new DuBeautyGroupEntity(g.optInt("id"), g.optString("name"), 0, 1f, type, items));
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}

/*
 * Groups beauty entities into a preset that can be listed, filtered to its skin entities, turned
 * into a type-to-value map, and saved to or restored from JSON. The group's own fields use
 * DuBeautyEntity's JSON item form, and its entities follow under "items".
 */
package com.baidu.arview.highbeauty.bean;

import com.baidu.minivideo.arface.bean.BeautyType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A beauty preset: a named set of beauty entities. Id 0 is the "none" preset, which applies
 * nothing.
 */
public class DuBeautyGroupEntity extends DuBeautyEntity {
    public int mLastItemPos;
    /**
     * Never null: it starts empty, and the constructor replaces it only with a non-null list,
     * which is kept as given, so the caller and this preset share one list object.
     */
    private List<DuBeautyEntity> mItems = new ArrayList<>();

    public DuBeautyGroupEntity() {
    }

    public DuBeautyGroupEntity(int id, String name, int iconResId, float value, BeautyType type,
                               List<DuBeautyEntity> items) {
        super(id, name, null, value, type);
        // A group keeps a drawable resource id in iconId and has no icon path.
        this.iconId = iconResId;
        if (items != null) {
            mItems = items;
        }
    }

    public boolean isNone() {
        return id == 0;
    }

    /** Every entity of the preset. */
    public List<DuBeautyEntity> getFeatureList() {
        return mItems;
    }

    /** The preset's skin entities (whitening, smoothing). */
    public List<DuBeautyEntity> getFaceSkinList() {
        // A new list on each call, but it holds the preset's own entities, so changing their
        // values changes the preset.
        List<DuBeautyEntity> list = new ArrayList<>();
        for (DuBeautyEntity item : mItems) {
            if (isFaceSkin(item.getType())) {
                list.add(item);
            }
        }
        return list;
    }

    public HashMap<BeautyType, Float> beautyData2Map() {
        HashMap<BeautyType, Float> map = new HashMap<>();
        for (DuBeautyEntity item : mItems) {
            if (item.getType() != null) {
                // Entities without a type are skipped; when two share a type, the later one's
                // value is kept.
                map.put(item.getType(), item.value);
            }
        }
        return map;
    }

    public JSONObject toJson() {
        try {
            JSONObject obj = toJsonItem();
            JSONArray items = new JSONArray();
            for (DuBeautyEntity item : mItems) {
                items.put(item.toJsonItem());
            }
            obj.put("items", items);
            return obj;
        } catch (JSONException e) {
            // A JSON failure gives an empty object rather than a partial one.
            return new JSONObject();
        }
    }

    /** Reads what toJson wrote; bad text leaves the preset as it was. */
    public void parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            DuBeautyEntity head = fromJsonItem(obj);
            id = head.id;
            name = head.name;
            iconId = head.iconId;
            value = head.value;
            defValue = head.defValue;
            type = head.type;
            // The old entities are dropped here, after the group's own fields have been read.
            mItems = new ArrayList<>();
            JSONArray items = obj.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                mItems.add(fromJsonItem(items.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

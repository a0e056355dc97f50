/*
 * Holds one beauty parameter and ties it to the AR edit processor and to a flat JSON form.
 * setfaceBeauty pushes values into an AREditProcessor, treating a DuBeautyGroupEntity as its whole
 * feature list. toJsonItem and fromJsonItem write and read one entity's fields, and
 * DuBeautyGroupEntity builds a preset's JSON from them.
 */
package com.baidu.arview.highbeauty.bean;

import com.baidu.arview.highbeauty.FacialFeaturesBeautyDataManager;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.ugc.editvideo.record.processor.AREditProcessor;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** One beauty parameter: what it changes (a BeautyType), its strength 0..1 and its default, its icon. */
public class DuBeautyEntity {
    public int id;
    public String name;
    public String icon;
    public int iconId;
    public float value;
    /**
     * The value reset returns to; both constructors start it equal to value.
     */
    public float defValue;
    public boolean hide;
    /**
     * Protected so DuBeautyGroupEntity.parse can restore it; null means the entity drives no
     * processor parameter.
     */
    protected BeautyType type;

    public DuBeautyEntity() {
    }

    public DuBeautyEntity(int id, String name, String icon, float value, BeautyType type) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.value = value;
        this.defValue = value;
        this.type = type;
    }

    public DuBeautyEntity(int id, String name, String icon, float value,
                          FacialFeaturesBeautyDataManager.MFilterType type) {
        // Maps the MFilterType to its BeautyType; a null type gives an entity with no type.
        this(id, name, icon, value, type == null ? null : type.type);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public BeautyType getType() {
        return type;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /** Whitening and smoothing work on the skin; the rest reshape the face. */
    public static boolean isFaceSkin(BeautyType type) {
        return type == BeautyType.whiten || type == BeautyType.smooth;
    }

    /**
     * Hands the strengths to the processor: every item of a group (and the skin list given), or the
     * single entity.
     */
    public static void setfaceBeauty(DuBeautyEntity entity, List<DuBeautyEntity> faceSkinList,
                                     boolean isFromSkin, AREditProcessor processor) {
        if (entity == null || processor == null) {
            return;
        }
        // The group itself is not sent: its feature items are, then the extra skin list, so a skin
        // entity in both is set twice and the skin list's value is applied last.
        if (entity instanceof DuBeautyGroupEntity) {
            for (DuBeautyEntity item : ((DuBeautyGroupEntity) entity).getFeatureList()) {
                processor.setBeautyValue(item.type, item.value);
            }
            if (faceSkinList != null) {
                for (DuBeautyEntity item : faceSkinList) {
                    processor.setBeautyValue(item.type, item.value);
                }
            }
        } else if (entity.type != null) {
            // A single entity without a type is ignored.
            processor.setBeautyValue(entity.type, entity.value);
        }
    }

    JSONObject toJsonItem() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", id);
        obj.put("name", name);
        obj.put("icon_id", iconId);
        obj.put("value", (double) value);
        obj.put("def_value", (double) defValue);
        // A null type is written as "", which fromJsonItem reads back as null.
        obj.put("type", type == null ? "" : type.name());
        return obj;
    }

    static DuBeautyEntity fromJsonItem(JSONObject obj) {
        DuBeautyEntity item = new DuBeautyEntity();
        item.id = obj.optInt("id");
        item.name = obj.optString("name");
        item.iconId = obj.optInt("icon_id");
        // optDouble gives NaN for a missing key, so a record without "value" reads as NaN, not 0.
        item.value = (float) obj.optDouble("value");
        item.defValue = (float) obj.optDouble("def_value");
        String type = obj.optString("type");
        // A type name that is not a BeautyType constant makes valueOf throw
        // IllegalArgumentException.
        item.type = type.isEmpty() ? null : BeautyType.valueOf(type);
        return item;
    }
}

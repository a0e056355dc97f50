/*
 * Wraps a DuStickerItem with a start and end time and gives null-aware helpers around it. isNull
 * treats a missing sticker as null, equals and hashCode key on the sticker name alone, and toJson
 * and parse carry the sticker and its range through a JSON object whose "sticker" member holds
 * name, tip and res_path. from and clone build new wrappers around the same DuStickerItem object.
 */
package com.baidu.arview.sticker.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker chosen on the preview screen and the time range (ms) it shows over. A range of 0..0
 * is the initial one, which means the whole video.
 */
public class PreviewStickerInfo {
    public DuStickerItem fufaceItem;
    public long startTime;
    public long endTime;

    public static boolean isNull(PreviewStickerInfo info) {
        // An info with no sticker counts as null in every helper of this class.
        return info == null || info.fufaceItem == null;
    }

    public boolean isInitRangeTime() {
        return startTime == 0 && endTime == 0;
    }

    public static PreviewStickerInfo from(DuStickerItem item) {
        PreviewStickerInfo info = new PreviewStickerInfo();
        info.fufaceItem = item;
        return info;
    }

    public static List<PreviewStickerInfo> transformStickers(List<DuStickerItem> items) {
        if (items == null) {
            return null;
        }
        List<PreviewStickerInfo> result = new ArrayList<>();
        for (DuStickerItem item : items) {
            // Each item gets its own wrapper with the initial 0..0 range.
            result.add(from(item));
        }
        return result;
    }

    public static PreviewStickerInfo clone(PreviewStickerInfo info) {
        if (info == null) {
            return null;
        }
        // The copy shares the DuStickerItem object; only the wrapper and its times are new.
        PreviewStickerInfo copy = from(info.fufaceItem);
        copy.startTime = info.startTime;
        copy.endTime = info.endTime;
        return copy;
    }

    /** The same sticker, whatever its range. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PreviewStickerInfo)) {
            return false;
        }
        PreviewStickerInfo other = (PreviewStickerInfo) o;
        if (isNull(this) || isNull(other)) {
            // Two null-like infos are equal to each other; a null-like one never equals a real
            // one.
            return isNull(this) && isNull(other);
        }
        // TextUtils.equals also treats two null names as equal.
        return TextUtils.equals(fufaceItem.name, other.fufaceItem.name);
    }

    /** The same sticker, and with alsoRange over the same range too. */
    public boolean equals(PreviewStickerInfo other, boolean alsoRange) {
        // Example: same name with ranges 0..1000 and 500..1000 gives true with alsoRange false and
        // false with alsoRange true.
        return equals(other) && (!alsoRange || (startTime == other.startTime && endTime == other.endTime));
    }

    @Override
    public int hashCode() {
        // Matches equals: the hash of the name only, and 0 for a null-like info or a null name.
        return isNull(this) || fufaceItem.name == null ? 0 : fufaceItem.name.hashCode();
    }

    public static String toJson(PreviewStickerInfo info) {
        if (isNull(info)) {
            // A null-like info is written as an empty string, which parse reads back as null.
            return "";
        }
        try {
            JSONObject item = new JSONObject();
            item.put("name", info.fufaceItem.name);
            item.put("tip", info.fufaceItem.tip);
            item.put("res_path", info.fufaceItem.resPath);
            JSONObject obj = new JSONObject();
            obj.put("sticker", item);
            obj.put("start_time", info.startTime);
            obj.put("end_time", info.endTime);
            return obj.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** The sticker saved by toJson, or null when json holds none. */
    public static PreviewStickerInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject item = obj.optJSONObject("sticker");
            // JSON without a "sticker" object holds no sticker, so null is returned.
            if (item == null) {
                return null;
            }
            DuStickerItem sticker = new DuStickerItem();
            sticker.parse(item);
            PreviewStickerInfo info = from(sticker);
            // optLong gives 0 for a missing time, so JSON without times comes back with the
            // initial 0..0 range.
            info.startTime = obj.optLong("start_time");
            info.endTime = obj.optLong("end_time");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}

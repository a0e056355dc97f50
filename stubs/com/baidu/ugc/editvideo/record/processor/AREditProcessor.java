package com.baidu.ugc.editvideo.record.processor;

import com.baidu.minivideo.arface.bean.BeautyEnableStatus;
import com.baidu.minivideo.arface.bean.BeautyType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the AR edit processor (face beauty and stickers on the preview). No face is tracked and
 * nothing is drawn: it keeps the beauty values (0..1) and the sticker.
 */
public class AREditProcessor implements IEffectProcessor {
    private final Map<BeautyType, Float> mBeautyValues = new EnumMap<>(BeautyType.class);
    private String mSticker;
    private DuArEditProcessorCallback mCallback;

    public interface DuArEditProcessorCallback {
        void onBeautyEnableChanged(BeautyEnableStatus status);

        void onChangeGender(boolean isMale);
    }

    public void setBeautyValue(BeautyType type, float value) {
        mBeautyValues.put(type, value);
    }

    /** The value last set for the type, or null. */
    public Float getBeautyValue(BeautyType type) {
        return mBeautyValues.get(type);
    }

    public void clearAllFilter() {
        mBeautyValues.clear();
    }

    /** Shows the sticker (its local resource path) over [startMs, endMs] of the timeline; null clears it. */
    public void setSticker(String sticker, long startMs, long endMs) {
        mSticker = sticker;
    }

    public String getSticker() {
        return mSticker;
    }

    public void setDuMixCallback(Object callback) {
    }

    public void setEditProcessCallback(DuArEditProcessorCallback callback) {
        mCallback = callback;
    }
}

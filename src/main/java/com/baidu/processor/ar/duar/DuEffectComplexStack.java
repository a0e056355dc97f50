/*
 * Tracks which face-effect kinds (skin, features, makeup, filter LUT) the running AR case allows.
 * All four flags start as true. setCaseBeautyStatus compares each flag with the case's status and
 * stores it and notifies the enable listener only when it differs. setFaceBeauty checks none of
 * the flags; it only forwards the entity to the value listener.
 */
package com.baidu.processor.ar.duar;

import com.baidu.arview.filter.bean.FilterItem;
import com.baidu.arview.highbeauty.bean.DuBeautyEntity;
import com.baidu.arview.highbeauty.bean.DuBeautyGroupEntity;
import com.baidu.arview.sticker.bean.DuStickerItem;
import com.baidu.minivideo.arface.bean.BeautyEnableStatus;
import com.baidu.minivideo.arface.bean.BeautyType;

import java.util.HashMap;
import java.util.List;

/**
 * The state of the stacked face effects: which kinds (skin, features, makeup, filter LUT) the
 * current AR case allows. Changes are passed on to its two listeners.
 */
public class DuEffectComplexStack {
    /**
     * Starting at true means the first case that disables a kind fires a callback, while one that
     * enables everything fires none.
     */
    private boolean mFaceSkinEnable = true;
    private boolean mFeaturesEnable = true;
    private boolean mMakeupEnable = true;
    private boolean mFilterEnable = true;
    /**
     * Each listener slot holds one listener; setting another replaces it.
     */
    private OnBeautyEnableChangedListener mOnBeautyEnableChangedListener;
    private OnBeautyValueChangedListener mOnBeautyValueChangedListener;

    public void setOnBeautyEnableChangedListener(OnBeautyEnableChangedListener listener) {
        mOnBeautyEnableChangedListener = listener;
    }

    public void setOnBeautyValueChangedListener(OnBeautyValueChangedListener listener) {
        mOnBeautyValueChangedListener = listener;
    }

    public boolean isFaceSkinEnable() {
        return mFaceSkinEnable;
    }

    public boolean isFeaturesEnable() {
        return mFeaturesEnable;
    }

    public boolean isFilterEnable() {
        return mFilterEnable;
    }

    /** Takes the enable flags of the AR case now running, telling the listener of each change. */
    public void setCaseBeautyStatus(BeautyEnableStatus status) {
        // A null status keeps every flag and fires no callback.
        if (status == null) {
            return;
        }
        // Read once, so all four checks notify the same listener even if a callback sets a new
        // one.
        OnBeautyEnableChangedListener listener = mOnBeautyEnableChangedListener;
        // With all flags true and a status that disables only face skin, the only call is
        // onFaceSkinEnableChanged(false).
        if (mFaceSkinEnable != status.faceSkinEnable) {
            mFaceSkinEnable = status.faceSkinEnable;
            // The flag is stored even with no listener, so the getters still reflect the case.
            if (listener != null) {
                listener.onFaceSkinEnableChanged(mFaceSkinEnable);
            }
        }
        if (mFeaturesEnable != status.featuresEnable) {
            mFeaturesEnable = status.featuresEnable;
            if (listener != null) {
                listener.onFeaturesEnableChanged(mFeaturesEnable);
            }
        }
        if (mMakeupEnable != status.makeupEnable) {
            mMakeupEnable = status.makeupEnable;
            if (listener != null) {
                listener.onMakeupEnableChanged(mMakeupEnable);
            }
        }
        // The status field filterLutEnable drives mFilterEnable and is reported as
        // onFilterLutEnableChanged.
        if (mFilterEnable != status.filterLutEnable) {
            mFilterEnable = status.filterLutEnable;
            if (listener != null) {
                listener.onFilterLutEnableChanged(mFilterEnable);
            }
        }
    }

    /** Hands the beauty on to be applied. */
    public void setFaceBeauty(DuBeautyEntity entity, boolean isFromSkin) {
        // With no value listener set, the entity is dropped.
        if (mOnBeautyValueChangedListener != null) {
            mOnBeautyValueChangedListener.onFaceBeautyItemUpdated(entity, isFromSkin);
        }
    }

    public interface OnBeautyEnableChangedListener {
        void onFaceSkinEnableChanged(boolean enable);

        void onMakeupEnableChanged(boolean enable);

        void onFilterLutEnableChanged(boolean enable);

        void onFeaturesEnableChanged(boolean enable);
    }

    /**
     * Of these callbacks, only onFaceBeautyItemUpdated is called from this class.
     */
    public interface OnBeautyValueChangedListener {
        void onBeautyItemUpdated(DuBeautyGroupEntity beautyGroupEntity);

        void onFaceSkinUpdated(int type, List<DuBeautyEntity> list, boolean fromInit);

        void onFaceFeaturesUpdated(int type, DuBeautyEntity beautyEntity, boolean fromInit);

        void onMakeupUpdated(DuBeautyEntity makeupEntity);

        void onMakeupUpdated(HashMap<BeautyType, DuBeautyEntity> makeupEntityList);

        void onFilterUpdated(FilterItem filter);

        void onFaceBeautyItemUpdated(DuBeautyEntity beautyEntity, boolean fromInit);

        void onStickerUpdated(DuStickerItem duStickerItem);
    }
}

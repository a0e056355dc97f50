/*
 * Holds the magic effects, the transition effects and a single time effect. clone copies the lists
 * and each effect in them, so the copy can be edited apart from the original. equals treats a null
 * list and an empty one as the same. hashCode uses only the magic list's size and whether a time
 * effect exists, so any two equal objects hash the same.
 */
package com.baidu.ugc.editvideo.magicmusic;

import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/** The effects of a video: the magic effects, at most one time effect and the transitions. */
public class VideoEffectData implements Cloneable {
    /**
     * Starts empty, but setMagicEffectList can store null or a shared list.
     */
    private List<BaseEffect> mMagicEffectList = new ArrayList<>();
    private List<BaseEffect> mTransitionEffectList = new ArrayList<>();
    private BaseEffect mTimeEffect;

    /**
     * Returns the live list; callers that add to it change this object.
     */
    public List<BaseEffect> getMagicEffectList() {
        return mMagicEffectList;
    }

    public void setMagicEffectList(List<BaseEffect> magicEffectList) {
        mMagicEffectList = magicEffectList;
    }

    public List<BaseEffect> getTransitionEffectList() {
        return mTransitionEffectList;
    }

    public BaseEffect getTimeEffect() {
        return mTimeEffect;
    }

    /**
     * False for null data or no time effect; true only for TIME_REPEAT.
     */
    public static boolean hasRepeatTimeEffect(VideoEffectData data) {
        return data != null && data.mTimeEffect != null && data.mTimeEffect.effectType == EffectType.TIME_REPEAT;
    }

    /** A deep copy: the lists and every effect in them are copied. */
    @Override
    public Object clone() {
        VideoEffectData copy = new VideoEffectData();
        copy.mMagicEffectList = copyList(mMagicEffectList);
        copy.mTransitionEffectList = copyList(mTransitionEffectList);
        // BaseEffect.clone copies the fields, and the EffectType value is shared.
        copy.mTimeEffect = mTimeEffect == null ? null : mTimeEffect.clone();
        return copy;
    }

    private static List<BaseEffect> copyList(List<BaseEffect> list) {
        // A null list stays null in the copy, which equals still treats as empty.
        if (list == null) {
            return null;
        }
        List<BaseEffect> copy = new ArrayList<>();
        for (BaseEffect effect : list) {
            // Null entries are kept in place, so positions match when the lists are compared.
            copy.add(effect == null ? null : effect.clone());
        }
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoEffectData)) {
            return false;
        }
        VideoEffectData d = (VideoEffectData) o;
        return same(mMagicEffectList, d.mMagicEffectList) && same(mTransitionEffectList, d.mTransitionEffectList)
                && (mTimeEffect == null ? d.mTimeEffect == null : mTimeEffect.equals(d.mTimeEffect));
    }

    /** A null list and an empty one hold the same effects. */
    private static boolean same(List<BaseEffect> a, List<BaseEffect> b) {
        // For example, null against [] is true, while [x] against null is false, because
        // ListUtils.isEmpty(null) holds.
        if (ListUtils.isEmpty(a)) {
            return ListUtils.isEmpty(b);
        }
        // List.equals compares in order using BaseEffect.equals, so the same effects in a
        // different order are not equal.
        return a.equals(b);
    }

    @Override
    public int hashCode() {
        // For example, 3 magic effects plus a time effect give 3 * 31 + 1 = 94.
        return (mMagicEffectList == null ? 0 : mMagicEffectList.size()) * 31 + (mTimeEffect == null ? 0 : 1);
    }
}

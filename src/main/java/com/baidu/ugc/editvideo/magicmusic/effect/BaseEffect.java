package com.baidu.ugc.editvideo.magicmusic.effect;

import com.baidu.ugc.editvideo.magicmusic.EffectType;

/**
 * One effect on the timeline: its type, its span in ms, its kind (baseType 1 magic, 2 time, 4
 * transition) and, for animated effects, the percentages it runs between over duration ms.
 */
public class BaseEffect implements Cloneable {
    public EffectType effectType;
    public int startTime;
    public int endTime;
    public int baseType;
    public int startPercentage;
    public int endPercentage;
    public int duration;

    @Override
    public BaseEffect clone() {
        try {
            return (BaseEffect) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BaseEffect)) {
            return false;
        }
        BaseEffect e = (BaseEffect) o;
        return effectType == e.effectType && startTime == e.startTime && endTime == e.endTime
                && baseType == e.baseType && startPercentage == e.startPercentage
                && endPercentage == e.endPercentage && duration == e.duration;
    }

    @Override
    public int hashCode() {
        return ((effectType == null ? 0 : effectType.hashCode()) * 31 + startTime) * 31 + endTime;
    }
}

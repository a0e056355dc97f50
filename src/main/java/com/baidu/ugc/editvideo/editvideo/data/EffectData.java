package com.baidu.ugc.editvideo.editvideo.data;

import com.baidu.minivideo.effect.core.vlogedit.MediaAEffectConfig;
import com.baidu.ugc.editvideo.magicmusic.EffectType;

/** One effect button: its icon, name and type, and the effect package once it has been loaded. */
public class EffectData {
    public int imgRes;
    public int type;
    public String name;
    public EffectType effectType;
    public boolean isSame;
    public MediaAEffectConfig mSpecialEffectData;

    public EffectData(int imgRes, int type, String name, EffectType effectType) {
        this.imgRes = imgRes;
        this.type = type;
        this.name = name;
        this.effectType = effectType;
    }
}

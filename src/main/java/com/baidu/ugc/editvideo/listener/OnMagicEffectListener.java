package com.baidu.ugc.editvideo.listener;

import com.baidu.ugc.editvideo.editvideo.data.EffectData;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;

/** Told when an effect button is held (start), released (stop) or tapped. */
public interface OnMagicEffectListener {
    void onStartMagicEffect(BaseEffect effect, EffectData effectData);

    void onStopMagicEffect(EffectType effectType, EffectData effectData);

    void onClickEffect(EffectType effectType, EffectData effectData);
}

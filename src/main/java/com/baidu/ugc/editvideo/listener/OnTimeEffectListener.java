package com.baidu.ugc.editvideo.listener;

import com.baidu.ugc.editvideo.magicmusic.effect.BaseEffect;

/** Told when a time effect is chosen. */
public interface OnTimeEffectListener {
    void onChooseTimeEffect(BaseEffect effect);
}

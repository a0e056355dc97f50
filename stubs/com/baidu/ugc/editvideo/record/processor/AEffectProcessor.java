package com.baidu.ugc.editvideo.record.processor;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;

import java.util.List;
import java.util.Map;

/** Stand-in for the edit engine's effect processor: it draws nothing, so the effects it is given go nowhere. */
public class AEffectProcessor implements IEffectProcessor {
    public void changeEffect(Map<String, ShaderConfig> shaderConfigs, List<MediaTrack> tracks) {
    }
}

package com.baidu.ugc.editvideo.record.processor;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;

import java.util.List;
import java.util.Map;

/** Stand-in for the edit engine's effect processor: it keeps the shader configs and tracks it is to draw. */
public class AEffectProcessor implements IEffectProcessor {
    private Map<String, ShaderConfig> mShaderConfigs;
    private List<MediaTrack> mTracks;

    public void changeEffect(Map<String, ShaderConfig> shaderConfigs, List<MediaTrack> tracks) {
        mShaderConfigs = shaderConfigs;
        mTracks = tracks;
    }

    public List<MediaTrack> getTracks() {
        return mTracks;
    }
}

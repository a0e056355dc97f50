package com.baidu.minivideo.effect.core.vlogedit;

import java.util.Map;

/** Stand-in for the effect engine's loaded effect package: the effect and its shader configs by key. */
public class MediaAEffectConfig {
    public MediaAEffect mediaAEffect;
    public Map<String, ShaderConfig> shaderConfig;

    public MediaAEffect getMediaAEffect() {
        return mediaAEffect;
    }

    public Map<String, ShaderConfig> getShaderConfig() {
        return shaderConfig;
    }
}

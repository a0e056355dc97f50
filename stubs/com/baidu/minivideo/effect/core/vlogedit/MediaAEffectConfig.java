package com.baidu.minivideo.effect.core.vlogedit;

/** Stand-in for the effect engine's loaded effect package: the effect and its shader config. */
public class MediaAEffectConfig {
    public MediaAEffect mediaAEffect;
    public ShaderConfig shaderConfig;

    public MediaAEffect getMediaAEffect() {
        return mediaAEffect;
    }

    public ShaderConfig getShaderConfig() {
        return shaderConfig;
    }
}

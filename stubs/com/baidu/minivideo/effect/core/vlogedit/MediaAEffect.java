package com.baidu.minivideo.effect.core.vlogedit;

/** Stand-in for the effect engine's effect bean: the effect package's name and its shader config key. */
public class MediaAEffect {
    public String name;
    public String shaderConfigKey;
}

package com.baidu.minivideo.effect.core.vlogedit;

/** Stand-in for the effect engine's shader config bean: an opaque value keyed by name. */
public class ShaderConfig {
}

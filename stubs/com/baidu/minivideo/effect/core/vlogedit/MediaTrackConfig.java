package com.baidu.minivideo.effect.core.vlogedit;

import java.util.List;
import java.util.Map;

/** Stand-in for the effect engine's exported timeline config (Gson bean): tracks and shader configs. */
public class MediaTrackConfig {
    public List<MediaTrack> mediaTracks;
    public Map<String, ShaderConfig> shaderConfigMapDebug;
}

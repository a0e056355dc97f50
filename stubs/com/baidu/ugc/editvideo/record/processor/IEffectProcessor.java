package com.baidu.ugc.editvideo.record.processor;

/** Stand-in for the edit engine's frame-processor interface (a step in the preview's effect chain). */
public interface IEffectProcessor {
}

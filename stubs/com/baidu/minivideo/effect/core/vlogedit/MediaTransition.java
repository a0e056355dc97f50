package com.baidu.minivideo.effect.core.vlogedit;

/** Stand-in for the effect engine's transition bean: its length in ms. */
public class MediaTransition {
    public long duration;
}

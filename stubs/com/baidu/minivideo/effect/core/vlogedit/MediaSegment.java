package com.baidu.minivideo.effect.core.vlogedit;

/** Stand-in for the effect engine's timeline segment bean: a span of the timeline (ms) and what it carries. */
public class MediaSegment {
    public long start;
    public long end;
    public String type;
    public MediaAEffect mediaAEffect;
    public String effectConfigKey;
}

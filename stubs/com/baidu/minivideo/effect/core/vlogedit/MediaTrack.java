package com.baidu.minivideo.effect.core.vlogedit;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the effect engine's track bean: its segments and the transitions between them. */
public class MediaTrack {
    public List<MediaSegment> mediaSegments = new ArrayList<>();
    public List<MediaTransition> mediaTransitions = new ArrayList<>();
}

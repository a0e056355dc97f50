package com.baidu.ugc.editvideo.record.source.multimedia;

/** Stand-in for the player engine's timeline tick: current time and duration in ms. */
public interface MultiMediaTimelineUpdateListener {
    void onTimelineUpdate(long currentTimeMs, long durationMs);
}

package com.baidu.ugc.editvideo.record.source.multimedia;

/** Stand-in for the player engine's playback events: end, item change, loop, repeat. */
public interface MultiMediaStateEventListener {
    void onPlayEnd();

    void onIndexChanged(int index, int repeatIndex);

    void onLoop();

    void onRepeatIndexEnd(int repeatIndex);

    void onRepeatIndexLoop(int repeatIndex);
}

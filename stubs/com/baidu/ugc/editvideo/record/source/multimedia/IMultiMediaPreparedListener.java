package com.baidu.ugc.editvideo.record.source.multimedia;

/** Stand-in for the player engine's callback: the media list is ready to play. */
public interface IMultiMediaPreparedListener {
    void onPrepared();
}

package com.baidu.ugc.editvideo.record.source;

/** Stand-in for the player engine's data-source protocol: the player control the filter panel pauses. */
public interface IMediaDataSource {
    interface IPlayerDataSource {
        void pause();
    }
}

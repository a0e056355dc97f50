package com.baidu.ugc.editvideo.record.source.multimedia.exo.ijk;

/** Stand-in for the engine's media-player interface; here only a marker type for prepared callbacks. */
public interface IMediaPlayer {
}

package com.baidu.ugc.editvideo.record.source.multimedia;

import com.baidu.ugc.editvideo.data.MultiMediaData;

/** Stand-in for the player engine's play-control protocol and its play-state callback. */
public interface IVLogPlayControlProtocol {
    interface OnPlayStateListener {
        void onStart();

        void onPause();

        void onSeek(long pos);

        void onSetIsLoop(boolean looping);

        void onSpeedChanged(float speed, MultiMediaData multiMediaData);
    }
}

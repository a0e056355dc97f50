package com.baidu.ugc.editvideo.record.source.multimedia;

/** Stand-in for the player engine's lifecycle protocol. */
public interface IVLogLifeProtocol {
    void onResume();

    void onPause();

    void onDestroy();
}

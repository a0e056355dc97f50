package com.baidu.ugc.api;

/** Stand-in for the video SDK's muxer API; it holds the callbacks of a mux job. */
public interface VideoMuxer {

    interface OnMuxerListener {
        void onMuxerStart();

        void onMuxerProgress(int progress);

        void onMuxerEnd(String outFile);

        void onMuxerFail(String reason);

        void onMuxerAbord();

        void onMuxerMusicEnd();
    }
}

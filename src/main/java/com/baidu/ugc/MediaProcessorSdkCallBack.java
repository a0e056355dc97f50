package com.baidu.ugc;

import java.io.File;

/** Callbacks that the host gives MediaProcessorSdk. */
public interface MediaProcessorSdkCallBack {
    File generateAudioTranstFile();

    long getMiniRecordSdCardSize();

    String getMixVideoAudioDir();
}

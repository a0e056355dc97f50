package com.baidu.ugc;

/** Further host callbacks of MediaProcessorSdk; none is called yet. */
public interface MediaProcessorSdkExtCallBack {
}

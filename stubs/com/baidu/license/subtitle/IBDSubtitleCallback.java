package com.baidu.license.subtitle;

/**
 * Stand-in for the cloud speech service's reply interface. Every reply is JSON text and comes on
 * the main thread; see BDSubtitleHelper for the forms.
 */
public interface IBDSubtitleCallback {
    void getUploadParams(String json);

    void getResolveJobResult(String json);

    void getSubtitleResult(String json);

    void onFail(int code, String msg);
}

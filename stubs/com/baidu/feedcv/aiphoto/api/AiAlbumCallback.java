package com.baidu.feedcv.aiphoto.api;

/** Stand-in for the AI photo SDK's result callback. */
public interface AiAlbumCallback {
    /** @param resultType the JSON of the entity the album was built for */
    void onGenerateAlbum(AiAlbumBean bean, String resultType, boolean isFinal);

    void onFail(String type, AiPhotoException e);
}

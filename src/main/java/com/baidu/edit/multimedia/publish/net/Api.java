package com.baidu.edit.multimedia.publish.net;

public class Api {

    /**
     * Base URL that UploadService resolves its endpoint paths against.
     */
    public static final String URL_GET_GIRL = "https://api.video-upload.example";

}

package com.baidu.edit.multimedia.publish.net;

public class Api {

    /**
     * Base URL that UploadService resolves its endpoint paths against.
     */
    public static final String URL_GET_GIRL = System.getProperty("cloudvideo.upload.url", "http://127.0.0.1:8480");

}

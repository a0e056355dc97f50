/*
 * Upload server base URL; the cloudvideo.upload.url system property overrides the local default.
 */
package com.baidu.edit.multimedia.publish.net;

public class Api {

    public static final String UPLOAD_BASE_URL = System.getProperty("cloudvideo.upload.url", "http://127.0.0.1:8480");

}

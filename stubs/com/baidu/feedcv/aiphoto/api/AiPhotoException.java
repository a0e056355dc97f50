package com.baidu.feedcv.aiphoto.api;

/** Stand-in for the AI photo SDK's error. */
public class AiPhotoException extends Exception {
    public AiPhotoException(String message) {
        super(message);
    }
}

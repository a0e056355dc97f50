package com.baidu.ugc.editvideo.record;

/** Recording defaults: the size the camera records at. */
public class RecordConstants {
    public static final int VIDEO_CONSTANT_WIDTH = 720;
    public static final int VIDEO_CONSTANT_HEIGHT = 1280;
}

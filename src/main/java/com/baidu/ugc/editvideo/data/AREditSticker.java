package com.baidu.ugc.editvideo.data;

/** The AR sticker to burn into the video: its local resource path and its time range (ms). */
public class AREditSticker {
    public String sticker;
    public long startTime;
    public long endTime;

    public AREditSticker(String sticker, long startTime, long endTime) {
        this.sticker = sticker;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}

package com.baidu.ugc.editvideo.data;

/**
 * One item of the edit timeline: a photo (type 0) or a video (type 1) file, with its range in the file
 * (start, end, ms), its place on the timeline (offset, ms) and its frame facts.
 */
public class MultiMediaData {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    public String path;
    public int type;
    public long start;
    public long end;
    public long offset;
    public int angle;
    public int rotation;
    public int width;
    public int height;
    public String uuid;
    public float mSpeed = 1.0f;
    public long originalDuration;

    /** Frees what the item holds beside its fields; it keeps nothing else. */
    public void releaseResource() {
    }
}

package com.baidu.ugc.bean;

/** One photo (mediaType 0) or video (mediaType 1) of the device's gallery, as the album code reads and selects it. */
public class LocalAlbumInfo implements Comparable<LocalAlbumInfo>, Cloneable {
    public String uri;
    public String path;
    public long size;
    public int width;
    public int height;
    public int heigth;
    public long date;
    public int imageId;
    public long duration;
    public int mediaType;
    public long startTime;
    public long endTime;
    public int durationType;
    public int score;
    public int faceNum;
    public boolean isSelected;
    public float angle;
    public String uuid;
    private float speed = 1.0f;

    /** Sets the item's uri, which is also its file path. */
    public void setUri(String uri) {
        this.uri = uri;
        this.path = uri;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getCurrentSpeed() {
        return speed;
    }

    /** Newest first. */
    @Override
    public int compareTo(LocalAlbumInfo other) {
        return Long.compare(other.date, date);
    }

    @Override
    public LocalAlbumInfo clone() {
        try {
            return (LocalAlbumInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

package com.baidu.ugc.bean;

/** One configured sub-album: the photos taken from start to end ("yyyy-MM-dd", both days included). */
public class AlbumEntity {
    public String title;
    public String subTitle;
    public String start;
    public String end;
    public long startTime;
    public long endTime;
}

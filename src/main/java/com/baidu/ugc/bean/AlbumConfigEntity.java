package com.baidu.ugc.bean;

import java.util.ArrayList;

/** The smart-album settings: date windows, photo counts, video limits and the AI search entities. */
public class AlbumConfigEntity {
    /** Suffixes drawn at random for the festival album titles; must not be empty. */
    public ArrayList<String> mTitleSuffix = new ArrayList<>();
    public int minPhotoNum;
    public int maxPhontoNum;
    /** The main album's window, "yyyy-MM-dd". */
    public String mainStart;
    public String mainEnd;
    public String mainTitle;
    public int selectPhotoNum;
    public ArrayList<AlbumEntity> subAlbumList = new ArrayList<>();
    /** Video length limits in seconds, as int strings. */
    public String maxTimePhotoLimit;
    public String minTimePhotoLimit;
    /** 1 mixes gallery videos into the albums. */
    public int videoMixSwitch;
    /** A picked video's trim range, in seconds. */
    public float videoStartTime;
    public float videoEndTime;
    /** 0 turns the AI album search off. */
    public int aiSwitch;
    /** The AI search's entities, JSON strings with a "type" key. */
    public ArrayList<String> aiEntityList = new ArrayList<>();
}

/*
 * A mutable holder filled through setters. Each setter stores its argument as given, with no check
 * or copy, so a list or map passed in stays shared with the caller, and later changes to it show
 * here. Every field keeps its Java default (0, false or null) until set, except the original-audio
 * volume.
 */
package com.baidu.ugc.editvideo.data;

import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;

import java.util.HashMap;
import java.util.List;

/**
 * What the publish screen muxes: the video and its media list, music and volumes, voice type, theme timeline,
 * beauty, sticker, subtitles, preview and output sizes. Sent to the publish screen as Gson JSON.
 */
public class VideoMuxerData {
    private boolean compat;
    private MusicData musicData;
    private int fakeVoiceType;
    /**
     * Defaults to 1.0, so original audio stays at full level unless a setter lowers it.
     */
    private float originMusicVolume = 1.0f;
    private String cachePath;
    private String videoPath;
    private MediaTrackConfig currThemeEffect;
    /**
     * Beauty strengths keyed by BeautyType; stored as the caller's map, not a copy.
     */
    private HashMap<BeautyType, Float> arEditBeautyMap;
    private AREditSticker arEditSticker;
    private List<SubTitleUnit> subTitleUnits;
    private SubTitleConfig subTitleConfig;
    /**
     * The preview size and the output size are set apart and stay 0 until set; nothing here ties
     * them together.
     */
    private int previewWidth;
    private int previewHeight;
    private int outWidth;
    private int outHeight;
    /**
     * 0 until set.
     */
    private int outBitRate;
    private List<MultiMediaData> photoDataList;

    public void setCompat(boolean compat) {
        this.compat = compat;
    }

    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
    }

    public void setFakeVoiceType(int fakeVoiceType) {
        this.fakeVoiceType = fakeVoiceType;
    }

    public void setOriginMusicVolume(float originMusicVolume) {
        this.originMusicVolume = originMusicVolume;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setCurrThemeEffect(MediaTrackConfig currThemeEffect) {
        this.currThemeEffect = currThemeEffect;
    }

    public void setAREditBeautyMap(HashMap<BeautyType, Float> beautyMap) {
        this.arEditBeautyMap = beautyMap;
    }

    public void setAREditSticker(AREditSticker sticker) {
        this.arEditSticker = sticker;
    }

    public void setSubTitleUnits(List<SubTitleUnit> subTitleUnits) {
        this.subTitleUnits = subTitleUnits;
    }

    public void setSubTitleConfig(SubTitleConfig subTitleConfig) {
        this.subTitleConfig = subTitleConfig;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public void setOutWidth(int outWidth) {
        this.outWidth = outWidth;
    }

    public void setOutHeight(int outHeight) {
        this.outHeight = outHeight;
    }

    public void setOutBitRate(int outBitRate) {
        this.outBitRate = outBitRate;
    }

    /**
     * Returns the stored list itself, so edits through it change this object.
     */
    public List<MultiMediaData> getPhotoDataList() {
        return photoDataList;
    }

    public void setPhotoDataList(List<MultiMediaData> photoDataList) {
        this.photoDataList = photoDataList;
    }
}

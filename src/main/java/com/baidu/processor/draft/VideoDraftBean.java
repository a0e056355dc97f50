/*
 * A bean that CurrentVideoBeanManager saves and restores with Gson. The field names are the JSON
 * keys, so renaming one stops older saved drafts from filling it. Most fields are strings that
 * hold other beans' JSON, which the reading code must parse itself.
 */
package com.baidu.processor.draft;

/**
 * The edit draft: what the edit screen was opened with and what was chosen on it. The string fields hold the
 * JSON of their beans (LocalAlbumListInfo, MusicData, SubTitleUnit list, SubTitleConfig, FilterValue,
 * MediaTrackConfig, EffectInfo, FakeVoiceInfo, DuBeautyGroupEntity, PreviewStickerInfo).
 */
public class VideoDraftBean {
    /**
     * Path of the video being edited.
     */
    private String videoPath;
    private String localAlbumData;
    private String musicData;
    /**
     * Since the class has a no-argument constructor, Gson keeps this 1.0 default when saved JSON
     * lacks the key.
     */
    private float originMusicVolume = 1.0f;
    private String videoSubtitleData;
    private String videoSubtitleConfig;
    private String filterValue;
    private String localAlbumEditThemeData;
    private String localAlbumThemeData;
    private String fakeVoiceData;
    private String beautyData;
    private String previewStickerData;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getLocalAlbumData() {
        return localAlbumData;
    }

    public String getMusicData() {
        return musicData;
    }

    public void setMusicData(String musicData) {
        this.musicData = musicData;
    }

    public float getOriginMusicVolume() {
        return originMusicVolume;
    }

    public void setOriginMusicVolume(float originMusicVolume) {
        this.originMusicVolume = originMusicVolume;
    }

    public String getVideoSubtitleData() {
        return videoSubtitleData;
    }

    public void setVideoSubtitleData(String videoSubtitleData) {
        this.videoSubtitleData = videoSubtitleData;
    }

    public String getVideoSubtitleConfig() {
        return videoSubtitleConfig;
    }

    public void setVideoSubtitleConfig(String videoSubtitleConfig) {
        this.videoSubtitleConfig = videoSubtitleConfig;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public String getLocalAlbumEditThemeData() {
        return localAlbumEditThemeData;
    }

    public String getLocalAlbumThemeData() {
        return localAlbumThemeData;
    }

    public String getFakeVoiceData() {
        return fakeVoiceData;
    }

    public void setFakeVoiceData(String fakeVoiceData) {
        this.fakeVoiceData = fakeVoiceData;
    }

    public String getBeautyData() {
        return beautyData;
    }

    public void setBeautyData(String beautyData) {
        this.beautyData = beautyData;
    }

    public String getPreviewStickerData() {
        return previewStickerData;
    }

    public void setPreviewStickerData(String previewStickerData) {
        this.previewStickerData = previewStickerData;
    }

    /**
     * Package-private. CurrentVideoBeanManager.removeTemplateData calls it and then saves the
     * bean, so both theme fields are cleared on disk together.
     */
    void removeTemplateData() {
        localAlbumThemeData = null;
        localAlbumEditThemeData = null;
    }
}

package com.baidu.ugc.editvideo.player;

/**
 * Stand-in for the media engine's audio-part description: one audio file (empty path = silence)
 * played from start to end ms at a volume. Used by the VLogMultiAudioMixer stand-in.
 */
public class AudioPlayData {

    public String audioPath;
    public int start;
    public int end;
    public float volume;

    public AudioPlayData(String audioPath, int start, int end, float volume) {
        this.audioPath = audioPath;
        this.start = start;
        this.end = end;
        this.volume = volume;
    }
}

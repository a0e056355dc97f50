package com.baidu.ugc.utils;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Stand-in for the media engine's audio demuxer. getAudioFromVideo copies the first AAC audio
 * track of a video, sample by sample, into an ADTS .aac file (MediaExtractor, no re-encoding).
 */
public class VideoUtils {

    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};

    /** Returns outPath, or null when the video has no AAC track or can't be read. */
    public static String getAudioFromVideo(String videoPath, String outPath) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(videoPath);
            int track = -1;
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount() && track < 0; i++) {
                format = extractor.getTrackFormat(i);
                if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(format.getString(MediaFormat.KEY_MIME))) {
                    track = i;
                }
            }
            if (track < 0) {
                return null;
            }
            extractor.selectTrack(track);
            int rateIndex = 4;
            for (int i = 0; i < SAMPLE_RATES.length; i++) {
                if (SAMPLE_RATES[i] == format.getInteger(MediaFormat.KEY_SAMPLE_RATE)) {
                    rateIndex = i;
                }
            }
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            File out = new File(outPath);
            out.getParentFile().mkdirs();
            ByteBuffer buffer = ByteBuffer.allocate(1 << 16);
            try (FileOutputStream os = new FileOutputStream(out)) {
                int size;
                while ((size = extractor.readSampleData(buffer, 0)) >= 0) {
                    os.write(adtsHeader(size + 7, rateIndex, channels));
                    byte[] sample = new byte[size];
                    buffer.position(0);
                    buffer.get(sample, 0, size);
                    os.write(sample);
                    buffer.clear();
                    if (!extractor.advance()) {
                        break;
                    }
                }
            }
            return outPath;
        } catch (Exception e) {
            return null;
        } finally {
            extractor.release();
        }
    }

    /** A 7-byte ADTS header for one AAC-LC frame of frameLength bytes (header included). */
    static byte[] adtsHeader(int frameLength, int rateIndex, int channels) {
        return new byte[]{
                (byte) 0xFF, (byte) 0xF1,
                (byte) ((1 << 6) | (rateIndex << 2) | (channels >> 2)),
                (byte) (((channels & 3) << 6) | (frameLength >> 11)),
                (byte) ((frameLength >> 3) & 0xFF),
                (byte) (((frameLength & 7) << 5) | 0x1F),
                (byte) 0xFC};
    }
}

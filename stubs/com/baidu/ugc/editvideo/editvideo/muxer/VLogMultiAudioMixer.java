package com.baidu.ugc.editvideo.editvideo.muxer;

import com.baidu.ugc.editvideo.player.AudioPlayData;
import com.baidu.ugc.log.ErrorLogInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Stand-in for the media engine's multi-part audio mixer. It decodes nothing: it joins the ADTS
 * AAC frames of each part that fall inside [start, end) ms (1024 samples a frame) into one .aac
 * file, part after part. A part with an empty path is silence and adds no frames.
 */
public class VLogMultiAudioMixer {

    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};

    /** Blocking. False, with the reason in errorLogInfo, when a part's file is missing or bad. */
    public static boolean mixtureAACFileList(java.util.List<AudioPlayData> parts, String outPath, String workDir,
                                             MultiAudioMixerListener listener, ErrorLogInfo errorLogInfo) {
        File out = new File(outPath);
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            for (int i = 0; i < parts.size(); i++) {
                AudioPlayData part = parts.get(i);
                if (part.audioPath != null && part.audioPath.isEmpty()) {
                    continue;
                }
                if (part.audioPath == null || !new File(part.audioPath).isFile()) {
                    throw new IllegalStateException("missing audio part: " + part.audioPath);
                }
                copyFrames(part, os);
                if (listener != null) {
                    listener.mixerProgress((i + 1) * 100 / parts.size());
                }
            }
            return true;
        } catch (Exception e) {
            if (errorLogInfo != null) {
                errorLogInfo.msg = e.getMessage();
            }
            out.delete();
            return false;
        }
    }

    private static void copyFrames(AudioPlayData part, FileOutputStream os) throws Exception {
        byte[] data = Files.readAllBytes(new File(part.audioPath).toPath());
        double timeMs = 0;
        int pos = 0;
        while (pos + 7 <= data.length) {
            if ((data[pos] & 0xFF) != 0xFF || (data[pos + 1] & 0xF0) != 0xF0) {
                throw new IllegalStateException("not ADTS AAC: " + part.audioPath);
            }
            int rate = SAMPLE_RATES[(data[pos + 2] >> 2) & 0xF];
            int length = ((data[pos + 3] & 3) << 11) | ((data[pos + 4] & 0xFF) << 3) | ((data[pos + 5] & 0xFF) >> 5);
            if (length < 7 || pos + length > data.length) {
                throw new IllegalStateException("broken ADTS frame: " + part.audioPath);
            }
            if (timeMs >= part.start && timeMs < part.end) {
                os.write(data, pos, length);
            }
            timeMs += 1024 * 1000.0 / rate;
            pos += length;
        }
    }

    public interface MultiAudioMixerListener {
        void mixerProgress(int progress);
    }
}

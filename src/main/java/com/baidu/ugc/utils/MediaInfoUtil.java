/*
 * Reads a media file's duration in milliseconds through MediaMetadataRetriever and releases the
 * retriever whether or not the read succeeds.
 */
package com.baidu.ugc.utils;

import android.media.MediaMetadataRetriever;

/** Facts of media files. */
public class MediaInfoUtil {
    /** The file's duration in ms, 0 when it can't be read. */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A duration that isn't a number throws NumberFormatException, a RuntimeException, so
            // it yields 0 as well.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                BdLog.e(e);
            }
        }
    }
}

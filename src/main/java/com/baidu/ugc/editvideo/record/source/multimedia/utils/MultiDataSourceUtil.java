package com.baidu.ugc.editvideo.record.source.multimedia.utils;

import android.media.MediaMetadataRetriever;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.ListUtils;

import java.util.List;

/** Timeline helpers over the edit media list; times are in ms. */
public class MultiDataSourceUtil {
    public static String sDefaultScaleType = "center_crop";

    /** Fills the video's width, height, rotation and duration from its file. */
    public static void initVideoByPath(MultiMediaData data) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(data.path);
            data.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            data.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            data.rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            data.originalDuration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            BdLog.e(e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                BdLog.e(e);
            }
        }
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The index of the segment whose [start, end) holds the timeline time; past the end, the last one; -1 for none. */
    public static int findInputIndexInSegments(List<MediaSegment> segments, long timeMs) {
        if (ListUtils.isEmpty(segments)) {
            return -1;
        }
        for (int i = 0; i < segments.size(); i++) {
            MediaSegment segment = segments.get(i);
            if (segment != null && timeMs >= segment.start && timeMs < segment.end) {
                return i;
            }
        }
        return timeMs < 0 ? 0 : segments.size() - 1;
    }

    /** The time inside the item's file that the timeline time shows. */
    public static long getMultiMediaDataSeekTime(MultiMediaData data, MediaSegment segment, long timeMs) {
        if (data == null) {
            return timeMs;
        }
        long inSegment = segment == null ? timeMs : timeMs - segment.start;
        return data.start + (long) (Math.max(0, inSegment) * data.mSpeed);
    }

    /** The item with that uuid, or null. */
    public static MultiMediaData findDataByUuid(List<MultiMediaData> list, String uuid) {
        if (list == null || uuid == null) {
            return null;
        }
        for (MultiMediaData data : list) {
            if (data != null && uuid.equals(data.uuid)) {
                return data;
            }
        }
        return null;
    }
}

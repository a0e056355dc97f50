package com.baidu.processor.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Tells the media scanner about a file saved to the gallery. */
public class AlbumNotifyUtils {
    public static void notifyScanDcim(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}

package com.baidu.ugc.editvideo.editvideo.addfilter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/** Stand-in for the engine's frame grabber: the platform's MediaMetadataRetriever, frames scaled to the size asked. */
public class BdMediaMetadataRetriever {
    private final MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();

    public void setDataSource(String path) {
        mRetriever.setDataSource(path);
    }

    /** The platform grabber picks its decoder itself. */
    public void forceUseMediaCodec() {
    }

    public Bitmap getFrameAtTime(long timeUs, int option, int width, int height) {
        Bitmap frame = mRetriever.getFrameAtTime(timeUs, option);
        return frame == null || width <= 0 || height <= 0 ? frame : Bitmap.createScaledBitmap(frame, width, height, true);
    }

    public void release() {
        try {
            mRetriever.release();
        } catch (Exception e) {
            // nothing to free
        }
    }
}

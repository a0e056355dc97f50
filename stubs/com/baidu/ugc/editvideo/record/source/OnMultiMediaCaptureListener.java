package com.baidu.ugc.editvideo.record.source;

import android.graphics.Bitmap;

/** Stand-in for the player engine's frame-capture callback. */
public interface OnMultiMediaCaptureListener {
    void onCapture(Bitmap bitmap);
}

package com.baidu.ugc.editvideo.muxer;

import android.os.Handler;
import android.os.Looper;

import com.baidu.processor.UgcFileManager;
import com.baidu.processor.VideoSdkManager;
import com.baidu.ugc.api.VideoMuxer.OnMuxerListener;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * Stand-in for the video SDK's muxer, which renders and encodes the edit into one video. No codec can be had
 * here, so on a worker thread it writes the media items' files one after another into a new file in the app's
 * folder "muxer", reporting progress after each item; every callback arrives on the main thread.
 */
public class VideoMuxer {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnMuxerListener mListener;

    public void setListener(OnMuxerListener listener) {
        mListener = listener;
    }

    public void startMuxer(final VideoMuxerData data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mux(data.getPhotoDataList());
            }
        }, "VideoMuxer").start();
    }

    private void mux(List<?> items) {
        post(new Runnable() {
            public void run() {
                mListener.onMuxerStart();
            }
        });
        File dir = UgcFileManager.getPrivateCaptureRootChildDir(VideoSdkManager.getAppContext(), "muxer");
        final File out = new File(dir, "mux_" + System.currentTimeMillis() + ".mp4");
        try (OutputStream os = new FileOutputStream(out)) {
            if (items == null || items.isEmpty()) {
                throw new IOException("no media to mux");
            }
            for (int i = 0; i < items.size(); i++) {
                Files.copy(new File(((MultiMediaData) items.get(i)).path).toPath(), os);
                final int progress = (i + 1) * 100 / items.size();
                post(new Runnable() {
                    public void run() {
                        mListener.onMuxerProgress(progress);
                    }
                });
            }
        } catch (final IOException e) {
            out.delete();
            post(new Runnable() {
                public void run() {
                    mListener.onMuxerFail(String.valueOf(e.getMessage()));
                }
            });
            return;
        }
        post(new Runnable() {
            public void run() {
                mListener.onMuxerEnd(out.getAbsolutePath());
            }
        });
    }

    private void post(Runnable r) {
        if (mListener != null) {
            mMainHandler.post(r);
        }
    }
}

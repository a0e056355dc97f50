/*
 * Downloads a theme track with OkHttp into a ".part" file next to the cache target and renames it
 * on success. It then hands a MusicData with the theme's name and the local path to the listener.
 * Each outcome is posted through SafeHandler, so the callbacks don't run on OkHttp's network
 * thread. A non-empty file already at the target completes at once with no request. onDestroy
 * cancels the last call, and a cancelled call reports no failure.
 */
package com.baidu.bdmusic.music.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.license.download.exception.DownloadException;
import com.baidu.processor.VideoSdkManager;
import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.editvideo.record.entity.EffectInfo;
import com.baidu.ugc.utils.SafeHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a theme's music into the app's cache (music/&lt;file name of the url&gt;) and reports progress,
 * failure or the finished track on the main thread. A file already downloaded is not fetched again.
 */
public class PhotoMusicDownloadManager {
    private final DownloadStatusListener mListener;
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Only the latest call is kept: a second loadMusic replaces it, and onDestroy then cancels
     * just that one.
     */
    private Call mCall;

    public interface DownloadStatusListener {
        void onProgress(long current, long total, int percent);

        void onFailed(DownloadException reason);

        void onCompleted(MusicData musicData);
    }

    public PhotoMusicDownloadManager(DownloadStatusListener listener) {
        mListener = listener;
    }

    public void loadMusic(final EffectInfo.EffectMusicData music) {
        if (music == null || TextUtils.isEmpty(music.url)) {
            failed(new DownloadException("no music url", null));
            return;
        }
        File dir = new File(VideoSdkManager.getAppContext().getCacheDir(), "music");
        // The cache name is the url's last path segment, so ".../a/song.mp3" and ".../b/song.mp3"
        // share one cache file.
        final File target = new File(dir, Uri.parse(music.url).getLastPathSegment());
        // length() is 0 for a missing file, so this test means "exists and is non-empty". A
        // download in progress is written under the .part name and never matches here.
        if (target.length() > 0) {
            completed(music, target);
            return;
        }
        // The mkdirs result isn't checked; if the folder can't be made, opening the .part file
        // throws and is reported as a failure.
        dir.mkdirs();
        mCall = mClient.newCall(new Request.Builder().url(music.url).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancel from onDestroy also lands here, and it is kept silent so no callback
                // follows a destroy.
                if (!call.isCanceled()) {
                    failed(new DownloadException(music.url, e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Writing to a side file means an interrupted download leaves no non-empty target
                // that a later call would take as finished.
                File part = new File(target.getPath() + ".part");
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; progress then reports 0
                    // percent throughout.
                    long total = body.contentLength();
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            // One progress message is posted per read of up to 8 KB, so a large
                            // file queues many of them.
                            progress(current, total);
                        }
                    }
                    // renameTo signals failure by returning false rather than throwing, so it is
                    // turned into an IOException here to share the failure path.
                    if (!part.renameTo(target)) {
                        throw new IOException("can't write " + target);
                    }
                    completed(music, target);
                } catch (IOException e) {
                    // On any IO error the partial file is removed, including the read error caused
                    // by a cancel.
                    part.delete();
                    if (!call.isCanceled()) {
                        failed(new DownloadException(music.url, e));
                    }
                }
            }
        });
    }

    private void progress(final long current, final long total) {
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                // current * 100 is computed in long before dividing; 4,096 of 8,192 bytes gives
                // 50.
                mListener.onProgress(current, total, total > 0 ? (int) (current * 100 / total) : 0);
            }
        });
    }

    private void failed(final DownloadException e) {
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                mListener.onFailed(e);
            }
        });
    }

    private void completed(EffectInfo.EffectMusicData music, File file) {
        final MusicData data = new MusicData();
        data.title = music.name;
        data.localPath = file.getAbsolutePath();
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                mListener.onCompleted(data);
            }
        });
    }

    /** Cancels a running download. */
    public void onDestroy() {
        if (mCall != null) {
            mCall.cancel();
        }
    }
}

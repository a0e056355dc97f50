package com.baidu.ugc.editvideo.record.source.multimedia;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.processor.adapter.MultiMediaDataSourceViewAdapter;
import com.baidu.ugc.editvideo.record.source.OnMultiMediaCaptureListener;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MultiDataSourceUtil;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the vlog edit engine's player. No frames are decoded or drawn: a main-thread clock runs over
 * the media list's start/end times. It reports prepared, duration, tracks (track 0 has one segment per item,
 * an effect list adds a track) and timeline ticks, plays, pauses, seeks and loops, and keeps what is set on it
 * (filter, effects, subtitles, volume, voice type, track config) for the getters and exportConfigJson.
 */
public class VlogEditManager implements IVLogLifeProtocol {
    private static final long TICK_MS = 33;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ArrayList<MultiMediaData> mInput = new ArrayList<>();
    private MediaTrack mInputTrack = new MediaTrack();
    private List<MediaSegment> mEffectSegments;
    private Map<String, ShaderConfig> mEffectShaders;
    private MediaTrackConfig mTrackConfig;
    private long mDuration;
    private long mPosition;
    private long mLastTick;
    private int mIndex;
    private boolean mPlaying;
    private boolean mLooping;
    private boolean mPrepared;
    private boolean mNeedPrepare;
    private float mFilterLevel;
    private String mFilterPath;
    private List<SubTitleUnit> mSubtitles;
    private SubTitleConfig mSubtitleConfig;
    private float mVolume = 1.0f;
    private int mAudioChangeType;

    private IMultiMediaPreparedListener mPreparedListener;
    private IVLogPlayControlProtocol.OnPlayStateListener mPlayStateListener;
    private MultiMediaStateEventListener mStateEventListener;
    private MultiMediaTimelineUpdateListener mTimelineListener;

    private final Runnable mPrepare = new Runnable() {
        @Override
        public void run() {
            mPrepared = true;
            if (mPreparedListener != null) {
                mPreparedListener.onPrepared();
            }
        }
    };

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            mPosition += now - mLastTick;
            mLastTick = now;
            if (mPosition >= mDuration) {
                mPosition = mDuration;
                notifyTimeline();
                if (mLooping) {
                    mPosition = 0;
                    if (mStateEventListener != null) {
                        mStateEventListener.onLoop();
                    }
                } else {
                    mPlaying = false;
                    if (mStateEventListener != null) {
                        mStateEventListener.onPlayEnd();
                    }
                    return;
                }
            }
            notifyTimeline();
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public VlogEditManager(MultiMediaDataSourceViewAdapter adapter) {
    }

    public void setMultiMediaData(List<MultiMediaData> list) {
        mInput = list == null ? new ArrayList<MultiMediaData>() : new ArrayList<>(list);
        rebuildTimeline();
        mPosition = Math.min(mPosition, mDuration);
        mPrepared = false;
        mHandler.removeCallbacks(mPrepare);
        mHandler.post(mPrepare);
    }

    private void rebuildTimeline() {
        MediaTrack track = new MediaTrack();
        long t = 0;
        for (MultiMediaData data : mInput) {
            MediaSegment segment = new MediaSegment();
            segment.type = data.type == MultiMediaData.TYPE_VIDEO ? "video" : "image";
            segment.start = t;
            t += (long) (Math.max(0, data.end - data.start) / (data.mSpeed > 0 ? data.mSpeed : 1f));
            segment.end = t;
            track.mediaSegments.add(segment);
        }
        mInputTrack = track;
        mDuration = t;
    }

    /** Sets item index's range in its file (ms) and rebuilds the timeline. */
    public void rangeSegmentScope(int index, long start, long end) {
        if (index < 0 || index >= mInput.size()) {
            return;
        }
        mInput.get(index).start = start;
        mInput.get(index).end = end;
        rebuildTimeline();
    }

    public ArrayList<MultiMediaData> getInputMultiMediaData() {
        return mInput;
    }

    public List<MediaTrack> getUpdateMediaTracks() {
        List<MediaTrack> tracks = new ArrayList<>();
        tracks.add(mInputTrack);
        if (mTrackConfig != null && mTrackConfig.mediaTracks != null && mTrackConfig.mediaTracks.size() > 1) {
            tracks.addAll(mTrackConfig.mediaTracks.subList(1, mTrackConfig.mediaTracks.size()));
        }
        if (mEffectSegments != null && !mEffectSegments.isEmpty()) {
            MediaTrack effects = new MediaTrack();
            effects.mediaSegments = mEffectSegments;
            tracks.add(effects);
        }
        return tracks;
    }

    public Map<String, ShaderConfig> getShaderConfigMap() {
        Map<String, ShaderConfig> map = new HashMap<>();
        if (mTrackConfig != null && mTrackConfig.shaderConfigMapDebug != null) {
            map.putAll(mTrackConfig.shaderConfigMapDebug);
        }
        if (mEffectShaders != null) {
            map.putAll(mEffectShaders);
        }
        return map;
    }

    public void setEffectList(List<MediaSegment> segments, Map<String, ShaderConfig> shaders) {
        mEffectSegments = segments;
        mEffectShaders = shaders;
    }

    public void setMediaTrackConfig(MediaTrackConfig config) {
        mTrackConfig = config;
    }

    /** The timeline as the engine holds it (tracks and shader configs) in JSON, for a MediaTrackConfig. */
    public String exportConfigJson(String key) {
        MediaTrackConfig config = new MediaTrackConfig();
        config.mediaTracks = getUpdateMediaTracks();
        config.shaderConfigMapDebug = getShaderConfigMap();
        return new Gson().toJson(config);
    }

    public void setMultiMediaTimelineUpdateListener(MultiMediaTimelineUpdateListener listener, boolean onMain) {
        mTimelineListener = listener;
    }

    public void setPreparedListener(IMultiMediaPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnPlayStateListener(IVLogPlayControlProtocol.OnPlayStateListener listener) {
        mPlayStateListener = listener;
    }

    public void setMultiMediaStateEventListener(MultiMediaStateEventListener listener) {
        mStateEventListener = listener;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayStateListener != null) {
            mPlayStateListener.onSetIsLoop(looping);
        }
    }

    public void start() {
        if (mDuration <= 0) {
            return;
        }
        if (mPosition >= mDuration) {
            mPosition = 0;
        }
        if (!mPlaying) {
            mPlaying = true;
            mLastTick = SystemClock.uptimeMillis();
            mHandler.postDelayed(mTick, TICK_MS);
        }
        if (mPlayStateListener != null) {
            mPlayStateListener.onStart();
        }
    }

    public void pause() {
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
        if (mPlayStateListener != null) {
            mPlayStateListener.onPause();
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void seek(long timeMs) {
        mPosition = Math.max(0, Math.min(timeMs, mDuration));
        mLastTick = SystemClock.uptimeMillis();
        if (mPlayStateListener != null) {
            mPlayStateListener.onSeek(mPosition);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyTimeline();
            }
        });
    }

    private void notifyTimeline() {
        int index = Math.max(0, MultiDataSourceUtil.findInputIndexInSegments(mInputTrack.mediaSegments, mPosition));
        if (index != mIndex) {
            mIndex = index;
            if (mStateEventListener != null) {
                mStateEventListener.onIndexChanged(index, 0);
            }
        }
        if (mTimelineListener != null) {
            mTimelineListener.onTimelineUpdate(mPosition, mDuration);
        }
    }

    public long getCurrentPlayTime() {
        return mPosition;
    }

    public int getCurrentIndex() {
        return mIndex;
    }

    public long getDuration() {
        return mDuration;
    }

    /** Gives the listener item index's frame at timeline time timeMs, scaled to width x height (null if none), on the main thread. */
    public void captureVideoCover(int index, long timeMs, int width, int height, OnMultiMediaCaptureListener listener) {
        MultiMediaData data = index >= 0 && index < mInput.size() ? mInput.get(index) : null;
        Bitmap frame = null;
        if (data != null) {
            if (data.type == MultiMediaData.TYPE_IMAGE) {
                frame = BitmapFactory.decodeFile(data.path);
            } else {
                MediaSegment segment = mInputTrack.mediaSegments.get(index);
                long fileMs = MultiDataSourceUtil.getMultiMediaDataSeekTime(data, segment, timeMs);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(data.path);
                    frame = retriever.getFrameAtTime(fileMs * 1000);
                } catch (Exception e) {
                    frame = null;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        if (frame != null && width > 0 && height > 0) {
            frame = Bitmap.createScaledBitmap(frame, width, height, true);
        }
        if (listener != null) {
            final Bitmap captured = frame;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCapture(captured);
                }
            });
        }
    }

    public void setFilter(float level, String path) {
        mFilterLevel = level;
        mFilterPath = path;
    }

    public float getFilterLevel() {
        return mFilterLevel;
    }

    public String getFilterPath() {
        return mFilterPath;
    }

    public void setSubtitle(List<SubTitleUnit> list) {
        mSubtitles = list;
    }

    public List<SubTitleUnit> getSubtitle() {
        return mSubtitles;
    }

    public void setSubtitleConfig(SubTitleConfig config) {
        mSubtitleConfig = config;
    }

    public SubTitleConfig getSubtitleConfig() {
        return mSubtitleConfig;
    }

    /** Volume of the media's own audio, 0..1. */
    public void setVolume(float volume) {
        mVolume = volume;
    }

    public float getVolume() {
        return mVolume;
    }

    public void setAudioChangeType(int type) {
        mAudioChangeType = type;
    }

    public int getAudioChangeType() {
        return mAudioChangeType;
    }

    @Override
    public void onResume() {
        if (mNeedPrepare) {
            mNeedPrepare = false;
            mHandler.post(mPrepare);
        }
    }

    @Override
    public void onPause() {
        if (mPlaying) {
            pause();
        }
        mNeedPrepare = mPrepared;
    }

    @Override
    public void onDestroy() {
        mPlaying = false;
        mHandler.removeCallbacksAndMessages(null);
        mPreparedListener = null;
        mPlayStateListener = null;
        mStateEventListener = null;
        mTimelineListener = null;
    }
}

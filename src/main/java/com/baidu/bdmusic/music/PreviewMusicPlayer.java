package com.baidu.bdmusic.music;

import android.media.MediaPlayer;

import com.baidu.ugc.bean.MusicData;
import com.baidu.ugc.editvideo.record.source.multimedia.exo.ijk.IMediaPlayer;
import com.baidu.ugc.utils.BdLog;

/**
 * Plays the edit screen's background music (MusicData.localPath) in step with the video: a video time t plays
 * the music at its chosen start (MusicData.startPosition) plus t, wrapping at the track's end.
 */
public class PreviewMusicPlayer implements IMediaPlayer {
    public MusicData mMusicData;
    private MediaPlayer mPlayer;
    private MediaPlayerListener mListener;
    private boolean mPrepared;
    private boolean mPlayWhenPrepared;
    private float mVolume = 1.0f;

    public interface MediaPlayerListener {
        void onMediaPlayerPrepared(IMediaPlayer player);
    }

    public void setOnPreparedListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    public MusicData getMusicData() {
        return mMusicData;
    }

    /** Loads the track (prepared asynchronously); null stops and releases the player. */
    public void setMusicData(MusicData musicData) {
        release();
        mMusicData = musicData;
        if (musicData == null) {
            return;
        }
        mVolume = musicData.mVolume;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                mp.setVolume(mVolume, mVolume);
                if (mListener != null) {
                    mListener.onMediaPlayerPrepared(PreviewMusicPlayer.this);
                }
                if (mPlayWhenPrepared) {
                    mp.start();
                }
            }
        });
        try {
            mPlayer.setDataSource(musicData.localPath);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            BdLog.e(e);
            release();
        }
    }

    /** Moves the music to where video time videoMs plays it. */
    public void seekByVideo(int videoMs) {
        if (!mPrepared || mMusicData == null) {
            return;
        }
        int position = mMusicData.startPosition + videoMs;
        int duration = mPlayer.getDuration();
        if (duration > 0) {
            position %= duration;
        }
        mPlayer.seekTo(position);
    }

    /** Seeks to video time videoMs and plays. */
    public void onResumeByVideo(int videoMs) {
        seekByVideo(videoMs);
        reStart();
    }

    public void reStart() {
        mPlayWhenPrepared = true;
        if (mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }

    public void pause() {
        mPlayWhenPrepared = false;
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    /** The track's length in ms, 0 until prepared. */
    public int getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public void setLoop(boolean loop) {
        if (mPlayer != null) {
            mPlayer.setLooping(loop);
        }
    }

    /** Music volume 0..1. */
    public void setVolume(float volume) {
        mVolume = volume;
        if (mPlayer != null) {
            mPlayer.setVolume(volume, volume);
        }
    }

    public void onDestroy() {
        release();
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }
}

package com.baidu.ugc.record;

import android.app.Activity;
import android.graphics.Point;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.ar.DuMixInput;
import com.baidu.ar.DuMixOutput;
import com.baidu.ar.capture.ICaptureResult;
import com.baidu.capture.preview.camera.CameraManager;
import com.baidu.minivideo.arface.DuMixCallbackAdapter;
import com.baidu.minivideo.arface.bean.BeautyType;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stands in for the recording engine (camera, AR mixer, GL preview, encoder and muxer). It keeps
 * the camera, preview and recording state true to the calls and delivers the callbacks on the main
 * thread in a recorder's order. The preview shows black; on stop the clip at the path given to
 * init is an MP4 container that holds the recorded duration and no media samples.
 */
public class RecordManager {
    private static final int PROGRESS_INTERVAL_MS = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GLSurfaceView mGLSurfaceView;
    private OnStateChangedListener mListener;
    private DuMixCallbackAdapter mDuMixCallback;
    private CameraManager mCameraManager;
    private String mOutputPath;
    private final Map<BeautyType, Float> mBeautyValues = new EnumMap<>(BeautyType.class);
    private int mCameraWidth;
    private int mCameraHeight;
    private List<List<Point>> mCurve;
    private float mBrightness;
    private float mContrast;
    private float mSaturation;
    private boolean mSetupDone;
    private boolean mPreviewing;
    private boolean mRecording;
    private boolean mFrontCamera;
    private boolean mFlashOn;
    private boolean mDestroyed;
    private Point mFocusPoint;
    private int mZoom;
    private String mStickerPath;
    private String mFilterPath;
    private long mRecordStart;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onProgress(SystemClock.uptimeMillis() - mRecordStart);
            }
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public RecordManager(Activity activity) {
    }

    /** Installs the preview renderer, which clears each frame to black. */
    public void setGLSurfaceView(GLSurfaceView view) {
        mGLSurfaceView = view;
        view.setEGLContextClientVersion(2);
        view.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClearColor(0f, 0f, 0f, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public void setScreenOrientation(int orientation) {
    }

    public void setCameraSize(int width, int height) {
        mCameraWidth = width;
        mCameraHeight = height;
    }

    public void setOutputSize(int width, int height) {
    }

    public void init(CameraManager cameraManager, int fps, int bitRate, boolean flag, String outputPath) {
        mCameraManager = cameraManager;
        mOutputPath = outputPath;
    }

    public void setShowDefFilterValue(boolean show) {
    }

    public void setShowDefBeautifulValue(boolean show) {
    }

    public void setDuMixCallback(DuMixCallbackAdapter callback) {
        mDuMixCallback = callback;
    }

    public void setCurve(List<List<Point>> curve) {
        mCurve = curve;
    }

    public void setBrightness(float brightness) {
        mBrightness = brightness;
    }

    public void setContrast(float contrast) {
        mContrast = contrast;
    }

    public void setSaturation(float saturation) {
        mSaturation = saturation;
    }

    /** Makes the output folder ready; reports later whether it is. */
    public void loadData(final OnDataLoadCallback callback) {
        File dir = mOutputPath == null ? null : new File(mOutputPath).getParentFile();
        final boolean ready = dir != null && (dir.isDirectory() || dir.mkdirs());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoadFinish(ready);
            }
        });
    }

    /** Opens the camera and starts the preview; the AR mixer is set up on the first opening. */
    public void resume() {
        if (mPreviewing || mDestroyed) {
            return;
        }
        mGLSurfaceView.onResume();
        final boolean opened = mCameraManager.openCamera();
        mPreviewing = opened;
        final boolean setup = !mSetupDone;
        mSetupDone = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onCameraBeforeOpen();
                    mListener.onCameraOpenResult(opened);
                    if (opened) {
                        mListener.onCameraSizeChange(mCameraWidth, mCameraHeight);
                    }
                    if (setup) {
                        mListener.onBeforeAr();
                    }
                }
                if (setup && mDuMixCallback != null) {
                    mDuMixCallback.onSetup(opened, new DuMixInput(), new DuMixOutput());
                }
                if (setup && opened && mListener != null) {
                    mListener.onInitSuccess();
                }
            }
        });
    }

    /** Stops a running recording, then the preview. */
    public void pause() {
        stopRecord();
        if (mPreviewing) {
            mPreviewing = false;
            mGLSurfaceView.onPause();
        }
    }

    public void destroy() {
        pause();
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    public boolean isRecording() {
        return mRecording;
    }

    /** Focuses on the view point (x, y), kept in the camera's -1000..1000 area coordinates. */
    public void doFocus(int x, int y, int width, int height) {
        mFocusPoint = new Point(x * 2000 / width - 1000, y * 2000 / height - 1000);
    }

    public void zoom(int zoom) {
        mZoom = Math.max(0, zoom);
    }

    /** A front camera has no flash, so switching to it turns the flash off. */
    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
        mFlashOn = mFlashOn && !mFrontCamera;
        if (mPreviewing) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onCameraSwitchResult(true);
                        mListener.onCameraSizeChange(mCameraWidth, mCameraHeight);
                    }
                }
            });
        }
    }

    public void setFlashOn(boolean on) {
        mFlashOn = on && !mFrontCamera;
    }

    /** A beauty value (0..1) for the faces the camera sees. */
    public void setBeautyValue(BeautyType type, float value) {
        mBeautyValues.put(type, value);
    }

    /** The beauty value last set for the type, or null. */
    public Float getBeautyValue(BeautyType type) {
        return mBeautyValues.get(type);
    }

    /** The LUT filter package to apply (its folder), or null for the original picture. */
    public void setFilter(String filterPath) {
        mFilterPath = filterPath;
    }

    public String getFilterPath() {
        return mFilterPath;
    }

    /** The AR sticker resource to apply, or null for none. */
    public void setSticker(String stickerPath) {
        mStickerPath = stickerPath;
    }

    /** Starts recording while previewing; progress comes every 100 ms, in ms recorded. */
    public void startRecord() {
        if (!mPreviewing || mRecording) {
            return;
        }
        mRecording = true;
        mRecordStart = SystemClock.uptimeMillis();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onStartSuccess();
                }
            }
        });
        mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL_MS);
    }

    /** Stops recording and writes the clip, then reports the stop (or the write's failure). */
    public void stopRecord() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mHandler.removeCallbacks(mProgressTask);
        final String error = writeClip(SystemClock.uptimeMillis() - mRecordStart);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (error == null) {
                    mListener.onStopSuccess();
                } else {
                    mListener.onError(-1, error);
                }
            }
        });
    }

    /** An MP4 'ftyp' box and a 'moov' box whose 'mvhd' holds the duration in ms; null when written. */
    private String writeClip(long durationMs) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(mOutputPath))) {
            out.writeInt(20);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isom");
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1000);
            out.writeInt((int) durationMs);
            out.writeInt(0x10000);
            out.writeShort(0x100);
            out.write(new byte[10]);
            for (int value : new int[] {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
                out.writeInt(value);
            }
            out.write(new byte[24]);
            out.writeInt(1);
            return null;
        } catch (IOException e) {
            return e.toString();
        }
    }

    public interface OnStateChangedListener {
        void onCameraOpenResult(boolean result);

        void onCheckFaceState(int state);

        void onError(int errorCode, String errorMsg);

        void onCapture(ICaptureResult result);

        void onCameraBeforeOpen();

        void onBeforeAr();

        void onStartSuccess();

        void onStopSuccess();

        void onInitSuccess();

        void onCameraSwitchResult(boolean isSuccess);

        void onCameraSizeChange(int width, int height);

        void onSDKCertificateError();

        void onProgress(long progress);
    }

    public interface OnDataLoadCallback {
        void onLoadFinish(boolean result);
    }
}

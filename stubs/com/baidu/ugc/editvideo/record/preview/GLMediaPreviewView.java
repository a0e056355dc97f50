package com.baidu.ugc.editvideo.record.preview;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.baidu.ugc.editvideo.record.processor.IEffectProcessor;
import com.baidu.ugc.editvideo.record.processor.adapter.MultiMediaDataSourceViewAdapter;
import com.baidu.ugc.editvideo.record.renderer.IMediaRenderer;

import java.util.List;

/**
 * Stand-in for the edit engine's GL preview surface. It draws nothing; it keeps the scale and shift and the
 * processors set on it, and runs queued events in order on its own render thread,
 * as the GL thread would.
 */
public class GLMediaPreviewView extends SurfaceView {
    private HandlerThread mRenderThread;
    private Handler mRenderHandler;
    private float[] mScaleAndTranslate = {1f, 1f, 0f, 0f};
    private List<IEffectProcessor> mProcessors;

    public GLMediaPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 when the video is at least as tall as 16:9 portrait (fill the box), 1 otherwise (fit in the box). */
    public static int getVideoScaleType(int width, int height) {
        return height * 9 >= width * 16 ? 0 : 1;
    }

    public void setGlClearColor(float r, float g, float b, float a) {
    }

    public void setScaleAndTranslate(float scaleX, float scaleY, float translateX, float translateY) {
        mScaleAndTranslate = new float[]{scaleX, scaleY, translateX, translateY};
    }

    /** Scale x, scale y, shift x, shift y as last set. */
    public float[] getScaleAndTranslate() {
        return mScaleAndTranslate;
    }

    public void setMultiMediaDataSourceViewAdapter(MultiMediaDataSourceViewAdapter adapter) {
    }

    public void setCanMeasure(boolean canMeasure) {
    }

    public void setEffectProcessor(List<IEffectProcessor> processors) {
        mProcessors = processors;
    }

    public List<IEffectProcessor> getEffectProcessors() {
        return mProcessors;
    }

    public void setMediaRenderers(List<IMediaRenderer> renderers) {
    }

    public synchronized void queueEvent(Runnable r) {
        if (mRenderHandler == null) {
            mRenderThread = new HandlerThread("GLMediaPreviewView");
            mRenderThread.start();
            mRenderHandler = new Handler(mRenderThread.getLooper());
        }
        mRenderHandler.post(r);
    }

    public void requestRender() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public synchronized void onDestroy() {
        if (mRenderThread != null) {
            mRenderThread.quitSafely();
            mRenderThread = null;
            mRenderHandler = null;
        }
    }
}

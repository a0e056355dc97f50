package com.baidu.capture.preview.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The camera preview surface. With an aspect ratio set, it takes the largest size of that ratio
 * that fits the space it is given.
 */
public class AspectGLSurfaceView extends GLSurfaceView {
    private float mAspectRatio;

    public AspectGLSurfaceView(Context context) {
        super(context);
    }

    /**
     * @param ratio width / height, e.g. 0.5625 for 720 x 1280
     * @param mode  1: fit inside the given space (the only mode the screen uses)
     */
    public void setAspectRatio(float ratio, int mode) {
        if (mAspectRatio != ratio) {
            mAspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAspectRatio <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width > height * mAspectRatio) {
            width = Math.round(height * mAspectRatio);
        } else {
            height = Math.round(width / mAspectRatio);
        }
        setMeasuredDimension(width, height);
    }
}

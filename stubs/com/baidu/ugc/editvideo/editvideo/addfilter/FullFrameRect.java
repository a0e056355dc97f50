package com.baidu.ugc.editvideo.editvideo.addfilter;

/**
 * Stands in for the GL engine's full-frame quad that draws a texture to the surface. It keeps its
 * mirror and angle; drawing is the GL engine's and is left out.
 */
public class FullFrameRect {
    private boolean mMirror;
    private float mAngle;

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    public void setAngle(float angle) {
        mAngle = angle;
    }

    public void drawFrame(int textureId, float[] texMatrix, float[] mvpMatrix) {
    }
}

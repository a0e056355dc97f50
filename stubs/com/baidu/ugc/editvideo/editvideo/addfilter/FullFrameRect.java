package com.baidu.ugc.editvideo.editvideo.addfilter;

/**
 * Stands in for the GL engine's full-frame quad that draws a texture to the surface. Drawing, mirror
 * and angle are the GL engine's and are left out.
 */
public class FullFrameRect {
    public void setMirror(boolean mirror) {
    }

    public void setAngle(float angle) {
    }

    public void drawFrame(int textureId, float[] texMatrix, float[] mvpMatrix) {
    }
}

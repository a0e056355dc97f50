package com.baidu.ugc.editvideo.editvideo.addfilter;

import android.opengl.Matrix;
import android.os.Handler;

/**
 * Stands in for the GL engine's filter renderer. It applies no filter: each frame's input texture
 * is its output, drawn by {@link FullFrameRect} with identity matrices.
 */
public class FilterRenderer {
    protected FullFrameRect fullFrameRect;
    protected int textureId;
    protected float[] texMatrix = new float[16];
    protected float[] mvpMatrix = new float[16];

    protected void init(int width, int height, boolean isPreview, Handler handler) {
        Matrix.setIdentityM(texMatrix, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
        fullFrameRect = new FullFrameRect();
    }

    public void onDrawFrame(int textureId) {
        this.textureId = textureId;
    }
}

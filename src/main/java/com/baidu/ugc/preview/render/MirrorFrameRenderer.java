/*
 * Filter renderer that also draws the frame through the inherited fullFrameRect, and forwards
 * mirror and angle settings to it. Every constructor ends in init with a size, a preview flag and
 * a Handler.
 */
package com.baidu.ugc.preview.render;

import android.os.Handler;

import com.baidu.ugc.editvideo.editvideo.addfilter.FilterRenderer;

public class MirrorFrameRenderer extends FilterRenderer {

    public MirrorFrameRenderer() {
        // Defaults to a 0 by 0 size, no preview and no Handler.
        this(0, 0);
    }

    public void setMirror(boolean flag) {
        // Setting a mirror or angle before fullFrameRect exists is silently dropped.
        if (fullFrameRect != null) {
            fullFrameRect.setMirror(flag);
        }
    }

    public MirrorFrameRenderer(int width, int height) {
        this(width, height, false, null);
    }

    public MirrorFrameRenderer(int width, int height, boolean isPreview, Handler handler) {
        init(width, height, isPreview, handler);
    }

    public void setAngle(float angle) {
        if (fullFrameRect == null) {
            return;
        }
        fullFrameRect.setAngle(angle);
    }

    @Override
    public void onDrawFrame(int textureId) {
        // The parent draws first; the mirrored pass then draws this.textureId, the inherited
        // field, not the textureId argument.
        super.onDrawFrame(textureId);
        if (fullFrameRect == null) {
            return;
        }
        fullFrameRect.drawFrame(this.textureId, texMatrix, mvpMatrix);
    }
}

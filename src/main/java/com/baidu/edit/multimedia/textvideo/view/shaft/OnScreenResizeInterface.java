package com.baidu.edit.multimedia.textvideo.view.shaft;

/** A view that lays itself out again when the screen size changes. */
public interface OnScreenResizeInterface {
    void onResize(int screenWidth, int screenHeight);
}

/*
 * Holds a view's left and top position in window coordinates plus its width and height, so the
 * enter and exit animations can translate and scale a view from or to that rectangle.
 */
package com.baidu.edit.multimedia.textvideo.animation;

public class Condition {

    public final int leftInWindow;

    public final int topInWindow;

    public final int width;

    public final int height;

    public Condition(int leftInWindow, int topInWindow, int width, int height) {
        this.leftInWindow = leftInWindow;
        this.topInWindow = topInWindow;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Condition{" +
                "leftInWindow=" + leftInWindow +
                ", topInWindow=" + topInWindow +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

}

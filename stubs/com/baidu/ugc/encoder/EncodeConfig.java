package com.baidu.ugc.encoder;

/** Stand-in for the encoder's output settings: the muxed video's size (short side at most 720, even) and bit rate. */
public class EncodeConfig {
    private static final int MAX_SHORT_SIDE = 720;

    public static class Size {
        private final int mWidth;
        private final int mHeight;

        public Size(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    public static Size getMuxEncodeSize(int width, int height) {
        int shortSide = Math.min(width, height);
        float scale = shortSide > MAX_SHORT_SIDE ? MAX_SHORT_SIDE * 1f / shortSide : 1f;
        return new Size(even(width * scale), even(height * scale));
    }

    private static int even(float v) {
        int i = Math.round(v);
        return i - i % 2;
    }

    /** Bits a second: 4 for each pixel of the frame (about 3.7 Mbit/s at 720x1280). */
    public static int getMuxEncodeBitRate(int width, int height) {
        return width * height * 4;
    }
}

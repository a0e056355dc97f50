package com.baidu.processor.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/** Solid-colour drawables built in code. */
public final class ShapeFactory {

    private ShapeFactory() {
    }

    /** A rectangle in color with the eight corner radii given (x, y per corner, clockwise from top left). */
    public static Drawable getRectConnerBackground(int color, float[] radii) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadii(radii);
        return drawable;
    }

    /** An oval in color with a stroke of strokeWidth px in strokeColor. */
    public static Drawable getOvalStokenBackground(int color, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }
}

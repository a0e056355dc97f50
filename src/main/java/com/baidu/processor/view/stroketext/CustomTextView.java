package com.baidu.processor.view.stroketext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text with an outline: with a stroke width above 0, the text is first drawn as a stroke in the
 * stroke colour, then filled in the text colour on top. The shadow belongs to the fill.
 */
public class CustomTextView extends AppCompatTextView {

    private float mStrokeWidth;
    private int mStrokeColor;
    private boolean mDrawingStroke;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeWidth(float strokeWidth) {
        mStrokeWidth = strokeWidth;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStrokeWidth > 0) {
            ColorStateList fill = getTextColors();
            TextPaint paint = getPaint();
            mDrawingStroke = true;
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(mStrokeWidth);
            setTextColor(mStrokeColor);
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            paint.setShadowLayer(getShadowRadius(), getShadowDx(), getShadowDy(), getShadowColor());
            setTextColor(fill);
            mDrawingStroke = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        // Swapping colours while drawing must not schedule another draw.
        if (!mDrawingStroke) {
            super.invalidate();
        }
    }
}

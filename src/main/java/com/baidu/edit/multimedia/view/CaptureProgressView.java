/*
 * Draws a circular progress ring: setProgress clamps the value and uses postInvalidate, so it can
 * be called from any thread, and onDraw paints a full track circle and then the progress arc over
 * it.
 */
package com.baidu.edit.multimedia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.ugc.utils.ResourceReader;
import com.baiduyun.api.R;

/** A ring that fills clockwise with a progress of 0 to 100; values outside are clamped. */
public class CaptureProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CaptureProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the smaller side, and the oval is inset by a full stroke; a 100
        // px square gives a 10 px stroke on an oval from 10 to 90.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mPaint.setStrokeWidth(stroke);
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(ResourceReader.getColor(R.color.publish_progress_track, getContext()));
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(ResourceReader.getColor(R.color.publish_progress, getContext()));
        // The arc starts at the top (−90°) and sweeps 3.6° per point, so a progress of 25 covers
        // the first 90° clockwise.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
    }
}

/*
 * Draws a fixed 270-degree white arc and spins the whole view with a looping rotation animator.
 * The animator is created the first time the view becomes visible and shown on screen, and
 * restarted on later shows. It is cancelled when the view is hidden or detached, so no rotation
 * runs while the view can't be seen.
 */
package com.baidu.arview.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** An inline spinner: an arc that turns while the view is shown. */
public class LoadingView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ObjectAnimator mAnimator;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFFFFFFF);
        // The stroke is 4 dp converted to pixels; at density 2.0 that is 8 px.
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the path, so the oval is inset by half of it to keep the stroke
        // inside the view; an 8 px stroke in a 100 px square gives an oval from 4 to 96.
        float half = mPaint.getStrokeWidth() / 2;
        // The smaller side is used so the arc stays circular; in a view that isn't square it sits
        // in the top-left square.
        float size = Math.min(getWidth(), getHeight());
        mRect.set(half, half, size - half, size - half);
        canvas.drawArc(mRect, 0, 270, false, mPaint);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also checks every ancestor, so a visible spinner inside a hidden parent does not
        // turn.
        if (visibility == VISIBLE && isShown()) {
            if (mAnimator == null) {
                // Animates the View rotation property about its pivot (the centre by default): one
                // full turn every 800 ms, at constant speed, forever.
                mAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
                mAnimator.setDuration(800);
                mAnimator.setRepeatCount(ValueAnimator.INFINITE);
                mAnimator.setInterpolator(new LinearInterpolator());
            }
            // This check keeps a repeated visibility event from restarting the turn from 0
            // degrees.
            if (!mAnimator.isStarted()) {
                mAnimator.start();
            }
        } else if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}

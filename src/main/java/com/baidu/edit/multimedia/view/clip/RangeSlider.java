/*
 * A two-thumb range picker with a draggable time pointer, laid over a strip. A touch down decides
 * what the gesture moves, by hit-testing the thumbs and then the pointer. That choice is held in
 * mDrag until up or cancel, and drag() clamps each new x and reports it to the matching listener.
 * mLeftX and mRightX hold the left sides of the thumbs, and the getters turn them into inner
 * edges. While mOnlyPointer is true, which is the default, no thumb or frame is drawn and any
 * touch moves the pointer.
 */
package com.baidu.edit.multimedia.view.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.arview.utils.UIUtils;

/**
 * A range picker drawn over the thumbnail strip: a left and a right thumb with a frame between
 * them, and a time pointer. Positions are x pixels in this view. The range's values are its inner
 * edges: the left thumb's right side and the right thumb's left side.
 */
public class RangeSlider extends FrameLayout {
    /** Change directions: a thumb moving (1 left, 2 right) or let go (3 left, 4 right). */
    public static final int LEFT_MOVE = 1;
    public static final int RIGHT_MOVE = 2;
    public static final int LEFT_UP = 3;
    public static final int RIGHT_UP = 4;

    /**
     * Targets a gesture can hold; one is chosen on ACTION_DOWN and kept until ACTION_UP or
     * ACTION_CANCEL.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_POINTER = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final VideoPointerView mPointer;
    /**
     * Thumb width in pixels (12dp), used both for drawing and for widening the touch zones.
     */
    private final int mThumbWidth;
    /**
     * Left side of the left thumb, in view pixels.
     */
    private float mLeftX;
    /**
     * -1 means the right thumb is not placed yet; onSizeChanged then puts it at the right edge.
     */
    private float mRightX = -1;
    /**
     * Smallest allowed gap between the inner edges, in pixels; 0 until set, which lets the thumbs
     * touch.
     */
    private int mMinRangeWidth;
    private boolean mOnlyPointer = true;
    private int mDrag = DRAG_NONE;
    private OnRangeChangeListener mRangeChangeListener;
    private OnVideoPointerViewDragListener mPointerDragListener;

    public RangeSlider(Context context) {
        this(context, null);
    }

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mThumbWidth = UIUtils.dip2px(context, 12);
        mPaint.setColor(0xFFFFD11A);
        mPointer = new VideoPointerView(context);
        // The pointer is a child 3dp wide and full height, so super.dispatchDraw paints it over
        // the frame.
        addView(mPointer, new LayoutParams(UIUtils.dip2px(context, 3), LayoutParams.MATCH_PARENT));
    }

    public void setRangeChangeListener(OnRangeChangeListener listener) {
        mRangeChangeListener = listener;
    }

    public void setVideoPointerViewDragListener(OnVideoPointerViewDragListener listener) {
        mPointerDragListener = listener;
    }

    public void setMinRangeWidth(int minRangeWidth) {
        mMinRangeWidth = minRangeWidth;
    }

    public int getThumbWidth() {
        return mThumbWidth;
    }

    /** Hides the thumbs and frame, leaving the pointer alone, or shows them again. */
    public void setOnlyVisibleViewPointer(boolean onlyPointer) {
        mOnlyPointer = onlyPointer;
        invalidate();
    }

    /** Centres the pointer on x. */
    public void setCurrentAbsolutePosition(float x) {
        // Uses the layout width, not the measured one; with a 9px pointer, x = 100 gives
        // translation 95.5.
        mPointer.setTranslationX(x - mPointer.getLayoutParams().width / 2f);
    }

    /** Places the left thumb's left side at leftX and the right thumb's left side at rightX. */
    public void updateSelectedRange(int leftX, int rightX) {
        // Values are stored as given, with no clamping against the view width or the minimum gap.
        mLeftX = leftX;
        mRightX = rightX;
        invalidate();
    }

    public float getLeftValue() {
        // With mLeftX = 20 and a 36px thumb, the left value is 56.
        return mLeftX + mThumbWidth;
    }

    public float getRightValue() {
        return mRightX;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only while the right thumb is unplaced; with w = 1080 and a 36px thumb it lands at
        // 1044.
        if (mRightX < 0) {
            mRightX = w - mThumbWidth;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!mOnlyPointer) {
            int h = getHeight();
            // The top and bottom bars of the frame are a quarter of a thumb width thick.
            float line = mThumbWidth / 4f;
            canvas.drawRect(mLeftX, 0, mLeftX + mThumbWidth, h, mPaint);
            canvas.drawRect(mRightX, 0, mRightX + mThumbWidth, h, mPaint);
            canvas.drawRect(mLeftX + mThumbWidth, 0, mRightX, line, mPaint);
            canvas.drawRect(mLeftX + mThumbWidth, h - line, mRightX, h, mPaint);
        }
        // Children are drawn after the frame so the pointer lies on top of it.
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDrag = DRAG_NONE;
                // Each zone runs from one thumb width left of the thumb to one width right of it,
                // three widths in all. Left is tested first, so where the two zones overlap the
                // left thumb wins.
                if (!mOnlyPointer && x >= mLeftX - mThumbWidth && x <= mLeftX + 2 * mThumbWidth) {
                    mDrag = DRAG_LEFT;
                } else if (!mOnlyPointer && x >= mRightX - mThumbWidth && x <= mRightX + 2 * mThumbWidth) {
                    mDrag = DRAG_RIGHT;
                } else if (mPointer.inInTarget((int) x, (int) event.getY()) || mOnlyPointer) {
                    mDrag = DRAG_POINTER;
                    mPointer.setPressed(true);
                }
                // Returning false on a miss means this view gets no further events of the gesture.
                return mDrag != DRAG_NONE;
            case MotionEvent.ACTION_MOVE:
                drag(x, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel both apply the last x and report it as a release.
                drag(x, true);
                mPointer.setPressed(false);
                mDrag = DRAG_NONE;
                return true;
            default:
                return true;
        }
    }

    private void drag(float x, boolean up) {
        if (mDrag == DRAG_POINTER) {
            // Clamped to [0, width]; x = -20 gives 0.
            float pos = Math.max(0, Math.min(x, getWidth()));
            setCurrentAbsolutePosition(pos);
            if (mPointerDragListener != null) {
                if (up) {
                    // Release, whether by up or by cancel, is reported through onDragCancel.
                    mPointerDragListener.onDragCancel(pos);
                } else {
                    mPointerDragListener.onDraging(pos);
                }
            }
            return;
        }
        if (mDrag == DRAG_LEFT) {
            // Centres the thumb on the finger, capped so the gap stays at least mMinRangeWidth.
            // With T = 36, mRightX = 600 and min 100 the cap is 464, so a finger at 500 (which
            // would give 482) stops at 464 and the gap is 100. The 0 floor is applied last, so it
            // wins when the cap is negative.
            mLeftX = Math.max(0, Math.min(x - mThumbWidth / 2f, mRightX - mMinRangeWidth - mThumbWidth));
        } else if (mDrag == DRAG_RIGHT) {
            // The mirror of the left case, except the right limit is applied last. With w = 1080
            // and T = 36, a finger at 1070 gives 1052, which is capped at 1044.
            mRightX = Math.min(getWidth() - mThumbWidth,
                    Math.max(x - mThumbWidth / 2f, mLeftX + mThumbWidth + mMinRangeWidth));
        } else {
            return;
        }
        invalidate();
        if (mRangeChangeListener != null) {
            // Picks the constant from which thumb moved and whether it was released.
            int direction = mDrag == DRAG_LEFT ? (up ? LEFT_UP : LEFT_MOVE) : (up ? RIGHT_UP : RIGHT_MOVE);
            // Reports the inner edges, not the stored thumb positions.
            mRangeChangeListener.onRangeChange(this, direction, getLeftValue(), getRightValue());
        }
    }

    public interface OnRangeChangeListener {
        void onRangeChange(RangeSlider view, int changeDirection, float leftValue, float rightValue);
    }

    public interface OnVideoPointerViewDragListener {
        /**
         * Called on each move with the clamped position.
         */
        void onDraging(float position);

        void onDragCancel(float position);
    }
}

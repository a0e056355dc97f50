/*
 * Lets the timeline scroll while keeping subtitle edge drags out of gesture handling. Each touch
 * first goes to the children through the normal dispatch, and only then is the subtitle strip
 * asked whether it is dragging an edge; if it is, the event skips the gesture detector and the
 * scroll tracking. Otherwise, down sets the touch-scroll flag, and up or cancel starts a check
 * that reads scrollX every 50 ms and clears the flag only when two reads match, so a fling keeps
 * the flag set until it stops. Without setMultiSubtitleLayout, no touch is excluded.
 */
package com.baidu.edit.multimedia.textvideo.view.shaft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The timeline's scroll view. It reports scroll changes to its listener and every touch to its
 * gesture detector, except a touch that drags a subtitle block's edge, which it leaves to the
 * subtitle strip. isTouchScroll() is true from finger down until the scroll has come to rest.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    /**
     * While a fling still moves, each check sees a new scrollX and posts itself again 50 ms later.
     */
    private static final int SETTLE_CHECK_MS = 50;

    private ScrollViewListener mScrollViewListener;
    private GestureDetector mGestureDetector;
    private MultiSubtitleLayout mMultiSubtitleLayout;
    private boolean mTouchScroll;
    private int mLastScrollX;

    private final Runnable mSettleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == mLastScrollX) {
                mTouchScroll = false;
            } else {
                mLastScrollX = getScrollX();
                postDelayed(this, SETTLE_CHECK_MS);
            }
        }
    };

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        mScrollViewListener = scrollViewListener;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    public void setMultiSubtitleLayout(MultiSubtitleLayout multiSubtitleLayout) {
        mMultiSubtitleLayout = multiSubtitleLayout;
    }

    public boolean isTouchScroll() {
        return mTouchScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Dispatching first lets the strip handle ACTION_DOWN and set its drag state before
        // isDraggingEdge is read; on the up that ends a drag, the strip has already reset, so that
        // event still reaches the detector and starts the settle check.
        boolean handled = super.dispatchTouchEvent(ev);
        if (mMultiSubtitleLayout != null && mMultiSubtitleLayout.isDraggingEdge()) {
            return handled;
        }
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Cancels a check left over from the previous gesture, so it cannot clear the flag
            // during this touch.
            removeCallbacks(mSettleCheck);
            mTouchScroll = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLastScrollX = getScrollX();
            postDelayed(mSettleCheck, SETTLE_CHECK_MS);
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}

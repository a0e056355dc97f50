/*
 * Centres an AspectGLSurfaceView and routes every touch on the container to two detectors. A
 * ScaleGestureDetector turns pinches into an accumulated zoom scale, reported as whole zoom
 * levels. While a pinch is in progress the GestureDetector is skipped. Otherwise it reports
 * confirmed single taps (also sent as a focus point with the container's size), double taps and
 * mostly horizontal flings. Either listener may be unset.
 */
package com.baidu.capture.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Holds the preview surface, centred, and turns touches on it into taps (with a focus point),
 * double taps, pinch zoom and horizontal swipes.
 */
public class RecordPreviewContainer extends FrameLayout {
    /** Zoom levels per 1x of pinch scale: 1.5x gives level 5. */
    private static final int ZOOM_LEVELS_PER_SCALE = 10;

    private final AspectGLSurfaceView mSurfaceView;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    private OnPreviewStateChangedListener mOnPreviewStateChangedListener;
    private OnViewClickListener mOnViewClickListener;
    /**
     * The event currently being handled, kept so that onZoom can pass on the touch that caused
     * each scale step.
     */
    private MotionEvent mCurrentEvent;
    /**
     * The pinch scale, never below 1 and kept between pinches, so a new pinch continues from the
     * last zoom.
     */
    private float mZoomScale = 1f;

    public RecordPreviewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new AspectGLSurfaceView(context);
        // MATCH_PARENT with CENTER gravity: once AspectGLSurfaceView shrinks one side to its
        // ratio, the space left over is split evenly on both sides.
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector only goes on to report taps, double taps and flings for a
                // gesture whose down event returned true.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap timeout passes with no second tap, so a
                // double tap never also triggers focus.
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onViewClick(e);
                }
                if (mOnPreviewStateChangedListener != null) {
                    // x and y are in the container's coordinates; its width and height go along so
                    // the receiver can scale the point.
                    mOnPreviewStateChangedListener.onFocus(e, (int) e.getX(), (int) e.getY(), getWidth(), getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onViewDoubleClick(e, e.getX(), e.getY());
                }
                return true;
            }

            /** A leftward swipe reports onViewDragToRight and a rightward one onViewDragToLeft. */
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null for a fling, and it is dropped. A fling that is more vertical
                // than horizontal is also returned unhandled.
                if (mOnViewClickListener == null || e1 == null
                        || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (e2.getX() < e1.getX()) {
                    mOnViewClickListener.onViewDragToRight(e2);
                } else {
                    mOnViewClickListener.onViewDragToLeft(e2);
                }
                return true;
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each step multiplies the scale, and the floor of 1 makes pinching in below the
                // start do nothing. 1.0 × 1.2 × 1.25 = 1.5 gives level round(0.5 × 10) = 5, while
                // 1.0 × 0.8 stays 1 and gives level 0.
                mZoomScale = Math.max(1f, mZoomScale * detector.getScaleFactor());
                if (mOnPreviewStateChangedListener != null) {
                    mOnPreviewStateChangedListener.onZoom(mCurrentEvent,
                            Math.round((mZoomScale - 1f) * ZOOM_LEVELS_PER_SCALE));
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (mOnPreviewStateChangedListener != null) {
                    mOnPreviewStateChangedListener.onZoomFinish();
                }
            }
        });
    }

    public AspectGLSurfaceView getSurfaceView() {
        return mSurfaceView;
    }

    public void setOnPreviewStateChangedListener(OnPreviewStateChangedListener listener) {
        mOnPreviewStateChangedListener = listener;
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    /** A pinch goes to zoom only; other touches go to the tap and swipe detector. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mCurrentEvent = event;
        mScaleGestureDetector.onTouchEvent(event);
        // When a pinch ends isInProgress turns false again, so later events reach the tap and
        // fling detector.
        if (!mScaleGestureDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Returning true for every event keeps the rest of each gesture coming to this container.
        return true;
    }

    public interface OnPreviewStateChangedListener {
        void onFocus(MotionEvent event, int x, int y, int width, int height);

        void onZoom(MotionEvent event, int zoom);

        void onZoomFinish();
    }

    public interface OnViewClickListener {
        void onViewClick(MotionEvent event);

        void onViewDoubleClick(MotionEvent event, float x, float y);

        void onViewDragToLeft(MotionEvent event);

        void onViewDragToRight(MotionEvent event);

        /** Whether a touch on the preview may drive recording. */
        boolean isTouchRecordVideo(MotionEvent event);
    }
}

/*
 * Container for the video preview that shrinks the video area while a bottom tool bar is shown and
 * restores it when the bar is hidden, and that turns touch gestures into swipe, down and tap
 * callbacks. showToolsView derives the target scale from the full video height and the bar's
 * height and stores it in mScale, which hideToolsView later animates back from. Each animation
 * frame either shifts this view up for landscape video or recomputes a centred rectangle for
 * portrait, storing it in the mContainer fields read by the getters, and reports scale and shift
 * to the listeners. Orientation comes from the size last passed to onVideoSizeChanged.
 */
package com.baidu.edit.multimedia.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.ugc.utils.ScreenUtil;

/**
 * 播放和编辑 页全屏和非全屏切换控制View
 */

public class UgcPreViewFrameLayout extends FrameLayout {
    // 全屏和非全屏状态的展示比例-默认70%
    private float mScale = 0.7f;
    //Y轴平移的距离
    private float mTranslate = 300f;
    /**
     * Extra pixels by which the horizontal travel must exceed the vertical travel before an UP
     * counts as a swipe.
     */
    private static final float FLIP_DISTANCE = 50;
    private float mDownX = 0;
    private float mDownY = 0;
    private OnViewChangedListener mOnViewChangedListener;
    private OnViewDragListener mOnViewDragListener;
    //是否可以接收触摸事件
    private boolean mCanTouch = true;
    //是否可以左右拖动滑动
    private boolean mCanDrag = true;
    /**
     * Both axes must move less than this many pixels between DOWN and UP for the gesture to count
     * as a tap.
     */
    private static final int MIN_DISTANCE = 30;
    /**
     * System touch slop in pixels, read once in the constructor; horizontal travel must exceed it
     * for a swipe.
     */
    private float mTouchSlap;
    /**
     * Video area in pixels, rewritten on every frame of a show or hide animation; all four stay 0
     * until the first frame runs.
     */
    private float mContainerLeft;
    private float mContainerRight;
    private float mContainerTop;
    private float mContainerBottom;
    private OnVideoViewRectCallback mOnVideoViewRectCallback;
    /**
     * Set only by onVideoSizeChanged. While both are 0 the width-to-height ratio is NaN, the
     * comparison is false and the portrait branch runs; a height of 0 with a positive width gives
     * Infinity and the landscape branch.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    public UgcPreViewFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlap = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public UgcPreViewFrameLayout(Context context) {
        this(context, null);
    }

    public UgcPreViewFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean isCanTouch() {
        return mCanTouch;
    }

    public void setCanTouch(boolean canTouch) {
        this.mCanTouch = canTouch;
    }

    public boolean isCanDrag() {
        return mCanDrag;
    }

    public void setCanDrag(boolean canDrag) {
        this.mCanDrag = canDrag;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    public float getTranslate() {
        return mTranslate;
    }

    public void setTranslate(float translate) {
        this.mTranslate = translate;
    }

    public void setOnViewChangedListener(OnViewChangedListener onViewChangedListener) {
        this.mOnViewChangedListener = onViewChangedListener;
    }

    public void setOnViewDragListener(OnViewDragListener onViewDragListener) {
        this.mOnViewDragListener = onViewDragListener;
    }

    //展示下方的预览工具栏
    public void showToolsView(View view) {
        showToolsView(view, null);
    }

    public void showToolsView(View view, OnViewChangedListener tmpListener) {
        if (view == null) return;
        // 延迟到工具栏布局完成后再获取其高度
        view.post(new Runnable() {
            @Override
            public void run() {

                //【1】计算出此时的大小，按底部对齐处理
                int[] rect = getFullRect();// 全屏状态下的宽高
                // Example: a full height of 2000 and a 300 px bar give (2000 - 300) / 2000 = 0.85.
                int fullHeight = rect[1];
                // 计算出应该缩放的比例
                mScale = (fullHeight - view.getHeight()) * 1.0f / fullHeight;
                //取两位小数 四舍五入
                mScale = (float) (Math.round(mScale * 100)) / 100;
                // Runs from full size down to the new scale in 250 ms; mScale now holds the target
                // that hideToolsView will start from.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1, mScale);
                valueAnimator.setDuration(250);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scaleAnim = (float) animation.getAnimatedValue();
                        float scaleTranslate = 1.0f;
                        // Clamps the frame value into [mScale, 1] so the reported scale never
                        // passes either end.
                        if (scaleAnim < mScale) {
                            scaleAnim = mScale;
                        }
                        if (scaleAnim > 1) {
                            scaleAnim = 1;
                        }
                        scaleTranslate = 1 - scaleAnim;
                        // The shift is the shrink plus a constant 0.04, so the last frame at scale
                        // 0.85 gives 0.15 + 0.04 = 0.19.
                        scaleTranslate = scaleTranslate + 0.04f;
                        if ((float) mVideoWidth / mVideoHeight > 1) {//横屏
                            //Y轴向上移动 向上为负数
                            float translate = -mTranslate * scaleTranslate;
                            // With mTranslate 300 and a shift of 0.19 the view ends at
                            // translationY -57.
                            setTranslationY(translate);
                            // Landscape frames report scale 1 and shift 0 to listeners, because
                            // the video is moved rather than scaled and the area is taken from the
                            // moved bounds.
                            scaleTranslate = 0.0f;
                            calculateLandScapeContainerArea();
                            scaleAnim = 1.0f;
                        } else {
                            calculateContainerArea(scaleAnim, scaleTranslate);
                        }

                        // Both the stored listener and the one-off tmpListener get every frame;
                        // either may be null.
                        if (mOnViewChangedListener != null) {
                            mOnViewChangedListener.onShowToolsView(view, scaleAnim, scaleAnim, 0f, scaleTranslate);
                        }
                        if (null != tmpListener) {
                            tmpListener.onShowToolsView(view, scaleAnim, scaleAnim, 0f, scaleTranslate);
                        }
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Fires once the scale reaches its target, with true meaning the tools are
                        // now shown.
                        if (mOnViewChangedListener != null) {
                            mOnViewChangedListener.onChangedEnd(view, true);
                        }
                        if (null != tmpListener) {
                            tmpListener.onChangedEnd(view, true);
                        }
                    }
                });
                valueAnimator.start();
            }
        });
    }

    // 获取全屏或者半屏的宽高- 半屏的宽高不能确定所以用回调，结果不超过屏幕宽高
    public int[] getFullRect() {
        int widthScreen = ScreenUtil.getScreenWidth();
        int heightScreen = ScreenUtil.getScreenHeight();
        int[] videoViewRect;
        if (null != mOnVideoViewRectCallback) {
            // 由回调提供视频区域的矩形框
            videoViewRect = mOnVideoViewRectCallback.getVideoViewRect();
        } else {
            videoViewRect = new int[]{ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight()};
        }
        // Each side is capped at the screen size: a callback returning 1200 x 2400 on a 1080 x
        // 2000 screen yields 1080 x 2000. The capped values are written into the array the
        // callback returned.
        videoViewRect[0] = Math.min(widthScreen, videoViewRect[0]);
        videoViewRect[1] = Math.min(heightScreen, videoViewRect[1]);
        return videoViewRect;
    }

    //横屏视频以View当前位置加Y轴偏移作为框框区域
    private void calculateLandScapeContainerArea() {
        // Layout bounds are in the parent's coordinates; translationY is added because moving the
        // view does not change them.
        mContainerLeft = getLeft();
        mContainerRight = getRight();
        mContainerTop = getTop() + getTranslationY();
        mContainerBottom = getBottom() + getTranslationY();
    }


    /**
     * Portrait area, centred horizontally at width scale * W. Top and bottom come from scale
     * plus shift, each factor rounded to two decimals. With W 1080, H 2000, scale 0.85 and shift
     * 0.19: left 81, right 999. The top factor is round(0.85 + 0.152) = 1.00, so top is 0. The
     * bottom factor is round(-0.85 + 0.19) = -0.66, so bottom is 1.66 * 1000 = 1660. Scale 1 with
     * shift 0 gives the full 0..W by 0..H area.
     */
    private void calculateContainerArea(float scale, float moveScale) {
        int[] videoViewRect = getFullRect();
        //利用缩放比例和位移比例算出矩形框四边
        float scaleLeft = -scale;
        // 取到两位小数
        float scaleTop = (float) Math.round((scale + moveScale / 1.25f) * 100) / 100;
        float scaleBottom = (float) Math.round((scaleLeft + moveScale) * 100) / 100;
        mContainerLeft = (1 + scaleLeft) * videoViewRect[0] / 2.0f;
        mContainerRight = (1 + scale) * videoViewRect[0] / 2.0f;
        mContainerBottom = (1 - scaleBottom) * videoViewRect[1] / 2.0f;
        mContainerTop = (1 - scaleTop) * videoViewRect[1] / 2.0f;
    }

    public void hideToolsView(View view) {
        hideToolsView(view, null);
    }

    public void hideToolsView(final View view, OnViewChangedListener tmpListener) {
        // Starts from the scale stored by the last showToolsView or setScale (0.7 if neither ran)
        // and grows back to 1.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mScale, 1.0f);
        valueAnimator.setDuration(250);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scaleAnim = (float) animation.getAnimatedValue();
                float scaleTranslate = 1.0f;
                if (scaleAnim < mScale) {
                    scaleAnim = mScale;
                }
                if (scaleAnim > 1) {
                    scaleAnim = 1;
                }
                // No 0.04 is added here, so with mScale 0.85 the first frame's shift is 0.15
                // (landscape translationY -45) and the last frame at scale 1 reports shift 0,
                // giving the full portrait rectangle or a landscape translationY of 0.
                scaleTranslate = 1 - scaleAnim;
                if ((float) mVideoWidth / mVideoHeight > 1) {//横屏
                    //Y轴向上移动 向上为负数
                    float translate = -mTranslate * scaleTranslate;
                    setTranslationY(translate);
                    scaleTranslate = 0.0f;
                    calculateLandScapeContainerArea();
                    scaleAnim = 1.0f;
                } else {
                    calculateContainerArea(scaleAnim, scaleTranslate);
                }
                if (mOnViewChangedListener != null) {
                    mOnViewChangedListener.onHideToolsView(view, scaleAnim, scaleAnim, 0f, scaleTranslate);
                }

                if (mOnViewChangedListener != null) {
                    // Called on every frame while hiding, each time with true; the end listener
                    // sends false once.
                    mOnViewChangedListener.onAnimStart(true);
                }

                if (tmpListener != null) {
                    tmpListener.onHideToolsView(view, scaleAnim, scaleAnim, 0f, scaleTranslate);
                }

                if (tmpListener != null) {
                    tmpListener.onAnimStart(true);
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOnViewChangedListener != null) {
                    mOnViewChangedListener.onChangedEnd(view, false);
                }

                if (mOnViewChangedListener != null) {
                    mOnViewChangedListener.onAnimStart(false);
                }

                if (null != tmpListener) {
                    tmpListener.onChangedEnd(view, false);
                }

                if (null != tmpListener) {
                    tmpListener.onAnimStart(false);
                }
            }
        });
        valueAnimator.start();
    }

    public void onVideoSizeChanged(int videoWidth, int videoHeight) {
        this.mVideoWidth = videoWidth;
        this.mVideoHeight = videoHeight;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With touch disabled the default FrameLayout handling applies and no callback fires.
        if (!mCanTouch) {
            return super.onTouchEvent(event);
        }

        // Only UP reports a swipe or a tap; a cancelled gesture reports neither.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                if (mOnViewDragListener != null) {
                    mOnViewDragListener.onViewDown(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Finger moved toward smaller x: DOWN at (500, 300) and UP at (300, 320) give 200
                // px beyond the slop, and 200 - 50 = 150 > 20, so onViewDragToRight fires.
                if (Math.abs(mDownX - event.getX()) > mTouchSlap
                        && mDownX - event.getX() - FLIP_DISTANCE > Math.abs(mDownY - event.getY())
                        && mCanDrag) {
                    if (mOnViewDragListener != null) {
                        mOnViewDragListener.onViewDragToRight(event);
                    }
                } else if (Math.abs(mDownX - event.getX()) > mTouchSlap
                        && event.getX() - mDownX - FLIP_DISTANCE > Math.abs(mDownY - event.getY())
                        && mCanDrag) {
                    // Mirror case for a move toward larger x, reported as onViewDragToLeft.
                    if (mOnViewDragListener != null) {
                        mOnViewDragListener.onViewDragToLeft(event);
                    }
                }

                // A swipe needs more than 50 px of horizontal travel and a tap less than 30, so
                // one UP never reports both. On a 2000 px screen the tap must end at y ≤ 1200.
                if (Math.abs(mDownX - event.getX()) < MIN_DISTANCE
                        && Math.abs(mDownY - event.getY()) < MIN_DISTANCE
                        && event.getY() <= ScreenUtil.getScreenHeight() * 0.6) {  //单击事件，点击区域为屏幕上方60%
                    if (mOnViewDragListener != null) {
                        mOnViewDragListener.onVideoPlayClick(event);
                    }
                }

                break;
        }
        // Consuming every event, DOWN included, keeps the rest of the gesture coming to this view.
        return true;
    }

    public float getContainerLeft() {
        return mContainerLeft;
    }

    public float getContainerRight() {
        return mContainerRight;
    }

    //横屏和竖屏的mContainerTop计算方式不同
    public float getContainerTop() {
        return mContainerTop;
    }

    public float getContainerBottom() {
        return mContainerBottom;
    }

    public float getContainerWidth() {
        // Width is rounded to a whole pixel; height is not.
        return Math.round(mContainerRight - mContainerLeft);
    }

    public float getContainerHeight() {
        return mContainerBottom - mContainerTop;
    }

    public void setOnVideoViewRectCallback(OnVideoViewRectCallback onVideoViewRectCallback) {
        this.mOnVideoViewRectCallback = onVideoViewRectCallback;
    }

    /**
     * Supplies the full-size video area as {width, height}; getFullRect reads indexes 0 and 1 and
     * caps both at the screen size.
     */
    public interface OnVideoViewRectCallback {
        int[] getVideoViewRect();
    }

    public interface OnViewChangedListener {
        void onShowToolsView(View view, float scaleX, float scaleY, float translateX, float translateY);

        void onHideToolsView(View view, float scaleX, float scaleY, float translateX, float translateY);

        /**
         * toolsShown is true after showToolsView finishes and false after hideToolsView finishes.
         */
        void onChangedEnd(View view, boolean toolsShown);

        // 隐藏工具栏动画进行中为true，结束时为false
        void onAnimStart(boolean isFull);
    }

    public interface OnViewDragListener {
        // 左
        void onViewDragToLeft(MotionEvent event);

        // 右
        void onViewDragToRight(MotionEvent event);

        void onViewDown(MotionEvent event);

        //播放、暂停
        void onVideoPlayClick(MotionEvent event);
    }


}

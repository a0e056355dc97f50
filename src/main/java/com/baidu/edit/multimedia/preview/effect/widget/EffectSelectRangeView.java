/*
 * A horizontal range picker made of a left block, a right block and a middle view from an inflated
 * layout, where each block's position is the leftMargin of its RelativeLayout.LayoutParams.
 * Dragging a block moves only that block, bounded by the paddings, the view width and the min/max
 * range from setRange. Dragging the middle view shifts both blocks together. Every move reports
 * the new range through notifyRangeChange, and lifting the finger calls onRangeSelected. Until
 * setRange is called, both range bounds are 0.
 */
package com.baidu.edit.multimedia.preview.effect.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baiduyun.api.R;

public class EffectSelectRangeView extends RelativeLayout {

    /**
     * The three children looked up in initView; the blocks' leftMargin values are the only stored
     * range state.
     */
    protected View mLeftBlock, mRightBlock, mMiddleView;
    private OnRangeChangeListener mRangeChangeListener;
    private int mLeftPadding = 0;
    private int mRightPadding = 0;
    /**
     * A fixed value, not read from the layout, used in every right-edge bound and subtracted from
     * the reported end.
     */
    private int mBlockWidth = 16;   // 两端滑块的宽度
    /**
     * Bounds on the right block's leftMargin minus the left block's leftMargin, checked only while
     * an end block is dragged.
     */
    private int mMinRange, mMaxRange;


    /**
     * onRangeChange fires on every drag step, while onRangeSelected fires once when the finger
     * lifts.
     */
    public interface OnRangeChangeListener {
        public void onRangeChange(int start, int end);

        public void onRangeSelected();
    }

    public EffectSelectRangeView(Context context) {
        super(context);
        initView();
    }

    public EffectSelectRangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EffectSelectRangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * The casts to RelativeLayout.LayoutParams below require each block's parent in the inflated
     * layout to be a RelativeLayout.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_effect_select_range, this);

        mLeftBlock = findViewById(R.id.left_block);
        mRightBlock = findViewById(R.id.right_block);
        mMiddleView = findViewById(R.id.middle_view);

        // The boolean tells the shared drag handler which block it moves and which block is the
        // other end.
        mRightBlock.setOnTouchListener(new BlockTouchEvent(true));
        mLeftBlock.setOnTouchListener(new BlockTouchEvent(false));
        mMiddleView.setOnTouchListener(new OnTouchListener() {

            // Raw screen x is used because the touched view moves with the drag, so view-relative
            // x would give wrong deltas.
            private float mLastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mRangeChangeListener != null) {
                            mRangeChangeListener.onRangeSelected();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Both blocks move by the same dx, so the selected length stays fixed. dx
                        // is cut so the left margin stays at or above mLeftPadding and the right
                        // margin at or below getWidth() - mBlockWidth - mRightPadding, e.g. 500 - 16
                        // - 0 = 484.
                        float dx = event.getRawX() - mLastX;
                        LayoutParams leftParams = (LayoutParams) mLeftBlock.getLayoutParams();
                        LayoutParams rightParams = (LayoutParams) mRightBlock.getLayoutParams();
                        // Example: leftMargin 10, mLeftPadding 0 and dx -30 give dx = -10, which
                        // stops the left block at the padding.
                        if (leftParams.leftMargin + dx < mLeftPadding) {
                            dx = mLeftPadding - leftParams.leftMargin;
                        }

                        if (rightParams.leftMargin + dx > getWidth() - mBlockWidth - mRightPadding) {
                            dx = getWidth() - mBlockWidth - mRightPadding - rightParams.leftMargin;
                        }

                        leftParams.leftMargin += dx;
                        rightParams.leftMargin += dx;
                        mLeftBlock.setLayoutParams(leftParams);
                        mRightBlock.setLayoutParams(rightParams);
                        notifyRangeChange();

                        // The last x is reset to the finger position even when dx was cut, so
                        // movement past an edge is dropped, not stored.
                        mLastX = event.getRawX();
                        break;
                }
                // Returning true consumes ACTION_DOWN, so this view goes on to receive the MOVE
                // and UP events of the gesture.
                return true;
            }
        });
    }

    public void setRange(int minRange, int maxRange) {
        mMinRange = minRange;
        mMaxRange = maxRange;
    }

    /**
     * Both arguments are left margins, the second being the right block's; no bounds are applied
     * and no listener is called.
     */
    public void setCurrentRange(int leftMargin, int rightMargin) {
        LayoutParams leftParams = (LayoutParams) mLeftBlock.getLayoutParams();
        leftParams.leftMargin = leftMargin;
        mLeftBlock.setLayoutParams(leftParams);

        LayoutParams rightParams = (LayoutParams) mRightBlock.getLayoutParams();
        rightParams.leftMargin = rightMargin;
        mRightBlock.setLayoutParams(rightParams);
    }

    public void setRangeChangeListener(OnRangeChangeListener listener) {
        mRangeChangeListener = listener;
    }

    /**
     * 通知范围改变了
     */
    private void notifyRangeChange() {
        // Example: left margin 20 and right margin 200 report onRangeChange(20, 184).
        if (mRangeChangeListener != null) {
            LayoutParams leftParams = (LayoutParams) mLeftBlock.getLayoutParams();
            LayoutParams rightParams = (LayoutParams) mRightBlock.getLayoutParams();
            mRangeChangeListener.onRangeChange(leftParams.leftMargin, rightParams.leftMargin - mBlockWidth);
        }
    }

    /**
     * The smallest leftMargin a drag may give either block.
     */
    public void setLeftPadding(int padding) {
        mLeftPadding = padding;
    }

    /**
     * Shrinks the largest allowed leftMargin to getWidth() - mBlockWidth - mRightPadding.
     */
    public void setRightPadding(int padding) {
        mRightPadding = padding;
    }

    /**
     * 拖动block的事件
     */

    class BlockTouchEvent implements OnTouchListener {

        private float mLastX;
        private boolean mIsRightBlock;  // 是否是右边的block

        public BlockTouchEvent(boolean isRightBlock) {
            mIsRightBlock = isRightBlock;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
                    if (mRangeChangeListener != null) {
                        mRangeChangeListener.onRangeSelected();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The new margin is the old margin plus the raw finger delta, cut to int, e.g.
                    // 40 + 2.7 gives 42.
                    LayoutParams blockParams = (LayoutParams) v
                            .getLayoutParams();

                    // x的间距
                    int x = (int) (blockParams.leftMargin + (event.getRawX() - mLastX));

                    // 防止从边框拖出去
                    if (x < mLeftPadding) {
                        x = mLeftPadding;
                    }

                    if (x > getWidth() - mBlockWidth - mRightPadding) {
                        x = getWidth() - mBlockWidth - mRightPadding;
                    }

                    // Example: left margin 50, mMinRange 30 and a finger at 60 give a length of
                    // 10, so x becomes 80; the min check runs last and wins over max.
                    if (mIsRightBlock) {
                        LayoutParams otherParams = (LayoutParams) mLeftBlock
                                .getLayoutParams();

                        int rangeLength = x - otherParams.leftMargin;
                        // 防止拖的太长 超过范围区域
                        if (rangeLength > mMaxRange) {
                            x = otherParams.leftMargin + mMaxRange;
                        }
                        if (rangeLength < mMinRange) {
                            x = otherParams.leftMargin + mMinRange;
                        }

                        // After the range adjustment, x is checked again only against the left
                        // padding.
                        if (x < mLeftPadding) {
                            x = mLeftPadding;
                        }
                    } else {
                        // Example: right margin 300, mMaxRange 200 and x 50 give a length of 250,
                        // so x becomes 100.
                        LayoutParams otherParams = (LayoutParams) mRightBlock.getLayoutParams();

                        // 防止拖的太长 超过范围区域
                        int rangeLength = otherParams.leftMargin - x;
                        if (rangeLength > mMaxRange) {
                            x = otherParams.leftMargin - mMaxRange;
                        }
                        if (rangeLength < mMinRange) {
                            x = otherParams.leftMargin - mMinRange;
                        }
                        if (x > getWidth() - mBlockWidth - mRightPadding) {
                            x = getWidth() - mBlockWidth - mRightPadding;
                        }
                    }
                    // Only the dragged block's params change; the other block stays where it was.
                    blockParams.leftMargin = x;

                    v.setLayoutParams(blockParams);
                    notifyRangeChange();
                    mLastX = event.getRawX();
                    break;
            }
            return true;
        }
    }

    /**
     * Uses the measured width, so it is 0 before the first measure; e.g. 500 - 16 * 2 = 468.
     */
    public int getVideoBarWidth() {
        return getMeasuredWidth() - mBlockWidth * 2;
    }

    public int getBlockWidth() {
        return mBlockWidth;
    }
}

/*
 * A sticker timeline strip: a horizontal RecyclerView of video thumbnails laid under a
 * RangeSlider, both spanning the screen width minus a 19dp padding on each side.
 * setVlogEditManager reads the video duration, sizes the strip and thumbnails, and fills the
 * adapter. Positions and times are converted both ways by a linear scale over mStickerBarWidth.
 * Slider edge drags and pointer drags come back as times through StickerRangeChangeListener. Until
 * setVlogEditManager has run with a positive duration, the scale fields stay zero.
 */
package com.baidu.edit.multimedia.view.clip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.arview.utils.UIUtils;
import com.baidu.processor.widget.manager.CustomLinearLayoutManager;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.utils.ListUtils;
import com.baiduyun.api.R;

import java.util.ArrayList;

public class StickersBarLayout extends FrameLayout {
    private static int MAX_DURATION = 20;
    private static int MIN_DURATION = 3;
    private PickCoverAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private int mLastImageViewWidth;
    private int mImageNumInt; //imageNum
    private int mItemImageWith;
    private double mStickerBarWidth;
    private int mItemImageHeight;
    private RangeSlider mSlideBar;
    private int mPadding;
    /**
     * Static, so all instances share the value written by the latest initRangeData call, which
     * getMinRangeWidth then reads.
     */
    private static double mDuration;
    private int mScreenWidth;
    private int mVideoDuration;
    private StickerRangeChangeListener mStickerRangeChangeListener;
    // 拖动方式：移动
    public static final int DRAG_STATE_MOVE = 0;
    // 拖动方式：停止拖动
    public static final int DRAG_STATE_UP = 1;
    
    // 指针拖动模式：拖动指针
    public static final int DRAG_POINTER = 0;
    // 拖动左侧bar
    public static final int DRAG_LEFT_BAR = 0;
    // 拖动右侧bar
    public static final int DRAG_RIGHT_BAR = 1;
    // 拖动左侧进度条
    public static final int DRAG_START = 10;
    // 拖动右侧进度条
    public static final int DRAG_END = 11;


    public StickersBarLayout(Context context) {
        this(context, null);
    }

    public StickersBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first, because the adapter and listener setup use mRecyclerView and
     * mSlideBar found there.
     */
    public StickersBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initListener();
        initAdapter();
        initDefault();
    }

    private void initDefault() {
        mSlideBar.setRangeChangeListener(new RangeSlider.OnRangeChangeListener() {
            @Override
            public void onRangeChange(RangeSlider view, int changeDirection, float leftValue, float rightValue) {
                // directions 1 and 3 move the left edge, 2 and 4 move the right edge
                if (changeDirection == RangeSlider.LEFT_MOVE
                        || changeDirection == RangeSlider.LEFT_UP) {
                    // Moves the playback pointer onto whichever edge is being dragged, so it
                    // follows the edge.
                    mSlideBar.setCurrentAbsolutePosition(leftValue);
                } else if (changeDirection == RangeSlider.RIGHT_MOVE
                        || changeDirection == RangeSlider.RIGHT_UP) {
                    mSlideBar.setCurrentAbsolutePosition(rightValue);
                }
                if (mStickerRangeChangeListener != null) {
                    // Both edges are converted on every event, so the listener always gets the
                    // full current range.
                    float leftValueTime = getPositionTime(leftValue);
                    float rightValueTime = getPositionTime(rightValue);
                    if (changeDirection == RangeSlider.LEFT_MOVE
                            || changeDirection == RangeSlider.LEFT_UP) {
                        // The changeType argument is 0 (DRAG_LEFT_BAR) for a move and 1
                        // (DRAG_RIGHT_BAR) for a release; the last argument says which edge,
                        // DRAG_START for left and DRAG_END for right.
                        int changeType = changeDirection == RangeSlider.LEFT_MOVE ? DRAG_LEFT_BAR : DRAG_RIGHT_BAR;
                        mStickerRangeChangeListener.onRangeChange((long) leftValueTime, (long) rightValueTime, changeType, DRAG_START);
                    } else if (changeDirection == RangeSlider.RIGHT_MOVE
                            || changeDirection == RangeSlider.RIGHT_UP) {
                        int changeType = changeDirection == RangeSlider.RIGHT_MOVE ? DRAG_LEFT_BAR : DRAG_RIGHT_BAR;
                        mStickerRangeChangeListener.onRangeChange((long) leftValueTime, (long) rightValueTime, changeType, DRAG_END);
                    }
                }
            }
        });
        // Pointer drags are reported with DRAG_STATE_MOVE while dragging and with DRAG_STATE_UP
        // when onDragCancel fires.
        mSlideBar.setVideoPointerViewDragListener(new RangeSlider.OnVideoPointerViewDragListener() {
            @Override
            public void onDraging(float position) {
                if (mStickerRangeChangeListener != null) {
                    mStickerRangeChangeListener.onPointerChange((long) getPositionTime(position), DRAG_STATE_MOVE, DRAG_POINTER);
                }
            }

            @Override
            public void onDragCancel(float position) {
                if (mStickerRangeChangeListener != null) {
                    mStickerRangeChangeListener.onPointerChange((long) getPositionTime(position), DRAG_STATE_UP, DRAG_POINTER);
                }
            }
        });
    }

    // Maps a view x position to a video time, clamped to [0, mVideoDuration].
    private float getPositionTime(float position) {
        float leftViewPosition = position - mPadding;
        // mStickerBarWidth is a double, so this is floating-point division. Example: with a 1080px
        // screen at density 3, the padding is 57px and the bar is 966px; position 540 gives 483px,
        // and 483 * 10000 / 966 = 5000 for a 10000 duration.
        double viewTimeToVideoTime = leftViewPosition * mVideoDuration / (mStickerBarWidth);
        if ((float) viewTimeToVideoTime <= 0) {
            viewTimeToVideoTime = 0;
        } else if ((float) viewTimeToVideoTime >= mVideoDuration) {
            viewTimeToVideoTime = mVideoDuration;
        }
        return (float) viewTimeToVideoTime;
    }


    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ugc_capture_stickers_bar_view, this);
        mRecyclerView = view.findViewById(R.id.ugc_video_recycler);
        mSlideBar = view.findViewById(R.id.ugc_stickers_slideBar);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setScrollEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void initAdapter() {
        mAdapter = new PickCoverAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initRangeData() {
        mPadding = UIUtils.dip2px(getContext(), 19);
        mDuration = mVideoDuration / 1000.f;
        mScreenWidth = UIUtils.getScreenWidth(getContext());
        // The strip fills the screen less the padding on both sides, e.g. 1080 - 2 * 57 = 966px.
        mStickerBarWidth = mScreenWidth - mPadding * 2;
        mItemImageWith = UIUtils.dip2px(getContext(), 24);
        // Whole thumbnails that fit, plus one narrower last thumbnail for the remainder. Example:
        // 966 / 72 = 13 with 30px left over, so 14 thumbnails, the last one 30px wide. At least 5
        // are always used.
        mImageNumInt = (int) (mStickerBarWidth / mItemImageWith);
        mLastImageViewWidth = (int) (mStickerBarWidth % mItemImageWith);
        if (mLastImageViewWidth > 0)
            mImageNumInt = mImageNumInt + 1;
        if (mImageNumInt < 5)
            mImageNumInt = 5;
        mItemImageHeight = UIUtils.dip2px(getContext(), 32);
        // The cast requires the RecyclerView's parent in the inflated layout to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        lp.width = (int) mStickerBarWidth;
        lp.leftMargin = mPadding;
        mRecyclerView.setLayoutParams(lp);
        mSlideBar.setMinRangeWidth(getMinRangeWidth());
    }

    private int getMinRangeWidth() {
        int min_px;
        if (mDuration != 0) {
            // The width covering half of one mDuration unit, e.g. 966 / 10 * 0.5 = 48px for
            // mDuration 10. When mDuration is zero, half a thumbnail width is used instead.
            min_px = (int) (1.0 * mStickerBarWidth / mDuration * (0.5f));
        } else {
            min_px = mItemImageWith / 2;
        }
        return min_px;
    }

    private void initListener() {

    }

    public void setVlogEditManager(VlogEditManager vlogEditManager) {
        if (vlogEditManager == null) {
            return;
        }
        // The duration is truncated to int. A non-positive value skips sizing, so the adapter
        // below gets the size fields as they were left.
        mVideoDuration = (int) vlogEditManager.getDuration();
        if (mVideoDuration > 0) {
            initRangeData();
        }
        if (mAdapter != null) {
            // The first updated media track is used as the thumbnail source.
            mAdapter.setImageConfig(mItemImageWith, mItemImageHeight, mImageNumInt,
                    ListUtils.getItem(vlogEditManager.getUpdateMediaTracks(), 0),mLastImageViewWidth);
        }
        if (mAdapter != null) {
            ArrayList<MultiMediaData> multiMediaDatas = getMultiMediaDatas(vlogEditManager);
            mAdapter.setLocalAlbumInfoData(multiMediaDatas,mVideoDuration);
        }

    }

    public void setViewPointerPosition(long currentTime) {
        if (mSlideBar != null && mVideoDuration != 0) {
            // The inverse of getPositionTime, clamped to [0, screen width - padding]. Example:
            // 5000 * 966 / 10000 = 483, plus 57 gives 540.
            int currentLeft = (int) (currentTime * mStickerBarWidth / mVideoDuration) + mPadding;
            if (currentLeft < 0) {
                currentLeft = 0;
            }
            if (currentLeft > mScreenWidth - mPadding) {
                currentLeft = mScreenWidth - mPadding;
            }
            mSlideBar.setCurrentAbsolutePosition(currentLeft);
        }
    }

    public void setOnlyVisibleViewPointer(boolean isOnlyVisibleViewPointer) {
        if (mSlideBar != null) {
            mSlideBar.setOnlyVisibleViewPointer(isOnlyVisibleViewPointer);
        }
    }

    public void setStickerRangeChangeListener(StickerRangeChangeListener stickerRangeChangeListener) {
        mStickerRangeChangeListener = stickerRangeChangeListener;
    }

    public void setSelectedRange(long start_time, long end_time) {
        if (mSlideBar != null) {
            // The left value is shifted left by the thumb width so the thumb sits before the start
            // position. Only the left value is clamped at 0, and only the right value at the
            // screen width less the padding.
            int leftViewValue = (int) (start_time * mStickerBarWidth / mVideoDuration) + mPadding - mSlideBar.getThumbWidth();
            int rightViewValue = (int) (end_time * mStickerBarWidth / mVideoDuration) + mPadding;
            int left = leftViewValue < 0 ? 0 : leftViewValue;
            int right = rightViewValue > (mScreenWidth - mPadding) ? (mScreenWidth - mPadding) : rightViewValue;
            mSlideBar.updateSelectedRange(left, right);
        }
    }

    /**
     * Times are in the same units as mVideoDuration, truncated to long.
     */
    public interface StickerRangeChangeListener {

        void onRangeChange(long leftValue, long rightValue, int changeDirection, int dragState);

        void onPointerChange(long currentPointer, int dragState, int dragPointerSlide);
    }

    public RangeSlider getSlideBar() {
        return mSlideBar;
    }

    /**
     * Returns null when the manager is null.
     */
    public ArrayList<MultiMediaData> getMultiMediaDatas(VlogEditManager vlogEditManager) {
        ArrayList<MultiMediaData> multiMediaDatas = null;
        if (vlogEditManager != null) {
            multiMediaDatas=vlogEditManager.getInputMultiMediaData();

        }

        return multiMediaDatas;
    }
}

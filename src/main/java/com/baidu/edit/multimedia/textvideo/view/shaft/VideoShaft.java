/*
 * Builds the editing timeline: a RecyclerView of video thumbnails and a SubtitleShaft sit inside a
 * MyHorizontalScrollView, and a pointer view marks the play position. Scrolling the outer view
 * moves the thumbnail list by the same pixel deltas, while gesture callbacks turn the scroll
 * offset into a fraction of the subtitle layout width for registered OnVideoShaftListeners. In the
 * other direction, playback sets a relative position that scrolls the container unless a touch
 * scroll is in progress. Subtitle operations are forwarded to the SubtitleShaft, whose layout
 * width is the scale both ways.
 */
package com.baidu.edit.multimedia.textvideo.view.shaft;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.arview.utils.UIUtils;
import com.baidu.arview.widget.MRecyclerView;
import com.baidu.edit.multimedia.preview.UgcVideoPreviewActivity;
import com.baidu.edit.multimedia.textvideo.view.shaft.adapter.OffsetLinearLayoutManager;
import com.baidu.edit.multimedia.textvideo.view.shaft.adapter.VideoShaftAdapter;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baiduyun.api.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VideoShaft extends FrameLayout {

    public static final int IMAGE_WIDTH = 38;
    public static final int IMAGE_HEIGHT = 50;

    private OffsetLinearLayoutManager mOffsetLinearLayoutManager;

    public static float DEFAULT_TIME = 2.0f;
    public static float MINI_TIME = 0.3f;
    private MRecyclerView mListView;
    private View mViewPointer;

    private VideoShaftAdapter mAdapter;
    private SubtitleShaft mSubtitleShaft;

    private WeakReference<UgcVideoPreviewActivity> mWrf;

    private FrameLayout mSubtitleContainer;
    private long mVideoDuration;
    private MyHorizontalScrollView mVideoHSVContainer;

    public VideoShaft(Context context) {
        this(context, null);
    }

    /**
     * Setup runs only from this constructor, and the one-argument constructor reaches it by
     * delegating here. The three-argument constructor on its own only calls super.
     */
    public VideoShaft(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    public VideoShaft(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        inflate(getContext(), R.layout.layout_video_shaft_2, this);
        initViews();
        initAdapter();
    }

    private void initViews() {
        mListView = findViewById(R.id.list_view);
        mViewPointer = findViewById(R.id.view_pointer);
        mVideoHSVContainer = findViewById(R.id.video_sv_container);
        mVideoHSVContainer.setScrollViewListener(new MyHorizontalScrollView.ScrollViewListener() {

            private int mLastX = 0;

            @Override
            public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The lock is on the VideoShaft class, so this block is serialised across all
                // instances, not just this one.
                synchronized (VideoShaft.class) {
                    // The largest usable offset is the subtitle container width minus the screen
                    // width plus 64 dp; for example, 3000 - 1080 + 192 = 2112 px at density 3.
                    int maxScrollLeft = mSubtitleContainer.getMeasuredWidth() - UIUtils.getScreenWidth(getContext()) + UIUtils.dip2px(getContext(), 64);
                    if (mListView != null) {
                        if (x < 0) {
                            x = 0;
                        } else if (x > maxScrollLeft) {
                            x = maxScrollLeft;
                        }
                        // The list moves by the change since the last clamped x rather than to x
                        // itself, which keeps it in step with the container. With mLastX at 2000
                        // and x at 2500 (clamped to 2112), the list scrolls 112 px; a zero delta,
                        // as at the clamp limits, skips the call.
                        int offsetX = x - mLastX;

                        if (offsetX != 0) {
                            mListView.scrollBy(offsetX, y);
                        }
                        mLastX = x;
                    }
                }
            }

        });

        mVideoHSVContainer.setGestureDetector(new GestureDetector(getContext(), mSimpleOnGestureListener));
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mSubtitleContainer = findViewById(R.id.subtitle_container);
        // The SubtitleShaft is built in code and added to the container, and its
        // MultiSubtitleLayout is then handed to the scroll view so both share that instance.
        mSubtitleShaft = new SubtitleShaft(getContext());
        mSubtitleContainer.addView(mSubtitleShaft);

        if (mSubtitleShaft != null && mSubtitleShaft.getMultiSubtitleLayout() != null) {
            mVideoHSVContainer.setMultiSubtitleLayout(mSubtitleShaft.getMultiSubtitleLayout());
        }
    }

    private void initAdapter() {
        // Thumbnails run horizontally; the list follows the container through the scroll listener
        // above.
        mOffsetLinearLayoutManager = new OffsetLinearLayoutManager(getContext());
        mOffsetLinearLayoutManager.setOrientation(OffsetLinearLayoutManager.HORIZONTAL);
        mListView.setLayoutManager(mOffsetLinearLayoutManager);
        mAdapter = new VideoShaftAdapter(getContext());
        mListView.setAdapter(mAdapter);
    }


    /**
     * Every callback returns false, so this listener observes gestures without consuming them.
     * Each onScroll reports progress directly, while a fling or double-tap event starts polling
     * through flingHandler.
     */
    GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

        // lastX holds the scroll offset seen at the previous poll, and lastTime the last time a
        // moving poll reported progress.
        private int lastX = 0;
        private long lastTime = 0;
        private final int TOUCH_EVENT_ID = -9983761;

        // Each poll compares scrollX with the previous poll. If it is unchanged, the scroll has
        // settled: a final progress is reported and polling stops. Otherwise progress is reported
        // at most once per 300 ms and another poll is queued.
        private Handler flingHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TOUCH_EVENT_ID) {
                    if (lastX == mVideoHSVContainer.getScrollX()) {
                        updateProgress();
                    } else {
                        if (System.currentTimeMillis() - lastTime > 300) {
                            lastTime = System.currentTimeMillis();
                            updateProgress();
                        }
                        // Sent 20 ms later, so a new frame has moved scrollX before the next poll
                        // compares it; polling repeats until scrolling stops.
                        flingHandler.sendEmptyMessageDelayed(TOUCH_EVENT_ID, 20);
                        lastX = mVideoHSVContainer.getScrollX();

                    }
                    return true;

                }

                return false;
            }
        });


        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            updateProgress();
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            flingHandler.sendEmptyMessageDelayed(TOUCH_EVENT_ID, 20);
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            flingHandler.sendEmptyMessageDelayed(TOUCH_EVENT_ID, 20);
            return false;
        }
    };

    private void updateProgress() {
        // Progress is scrollX over the subtitle layout width; for example, 500 over 2000 px gives
        // 0.25. While the layout is unmeasured the width is 0, and float division yields NaN at
        // scrollX 0 or Infinity otherwise. Null listener entries are skipped.
        float progress = mVideoHSVContainer.getScrollX() / ((float) mSubtitleShaft.getMultiSubtitleLayoutWidth());
        for (OnVideoShaftListener listener : mOnVideoShaftListeners) {
            if (listener != null) {
                listener.scrollProgress(progress);
            }
        }
    }

    public void setVideoShaftData(List<MultiMediaData> trackThumImageInfoList, int duration, MediaTrack videoTrack) {
        mVideoDuration = duration;
        if (mAdapter != null) {
            // The duration splits into whole seconds rounded up plus the fractional last second:
            // 4500 ms gives 5 parts and lastPart 0.5, while 4000 ms gives 4 parts and 0.0. The
            // config reaches the adapter before the data.
            int secondParts = (int) Math.ceil(mVideoDuration / 1000.0);
            double lastPart = (mVideoDuration / 1000.0) - Math.floor(mVideoDuration / 1000.0);
            mAdapter.setVideoShaftConfig(mVideoDuration, secondParts, lastPart, videoTrack);
            mAdapter.setData(trackThumImageInfoList);
        }
    }

    public void setViewPointerPosition(boolean isProgressAnim, float position) {
        if (mViewPointer != null && isProgressAnim) {
            // While animating, the pointer sits at the content position plus half the screen, less
            // the scroll and 68 dp. For example, position 600, a 1080 px screen, scrollX 500 and
            // density 3 give 600 + 540 - 500 - 192 - 12 = 436 px.
            float positionMarkLine = position + UIUtils.getScreenWidth(getContext()) / 2 - mVideoHSVContainer.getScrollX() - UIUtils.dip2px(getContext(), 64) - UIUtils.dip2px(getContext(), 4);
            mViewPointer.setX(positionMarkLine);

        } else if (mViewPointer != null && !isProgressAnim) {
            // Otherwise the pointer is fixed at half the screen less the same 68 dp, which is 336
            // px in that example.
            float positionMarkLine = UIUtils.getScreenWidth(getContext()) / 2 - UIUtils.dip2px(getContext(), 64) - UIUtils.dip2px(getContext(), 4);
            mViewPointer.setX(positionMarkLine);

        }
    }

    public void setCurrentRelativelyPosition(float relativelyPosition) {
        // Position updates are ignored while isTouchScroll returns true.
        if (mVideoHSVContainer != null && !mVideoHSVContainer.isTouchScroll()) {
            scrollVideoHSVContainer(relativelyPosition);
        }
    }

    public void scrollVideoHSVContainer(float relativelyPosition) {
        if (mSubtitleShaft != null) {
            int multiSubtitleWidth = mSubtitleShaft.getMultiSubtitleLayoutWidth();
            // The relative position scales the subtitle layout width and is clamped to [0, width]:
            // with a width of 2000, 0.25 scrolls to 500 and 1.2 to 2000. A width of 0 always
            // scrolls to 0.
            int scrollX = (int) (multiSubtitleWidth * relativelyPosition);
            int maxScrollX = multiSubtitleWidth;
            int minScrollX = 0;
            scrollX = Math.min(maxScrollX, Math.max(scrollX, minScrollX));
            mVideoHSVContainer.scrollTo(scrollX, 0);
        }
    }

    public void setUgcVideoPreviewActivity(UgcVideoPreviewActivity ugcVideoPreviewActivity) {
        mWrf = new WeakReference<>(ugcVideoPreviewActivity);
    }

    public void resize(int videoDuration) {
        if (mSubtitleShaft != null) {
            mSubtitleShaft.resize(videoDuration);
        }
    }


    public SubtitleShaft getSubtitleShaft() {
        return mSubtitleShaft;
    }

    public void setSubTitleView(List<SubTitleUnit> subTitleUnitList) {
        if (mSubtitleShaft != null) {
            mSubtitleShaft.setSubtitleList(subTitleUnitList);
        }
    }

    public void setSubtitleRangeChangeListener(MultiSubtitleLayout.SubtitleRangeChangeListener subtitleRangeChangeListener) {
        if (mSubtitleShaft != null) {
            mSubtitleShaft.setSubtitleRangeChangeListener(subtitleRangeChangeListener);
        }
    }


    /**
     * Listeners keep insertion order, the same one can be added twice, and remove drops one
     * occurrence.
     */
    private ArrayList<OnVideoShaftListener> mOnVideoShaftListeners = new ArrayList<>();

    public interface OnVideoShaftListener {
        void scrollProgress(float progress);

        void changeStartEndTime(int index, long startTime, long endTime);
    }

    public void addOnVideoShaftListener(OnVideoShaftListener onVideoShaftListener) {
        mOnVideoShaftListeners.add(onVideoShaftListener);
    }

    public void removeOnVideoShaftListener(OnVideoShaftListener onVideoShaftListener) {
        mOnVideoShaftListeners.remove(onVideoShaftListener);
    }

    public void clearSelectState(long currentPosition, SubTitleUnit selectedSubtitleUnit) {
        if (selectedSubtitleUnit != null) {
            // A 50 ms margin keeps the selection near the subtitle's edges. For a subtitle
            // spanning 1000 to 3000 ms, positions 950 through 3050 keep it, and 3100 clears it.
            long CE_OFFSET = 50;
            long start = selectedSubtitleUnit.startTime - CE_OFFSET;
            long end = selectedSubtitleUnit.endTime + CE_OFFSET;
            if (currentPosition < start || currentPosition > end) {
                //已经走出字幕范围
                if (mSubtitleShaft != null && mSubtitleShaft.getMultiSubtitleLayout() != null) {
                    mSubtitleShaft.getMultiSubtitleLayout().clearSelectState(false);
                }

            }
        }
    }

    public void clearSelectState() {
        if (mSubtitleShaft != null && mSubtitleShaft.getMultiSubtitleLayout() != null) {
            mSubtitleShaft.getMultiSubtitleLayout().clearSelectState(false);
        }
    }

    public MyHorizontalScrollView getVideoHSVContainer() {
        return mVideoHSVContainer;
    }
}

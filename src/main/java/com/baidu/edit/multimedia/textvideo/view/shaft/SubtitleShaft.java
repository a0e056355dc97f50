/*
 * Shows subtitle blocks on a horizontal timeline. It inflates a layout holding a start spacer, an
 * end spacer and a MultiSubtitleLayout, and passes list updates, selection, removal and position
 * queries on to that layout; the guarded queries answer false, 0 or null when the layout is
 * missing. Spacer widths come from the screen width and are recomputed at construction, on attach,
 * on screen resize and in resize, which also sizes the subtitle layout from the video duration.
 * The constructor must run initView before initData because the spacer sizing needs the views
 * found there.
 */
package com.baidu.edit.multimedia.textvideo.view.shaft;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.baidu.arview.utils.UIUtils;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.SafeHandler;
import com.baiduyun.api.R;

import java.util.List;

public class SubtitleShaft extends FrameLayout implements OnScreenResizeInterface {

    private Context mContext;
    private RelativeLayout mSubtitleEditContainer;
    private View mStartMarginView;
    private View mEndMarginView;
    private int mStartViewWidth = 0;
    private int mEndViewWidth;
    private MultiSubtitleLayout mMultiSubtitleLayout;
    private OnSubtitleShaftListener mOnSubtitleShaftListener;
    private MultiSubtitleLayout.SubtitleRangeChangeListener mSubtitleRangeChangeListener;

    public SubtitleShaft(Context context) {
        this(context, null);
    }

    public SubtitleShaft(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setSubtitleRangeChangeListener(MultiSubtitleLayout.SubtitleRangeChangeListener subtitleRangeChangeListener) {
        if (mMultiSubtitleLayout != null) {
            mMultiSubtitleLayout.setSubtitleRangeChangeListener(subtitleRangeChangeListener);
        }
    }

    public void setOnSubtitleShaftListener(OnSubtitleShaftListener onSubtitleShaftListener) {
        mOnSubtitleShaftListener = onSubtitleShaftListener;
    }

    /**
     * The shorter constructors delegate here, so every instance inflates its layout before the
     * spacers are sized.
     */
    public SubtitleShaft(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
        initData();
        initListener();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_subtilte_shaft, this);
        mSubtitleEditContainer = findViewById(R.id.subtitle_edit_container);
        mStartMarginView = findViewById(R.id.view_start);
        mEndMarginView = findViewById(R.id.view_end);
        mMultiSubtitleLayout = findViewById(R.id.multi_subtitle_layout);
    }

    private void initData() {
        setStartEndViewWidth();
    }

    public void setSubtitleList(List<SubTitleUnit> subTitleUnitList) {
        if (!ListUtils.isEmpty(subTitleUnitList)) {
            mMultiSubtitleLayout.setSubtitleList(subTitleUnitList);

        } else {
            mMultiSubtitleLayout.setSubtitleList(subTitleUnitList);
        }

    }

    /**
     * Spacers, the layout width and the layout's own duration are updated in that order; the
     * duration is in milliseconds, matching the divide by 1000 below.
     */
    public void resize(int videoDuration) {
        setStartEndViewWidth();
        setMultiSubtitleLayoutWidth(videoDuration);
        if (mMultiSubtitleLayout != null) {
            mMultiSubtitleLayout.resize(videoDuration);
        }
    }

    private void setMultiSubtitleLayoutWidth(int videoDuration) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMultiSubtitleLayout.getLayoutParams();
        if (layoutParams != null) {
            // The width is UNIT_TIME_WIDTH per second of video, multiplied before dividing so
            // fractions of a second count until the final integer truncation: 4500 ms gives
            // UNIT_TIME_WIDTH * 4500 / 1000, i.e. 4.5 units rounded down. A duration of 0 makes
            // the layout match its parent instead.
            layoutParams.width = videoDuration == 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                    : (MultiSubtitleLayout.UNIT_TIME_WIDTH * videoDuration / 1000);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mMultiSubtitleLayout.setLayoutParams(layoutParams);
        }
    }


    /**
     * The answer for the given playback position comes from the subtitle layout; without that
     * layout, no subtitle can be added.
     */
    public boolean isCanAddSubtitle(long currentPosition) {
        return mMultiSubtitleLayout != null ? mMultiSubtitleLayout.isCanAddSubtitle(currentPosition) : false;
    }

    public long toNextSubtitleTime(long currentPosition) {
        return mMultiSubtitleLayout != null ? mMultiSubtitleLayout.toNextSubtitleTime(currentPosition) : 0;
    }

    public SubTitleUnit removeSelectedSubtitle() {
        if (mMultiSubtitleLayout != null) {
            return mMultiSubtitleLayout.removeSelectedSubtitle();
        }
        return null;
    }

    public void removeAllSubtitle() {
        if (mMultiSubtitleLayout != null) {
            mMultiSubtitleLayout.removeAllSubtitle();
        }
    }

    private void initListener() {

    }

    @Override
    public void onResize(int screenWidth, int screenHeight) {
        setStartEndViewWidth();
    }

    private void setStartEndViewWidth() {
        if (mStartMarginView != null && mEndMarginView != null) {
            // The start spacer is half the screen less 64 dp and the end spacer is half the
            // screen; a 1080 px screen at density 3 gives 540 - 192 = 348 px and 540 px. The
            // widths are written into the existing layout params and apply when the views are next
            // laid out.
            mStartViewWidth = UIUtils.getScreenWidth(getContext()) / 2 - UIUtils.dip2px(getContext(), 64);
            mEndViewWidth = UIUtils.getScreenWidth(getContext()) / 2;
            mStartMarginView.getLayoutParams().width = mStartViewWidth;
            mEndMarginView.getLayoutParams().width = mEndViewWidth;
        }
    }

    public void selectPosition(SubTitleUnit subTitleUnit) {
        if (mMultiSubtitleLayout != null) {
            // The selection is applied 300 ms later through the shared SafeHandler, and only if
            // the subtitle layout existed at call time.
            SafeHandler.getInst().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMultiSubtitleLayout.selectPosition(subTitleUnit);
                }
            }, 300);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setStartEndViewWidth();
    }

    public MultiSubtitleLayout getMultiSubtitleLayout() {
        return mMultiSubtitleLayout;
    }

    public int getMultiSubtitleLayoutWidth() {
        // The measured width is 0 until the layout has been measured, and any non-positive value
        // is reported as 0. VideoShaft uses this value as the divisor for scroll progress and as
        // the scale for scrolling.
        int width = mMultiSubtitleLayout != null ? mMultiSubtitleLayout.getMeasuredWidth() : 0;
        return width > 0 ? width : 0;
    }


    public interface OnSubtitleShaftListener {

        void onClearSubtitleClick();
    }

}

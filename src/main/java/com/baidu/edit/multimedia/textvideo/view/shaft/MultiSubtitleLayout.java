/*
 * Draws each unit of a list it shares with its caller as a block, turning times into x with
 * timeToX and back with xToTime. A down touch near an edge of the selected block starts an edge
 * drag: each move calls moveEdge, which writes a clamped start or end straight into that unit and
 * reports the pointer position, and the up event reports subtitleChange. A down touch elsewhere on
 * a block selects it on up, but only if the finger stayed within the touch slop. Because units are
 * edited and removed in place, the caller's list always reflects these changes. resize must supply
 * the video length first, since it bounds the right edge and the free-time checks.
 */
package com.baidu.edit.multimedia.textvideo.view.shaft;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.arview.utils.UIUtils;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.ScreenUtil;
import com.baiduyun.api.R;

import java.util.List;

/**
 * The subtitle strip of the timeline: one block per unit, UNIT_TIME_WIDTH pixels per second. A
 * tap on a block selects it; dragging the left or right edge of the selected block changes the
 * unit's start or end in place (at least 300 ms long, never over a neighbour, inside the video).
 */
public class MultiSubtitleLayout extends FrameLayout {

    /** Pixels per 1000 ms: the width of one timeline thumbnail (VideoShaft.IMAGE_WIDTH, 38dp). */
    public static int UNIT_TIME_WIDTH = ScreenUtil.dip2px(VideoShaft.IMAGE_WIDTH);

    /** The shortest subtitle, VideoShaft.MINI_TIME (0.3 s). */
    private static final long MIN_DURATION = 300;
    private static final int MOVE_NONE = 0;
    /**
     * The values 1 and 2 are what subtitleChange receives as moveType.
     */
    private static final int MOVE_LEFT = 1;
    private static final int MOVE_RIGHT = 2;

    private List<SubTitleUnit> mSubtitleList;
    /**
     * Video length in ms, 0 until resize; with 0, toNextSubtitleTime returns 0 and
     * isCanAddSubtitle is always false.
     */
    private long mDuration;
    /**
     * The highlighted unit, kept only while it is in the current list; it is also the unit edge
     * drags change.
     */
    private SubTitleUnit mSelectedUnit;
    private SubtitleRangeChangeListener mListener;

    private final Paint mBlockPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * 12dp: each edge handle is drawn half this wide inside the block, but a touch counts as on an
     * edge anywhere within this full width on either side of it.
     */
    private final int mHandleWidth;
    private final int mTouchSlop;

    private int mMoveType = MOVE_NONE;
    /**
     * The block under the finger at down, selected on up only if the gesture stays a tap.
     */
    private SubTitleUnit mTouchUnit;
    private float mDownX;

    public MultiSubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default, so without this the blocks would never be drawn.
        setWillNotDraw(false);
        mHandleWidth = UIUtils.dip2px(context, 12);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setColor(ResourceReader.getColor(R.color.white, context));
        // 12sp in pixels, using the scaled density so the user's font size applies.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setSubtitleRangeChangeListener(SubtitleRangeChangeListener listener) {
        mListener = listener;
    }

    /** Keeps the list object itself: unit times are edited in place. */
    public void setSubtitleList(List<SubTitleUnit> subtitleList) {
        mSubtitleList = subtitleList;
        // The selection survives a new list only if that list contains it by equals.
        if (mSelectedUnit != null && (subtitleList == null || !subtitleList.contains(mSelectedUnit))) {
            mSelectedUnit = null;
        }
        invalidate();
    }

    public void resize(int videoDuration) {
        mDuration = videoDuration;
        invalidate();
    }

    /** False inside a unit, or when less than the minimum length is left before the next unit or the end. */
    public boolean isCanAddSubtitle(long position) {
        // Both ends count as inside, so a position equal to a unit's end time cannot start a new
        // unit.
        if (unitAt(position) != null) {
            return false;
        }
        // For example, with a 10000 ms video and a unit starting at 5000, position 4800 leaves 200
        // ms, less than 300, so the answer is false.
        return toNextSubtitleTime(position) >= MIN_DURATION;
    }

    /** Milliseconds from position to the next unit's start, or to the end of the video. */
    public long toNextSubtitleTime(long position) {
        long next = mDuration;
        if (mSubtitleList != null) {
            for (SubTitleUnit unit : mSubtitleList) {
                // Only starts strictly after position count; a unit starting exactly at position
                // is skipped, although isCanAddSubtitle has already rejected that case through
                // unitAt.
                if (unit.startTime > position && unit.startTime < next) {
                    next = unit.startTime;
                }
            }
        }
        // A position past the end gives 0 rather than a negative gap.
        return Math.max(0, next - position);
    }

    public SubTitleUnit removeSelectedSubtitle() {
        SubTitleUnit removed = mSelectedUnit;
        if (removed != null && mSubtitleList != null) {
            // Removes the unit from the shared list, so the caller's list loses it too.
            mSubtitleList.remove(removed);
        }
        mSelectedUnit = null;
        invalidate();
        return removed;
    }

    public void removeAllSubtitle() {
        // Drops only this view's reference; the caller's list keeps its units.
        mSubtitleList = null;
        mSelectedUnit = null;
        invalidate();
    }

    /** Highlights the block of unit (null or an unknown unit drops the highlight). */
    public void selectPosition(SubTitleUnit unit) {
        mSelectedUnit = mSubtitleList != null && mSubtitleList.contains(unit) ? unit : null;
        invalidate();
    }

    public void clearSelectState(boolean notify) {
        mSelectedUnit = null;
        invalidate();
    }

    boolean isDraggingEdge() {
        return mMoveType != MOVE_NONE;
    }

    /**
     * Returns the first matching unit in list order when units touch or overlap.
     */
    private SubTitleUnit unitAt(long time) {
        if (mSubtitleList != null) {
            for (SubTitleUnit unit : mSubtitleList) {
                if (unit.startTime <= time && time <= unit.endTime) {
                    return unit;
                }
            }
        }
        return null;
    }

    private static float timeToX(long time) {
        // For example, with 114 px per second (38dp at density 3), 2500 ms maps to 2500 × 114 /
        // 1000 = 285 px.
        return time * UNIT_TIME_WIDTH / 1000f;
    }

    private static long xToTime(float x) {
        // Truncates toward zero: 100 px at 114 px per second gives 877 ms, not 877.19.
        return (long) (x * 1000 / UNIT_TIME_WIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSubtitleList == null) {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centres the baseline vertically, since ascent is negative: a 100 px height with ascent
        // −30 and descent 8 gives (100 + 30 − 8) / 2 = 61.
        float textY = (getHeight() - fm.ascent - fm.descent) / 2;
        for (SubTitleUnit unit : mSubtitleList) {
            boolean selected = unit == mSelectedUnit;
            mRect.set(timeToX(unit.startTime), 0, timeToX(unit.endTime), getHeight());
            mBlockPaint.setColor(ResourceReader.getColor(selected ? R.color.color_0083ff : R.color.color_2c87d8, getContext()));
            canvas.drawRect(mRect, mBlockPaint);
            if (selected) {
                mBlockPaint.setColor(ResourceReader.getColor(R.color.white, getContext()));
                // The white handles are half the handle width wide and lie inside the block at
                // each edge.
                canvas.drawRect(mRect.left, 0, mRect.left + mHandleWidth / 2f, getHeight(), mBlockPaint);
                canvas.drawRect(mRect.right - mHandleWidth / 2f, 0, mRect.right, getHeight(), mBlockPaint);
            }
            if (!TextUtils.isEmpty(unit.line)) {
                CharSequence text = TextUtils.ellipsize(unit.line, mTextPaint,
                        Math.max(0, mRect.width() - mHandleWidth), TextUtils.TruncateAt.END);
                canvas.drawText(text, 0, text.length(), mRect.left + mHandleWidth / 2f, textY, mTextPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mMoveType = MOVE_NONE;
                if (mSelectedUnit != null) {
                    // The start edge is checked first, so on a block narrower than two handle
                    // widths a touch in the overlap drags the start.
                    if (Math.abs(x - timeToX(mSelectedUnit.startTime)) <= mHandleWidth) {
                        mMoveType = MOVE_LEFT;
                    } else if (Math.abs(x - timeToX(mSelectedUnit.endTime)) <= mHandleWidth) {
                        mMoveType = MOVE_RIGHT;
                    }
                }
                if (mMoveType != MOVE_NONE) {
                    // Stops the scroll view and other parents from taking over the drag as a
                    // scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                mTouchUnit = unitAt(xToTime(x));
                // Returning false on empty space gives the touch back, and this view then gets no
                // further events of that gesture.
                return mTouchUnit != null;
            case MotionEvent.ACTION_MOVE:
                if (mMoveType != MOVE_NONE) {
                    moveEdge(mSelectedUnit, mMoveType, xToTime(x));
                    if (mListener != null) {
                        // Reports the x of the edge after clamping, not the raw finger x, so the
                        // pointer line stops at neighbours and limits.
                        mListener.setDragPointerViewState(true, timeToX(mMoveType == MOVE_LEFT
                                ? mSelectedUnit.startTime : mSelectedUnit.endTime));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mMoveType != MOVE_NONE) {
                    // The type is saved before the reset, so isDraggingEdge is already false while
                    // the listener is told which edge moved.
                    int moveType = mMoveType;
                    mMoveType = MOVE_NONE;
                    if (mListener != null) {
                        mListener.setDragPointerViewState(false, 0);
                        mListener.subtitleChange(mSelectedUnit, moveType);
                    }
                } else if (mTouchUnit != null && Math.abs(x - mDownX) < mTouchSlop) {
                    mSelectedUnit = mTouchUnit;
                    invalidate();
                    if (mListener != null) {
                        mListener.selectSubtitle(true, mTouchUnit, true);
                    }
                }
                mTouchUnit = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel does not call subtitleChange, even though earlier moves have already
                // written new times into the unit.
                if (mMoveType != MOVE_NONE && mListener != null) {
                    mListener.setDragPointerViewState(false, 0);
                }
                mMoveType = MOVE_NONE;
                mTouchUnit = null;
                return true;
            default:
                return true;
        }
    }

    /** Moves one edge of unit to time, kept clear of its neighbours, the video's ends and the minimum length. */
    private void moveEdge(SubTitleUnit unit, int moveType, long time) {
        // previousEnd becomes the latest end at or before the unit's start (0 if none), and
        // nextStart the earliest start at or after its end (the video length if none).
        long previousEnd = 0;
        long nextStart = mDuration;
        for (SubTitleUnit other : mSubtitleList) {
            if (other == unit) {
                continue;
            }
            if (other.endTime <= unit.startTime && other.endTime > previousEnd) {
                previousEnd = other.endTime;
            }
            if (other.startTime >= unit.endTime && other.startTime < nextStart) {
                nextStart = other.startTime;
            }
        }
        if (moveType == MOVE_LEFT) {
            // For example, for a unit from 2000 to 5000 whose previous unit ends at 1500, a drag
            // to 1000 gives 1500, and a drag to 4900 stops at 5000 − 300 = 4700.
            unit.startTime = Math.max(previousEnd, Math.min(time, unit.endTime - MIN_DURATION));
        } else {
            // For example, for a unit from 2000 to 5000 whose next unit starts at 6000, a drag to
            // 7000 gives 6000, and a drag to 2100 gives 2300; if the neighbour or the end is
            // nearer than the minimum, that bound wins.
            unit.endTime = Math.min(nextStart, Math.max(time, unit.startTime + MIN_DURATION));
        }
    }

    public interface SubtitleRangeChangeListener {
        /** One edge of unit was moved: moveType 1 the start, 2 the end. */
        void subtitleChange(SubTitleUnit unit, int moveType);

        /** A block was tapped: focusText focuses the preview text, isMove pauses playback. */
        void selectSubtitle(boolean focusText, SubTitleUnit unit, boolean isMove);

        /** Shows the pointer line at x pixels inside the strip while an edge is dragged. */
        void setDragPointerViewState(boolean visible, float x);
    }
}

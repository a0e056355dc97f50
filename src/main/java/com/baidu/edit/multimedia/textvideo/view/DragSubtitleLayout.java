/*
 * Hosts an on-video subtitle box that can be tapped, dragged and deleted: a vertical LinearLayout
 * holds a Chinese line and an optional English line, and a tip label and a delete icon are laid
 * out above it while it is focused. Position is held in two forms. Pixel anchors live in the
 * mText* fields, where COORDINATE_AUTO_FIT (Integer.MIN_VALUE) means unset, and fractions of the
 * container size live in the shared SubTitleUnit, where -1 means never placed. setSubtitleUnit,
 * refresh and setTextFocus choose which anchor (top-left, bottom-centre, top-centre or centre) the
 * next onLayout keeps, so a box that changes size grows around that point; onLayout then clamps
 * the box inside this view and writes the fractions back. Every touch event passes through
 * handleTouch; a press inside the box while focused drags it, and the release decides between the
 * delete, click, unfocus and moved callbacks.
 */
package com.baidu.edit.multimedia.textvideo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.edit.multimedia.textvideo.animation.Condition;
import com.baidu.processor.util.UiUtil;
import com.baidu.processor.view.stroketext.CustomTextView;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.ScreenUtil;
import com.baiduyun.api.R;

/**
 * Children are added in the order subtitle box, tip, delete icon, and ViewGroup draws by child
 * order, so the icon is drawn over the box where they overlap.
 */
public class DragSubtitleLayout extends ViewGroup {

    /**
     *   字幕的坐标自适应
     */
    public static final int COORDINATE_AUTO_FIT = Integer.MIN_VALUE;

    /**
     * Set from SubTitleConfig.isHorizontal and read only by onLayout, to pick the default vertical
     * position of a subtitle with no stored topPercent.
     */
    private static final int DIRECTION_VERTICAL = 0;//垂直
    private static final int DIRECTION_HORIZONTAL = 1;//水平

    private OnDragItemClickListener mOnDragItemClickListener;
    private OnDragItemMovedListener mOnDragItemMovedListener;

    private LinearLayout mSubtitleLayout;
    private CustomTextView mChineseTextView;
    private CustomTextView mEnglishTextView;
    private TextView mTipTextView;

    private ImageView mDeleteIv;

    private int mDirection;

    /**
     * Pending top-left of the box in this view's pixels, used by onLayout unless another anchor
     * overrides it.
     */
    private int mTextLeft, mTextTop;
    /**
     * Bottom-edge anchor; when positive, together with a horizontal centre and no top, onLayout
     * keeps the box's bottom here.
     */
    private int mTextBottom = COORDINATE_AUTO_FIT;//计算中间值
    /**
     * Horizontal-centre anchor; onLayout derives the left edge from it by subtracting half the
     * measured box width.
     */
    private int mTextCenterHorizontalLeft = COORDINATE_AUTO_FIT;//计算中间值
    /**
     * Vertical-centre anchor; only used together with the horizontal one, which makes onLayout
     * keep the box centred on that point.
     */
    private int mTextCenterVerticalTop = COORDINATE_AUTO_FIT;//计算中间值

    private SubTitleUnit mSubTitleUnit;
    /**
     * Edit mode: the box gets mBgDrawable as its background, empty lines show input hints, the tip
     * and delete icon are laid out, and only then does a press inside the box drag it.
     */
    private boolean isFocusing;
    private boolean isShowEnglish;//用来判断英文显示逻辑，

    private Drawable mBgDrawable;

    private OnCancelFocusManuallyListener mOnCancelFocusManuallyListener;

    /**
     * Gesture state is set on down and reset on up or cancel; the timestamp and start point feed
     * the tap test in handleTouchUp and the drag offset in handleTouchMove.
     */
    private long mTouchDownTimestamp;
    private float mTouchX;
    private float mTouchY;
    /**
     * Box position when the gesture began, to which drag offsets are added; COORDINATE_AUTO_FIT
     * means no down was seen, and handleTouchMove then ignores moves.
     */
    private int mTouchDownLeft = COORDINATE_AUTO_FIT;
    private int mTouchDownTop = COORDINATE_AUTO_FIT;
    /**
     * Extra width taken off the box's width spec in onMeasure; it is 0 here, so it removes
     * nothing.
     */
    private int mPaddingLeftRight;
    /**
     * True only when the down point lay inside the box's laid-out bounds.
     */
    private boolean isTouching;
    private int[] mLocationArray;

    public DragSubtitleLayout(Context context) {
        super(context);
        constructor(context);
    }

    public DragSubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        constructor(context);
    }

    public DragSubtitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        constructor(context);
    }

    /**
     * All text starts white at default sizes until setSubtitleConfig or setTextStyle replace these
     * values.
     */
    private void constructor(Context context) {
        mLocationArray = new int[2];

        mBgDrawable = ContextCompat.getDrawable(context, R.drawable.bg_corner_white_dash);
        int hintColor = ResourceReader.getColor(R.color.white_70, context);
        mPaddingLeftRight = 0;

        mSubtitleLayout = new LinearLayout(context);
        mSubtitleLayout.setOrientation(LinearLayout.VERTICAL);
        mSubtitleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Gives 4dp on the sides and 2dp top and bottom around both lines; setSubtitleConfig later
        // replaces this with the configured side padding and zero vertical padding.
        int padding= ScreenUtil.dip2px(4);
        mSubtitleLayout.setPadding(padding,padding/2,padding,padding/2);
        mChineseTextView = new CustomTextView(context);
        mChineseTextView.setTextColor(Color.WHITE);
        mChineseTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);//中文默认字体大小
        mChineseTextView.setGravity(Gravity.CENTER);
        mChineseTextView.setHintTextColor(hintColor);
        mSubtitleLayout.addView(mChineseTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mEnglishTextView = new CustomTextView(context);
        mEnglishTextView.setTextColor(Color.WHITE);
        mEnglishTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);//英文默认字体大小
        mEnglishTextView.setGravity(Gravity.CENTER);
        mEnglishTextView.setHintTextColor(hintColor);
        mSubtitleLayout.addView(mEnglishTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mSubtitleLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTipTextView = new TextView(context);
        mTipTextView.setTextColor(Color.WHITE);
        mTipTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        mTipTextView.setGravity(Gravity.CENTER);
        mTipTextView.setText(R.string.drag_subtitle_tip);
        int shadowRadius = UiUtil.dip2px(context, 3);
        mTipTextView.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, ResourceReader.getColor(R.color.black_50, context));
        addView(mTipTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDeleteIv = new ImageView(context);
        mDeleteIv.setImageResource(R.mipmap.icon_delete);
        // The icon is 40 by 40 raw pixels, not dp, so its physical size varies with screen
        // density.
        addView(mDeleteIv, new ViewGroup.LayoutParams(40,40));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This view's own size comes from the parent's specs here. Each child is then measured
        // against those specs minus this view's padding, so the children are bounded by the
        // container and cannot make it grow.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        {
            LayoutParams layoutParams = mSubtitleLayout.getLayoutParams();
            int widthMeasureSpec1 = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + mPaddingLeftRight, layoutParams.width);
            int heightMeasureSpec1 = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), layoutParams.height);
            mSubtitleLayout.measure(widthMeasureSpec1, heightMeasureSpec1);
        }
        {
            LayoutParams layoutParams = mTipTextView.getLayoutParams();
            int widthMeasureSpec1 = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width);
            int heightMeasureSpec1 = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), layoutParams.height);
            mTipTextView.measure(widthMeasureSpec1, heightMeasureSpec1);
        }
        {
            //设置图片宽高
            LayoutParams layoutParams = mDeleteIv.getLayoutParams();
            int widthMeasureSpec1 = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width);
            int heightMeasureSpec1 = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), layoutParams.height);
            mDeleteIv.measure(widthMeasureSpec1, heightMeasureSpec1);
        }

    }

    /**
     * Position is resolved in stages. First come the defaults for -1 percentages, then whichever
     * anchor setText or setTextFocus left (bottom-centre, top-centre or centre), then clamping.
     * The final position is written back as percentages on every pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mSubTitleUnit != null && mSubTitleUnit.leftPercent == -1f) {
            // The default is horizontally centred: a container 1080 wide and a box 400 wide give
            // left 340, so leftPercent is about 0.315.
            mTextLeft = (getMeasuredWidth() - mSubtitleLayout.getMeasuredWidth()) / 2;
            mSubTitleUnit.leftPercent = mTextLeft * 1f / getMeasuredWidth();
        }

        if (mSubTitleUnit != null && mSubTitleUnit.topPercent == -1f) {

            // Portrait centres the box at 55% of the height, e.g. height 1920 and a box 100 high
            // give top 1056 - 50 = 1006; landscape puts the box's bottom 3dp above the container's
            // bottom.
            if (mDirection == DIRECTION_VERTICAL) {
                //竖屏55%
                mTextTop = (int) (getMeasuredHeight() * 0.55 - mSubtitleLayout.getMeasuredHeight() / 2);
            } else {
                //横屏 底部显示3dp
                mTextTop = getMeasuredHeight() - ScreenUtil.dip2px(3) - mSubtitleLayout.getMeasuredHeight();
            }
            mSubTitleUnit.topPercent = mTextTop * 1f / getMeasuredHeight();
        }


        // The bottom edge and horizontal centre stay fixed, so a box whose height changes grows or
        // shrinks upward: bottom 1100, centre 540 and a new size of 400x60 give top 1040 and left
        // 340. The test mTextBottom > 0 also rules out the sentinel.
        if (mTextBottom > 0 && mTextTop == COORDINATE_AUTO_FIT && mTextCenterHorizontalLeft != COORDINATE_AUTO_FIT && mTextCenterVerticalTop == COORDINATE_AUTO_FIT) {
            //适配一下还原后、英文变中文这种场景,由文字底部中间的位置转换为顶部中间

            mTextTop = mTextBottom - mSubtitleLayout.getMeasuredHeight();
            //文本以底部中间为基准 水平居中
            mTextLeft = mTextCenterHorizontalLeft - mSubtitleLayout.getMeasuredWidth() / 2;
        }

        // The top stays put and left is recomputed from the stored centre, so only the bottom edge
        // and the width around the centre change; mTextTop >= 0 rules out the sentinel.
        if (mTextTop >= 0 && mTextLeft == COORDINATE_AUTO_FIT && mTextBottom == COORDINATE_AUTO_FIT) {
            //适配上一点还原英文变中文的时候
            if (mTextCenterHorizontalLeft != COORDINATE_AUTO_FIT && mTextCenterVerticalTop == COORDINATE_AUTO_FIT) {
                //文本以顶部中间为基准 水平居中
                mTextLeft = mTextCenterHorizontalLeft - mSubtitleLayout.getMeasuredWidth() / 2;
            }
        }

        // With both centres set, neither rule above can apply, since each needs the vertical
        // centre unset; the box keeps its centre point whatever its new size.
        if (mTextCenterHorizontalLeft != COORDINATE_AUTO_FIT && mTextCenterVerticalTop != COORDINATE_AUTO_FIT) {
            //文本以中间为基准 垂直水平居中
            mTextLeft = mTextCenterHorizontalLeft - mSubtitleLayout.getMeasuredWidth() / 2;
            mTextTop = mTextCenterVerticalTop - mSubtitleLayout.getMeasuredHeight() / 2;
        }

        // The clamped values are the ones laid out and recorded, while mTextLeft and mTextTop keep
        // whatever was computed before clamping.
        int left = calculateLeft(mTextLeft);
        int top = calculateTop(mTextTop);
        mSubtitleLayout.layout(left, top, left + mSubtitleLayout.getMeasuredWidth(), top + mSubtitleLayout.getMeasuredHeight());

        // The unit's fractions are rewritten from the final laid-out position, so setSubtitleUnit
        // can turn them back into pixels later.
        recordPercent(left, top);

        // The tip sits directly above the box at its left edge, and the icon is right-aligned with
        // the box and centred on its top edge. Neither is clamped, so near the top of this view
        // they can extend past it.
        if (isFocusing && (!TextUtils.isEmpty(mChineseTextView.getText()) || !TextUtils.isEmpty(mChineseTextView.getHint()))) {
            mTipTextView.setVisibility(VISIBLE);
            int tipTop = top - mTipTextView.getMeasuredHeight();
            mTipTextView.layout(left, tipTop, left + mTipTextView.getMeasuredWidth(), top);
            //右上角
            mDeleteIv.setVisibility(VISIBLE);
            int deleteLeft = left + mSubtitleLayout.getMeasuredWidth() - mDeleteIv.getMeasuredWidth();
            int deleteTop = top - mDeleteIv.getMeasuredHeight() / 2;
            mDeleteIv.layout(deleteLeft, deleteTop, deleteLeft + mDeleteIv.getMeasuredWidth(), deleteTop + mDeleteIv.getMeasuredHeight());
        } else {
            mTipTextView.setVisibility(INVISIBLE);
            mDeleteIv.setVisibility(INVISIBLE);
        }
    }

    /**
     * Takes the rest of a gesture away from the children only while a press that began inside the
     * box is in progress and the box is focused.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return isTouching && isFocusing ? true : super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return isTouching && isFocusing ? true : super.onTouchEvent(event);
    }

    /**
     * Dispatch uses the masked action, so extra fingers going down or up fall to default and are
     * ignored.
     */
    private void handleTouch(MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleTouchUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                handleTouchCancel();
                break;
            default:
                break;
        }
    }

    /**
     * The box's laid-out top-left becomes both the pending position and the drag origin, and the
     * press's time and point are stored for the tap test.
     */
    private void handleTouchDown(MotionEvent event) {
        mTextLeft = mSubtitleLayout.getLeft();
        mTextTop = mSubtitleLayout.getTop();
        mTouchDownLeft = mTextLeft;
        mTouchDownTop = mTextTop;

        mTouchDownTimestamp = System.currentTimeMillis();
        isTouching = contains(event);
        mTouchX = event.getX();
        mTouchY = event.getY();
    }

    /**
     * The new position is the origin plus the finger's offset since down, clamped: origin (100,
     * 800), a down at (150, 820) and a move to (250, 700) give (200, 680). recordCoordinate first
     * clears the centre and bottom anchors, so onLayout uses this top-left as it is.
     */
    private void handleTouchMove(MotionEvent event) {
        if (isTouching && isFocusing) {
            recordCoordinate();
            // Without a recorded down there is no origin to offset from.
            if (mTouchDownLeft == COORDINATE_AUTO_FIT || mTouchDownTop == COORDINATE_AUTO_FIT) {
                return;
            }

            int newLeft = (int) (mTouchDownLeft + (event.getX() - mTouchX));
            int newTop = (int) (mTouchDownTop + (event.getY() - mTouchY));
            mTextLeft = calculateLeft(newLeft);
            mTextTop = calculateTop(newTop);
            requestLayout();
        }
    }

    /**
     * A gesture counts as a tap when it lasted under 200 ms and moved under 10 px on both axes.
     */
    private void handleTouchUp(MotionEvent event) {
        long touchDuration = System.currentTimeMillis() - mTouchDownTimestamp;
        boolean fastClick = touchDuration < 200;
        boolean fixedClick = (event == null ? false : (Math.abs(event.getX() - mTouchX) < 10) && Math.abs(event.getY() - mTouchY) < 10);

        recordCoordinate();
        // Delete takes precedence over click and drag. The icon must be visible, and both the down
        // and the up point must lie strictly inside its laid-out bounds.
        if (isTouchDeleteIV(event)) {
            //点击删除区域
            if (mOnDragItemClickListener != null) {
                mOnDragItemClickListener.onSubtitleClickDelete();
            }
        } else {
            // A tap inside the box is reported along with the focus state at that moment.
            if (fastClick && fixedClick && isTouching && mOnDragItemClickListener != null) {
                mOnDragItemClickListener.onDragItemClick(isFocusing);
            } else if (fastClick && fixedClick && !isTouching && isFocusing) {
                setTextFocus(false);
                if (mOnCancelFocusManuallyListener != null) {
                    mOnCancelFocusManuallyListener.onCancelFocusManually(mSubTitleUnit);
                }
            } else if (!fixedClick && isTouching) {
                if (mOnDragItemMovedListener != null) {
                    mOnDragItemMovedListener.onDragItemMoved();
                }
            }
        }

        // recordCoordinate has just reset mTextLeft and mTextTop to the laid-out position, so the
        // unit stores where the box sits now; the gesture fields are then cleared for the next
        // down.
        recordPercent();
        isTouching = false;
        mTouchDownTimestamp = -1;
        mTouchDownLeft = COORDINATE_AUTO_FIT;
        mTouchDownTop = COORDINATE_AUTO_FIT;
    }

    /**
     * 是否点击删除图片区域
     */
    private boolean isTouchDeleteIV(MotionEvent event) {
        if (event == null || mDeleteIv.getVisibility() != VISIBLE) {
            return false;
        }
        // These bounds are in this view's coordinates, the same space as the event's x and y,
        // because the icon is a direct child.
        float left = mDeleteIv.getLeft();
        float right = mDeleteIv.getRight();
        float top = mDeleteIv.getTop();
        float bottom = mDeleteIv.getBottom();
        float x = event.getX();
        float y = event.getY();

        if (mTouchX > left && mTouchX < right && mTouchY > top && mTouchY < bottom
                && x > left && x < right && y > top && y < bottom) {
            return true;
        }
        return false;
    }

    /**
     * Ends the gesture like handleTouchUp but fires no callback and leaves the stored percentages
     * as they are.
     */
    private void handleTouchCancel() {
        recordCoordinate();
        isTouching = false;
        mTouchDownTimestamp = -1;
        mTouchDownLeft = COORDINATE_AUTO_FIT;
        mTouchDownTop = COORDINATE_AUTO_FIT;
    }

    /**
     * Sets both lines and chooses the anchor the next onLayout keeps. An explicit x and y become
     * the top-left, while COORDINATE_AUTO_FIT keeps the current laid-out position and then anchors
     * the bottom-centre, top-centre or centre depending on the English line.
     */
    private void setText(int x, int y, CharSequence chs, CharSequence eng) {
        mTextLeft = (x == COORDINATE_AUTO_FIT ? mSubtitleLayout.getLeft() : x);
        mTextTop = (y == COORDINATE_AUTO_FIT ? mSubtitleLayout.getTop() : y);
        // A centre is taken only when that coordinate is automatic and the unit already has a
        // stored position; otherwise that axis gets no centre anchor.
        mTextCenterHorizontalLeft = (x == COORDINATE_AUTO_FIT && mSubTitleUnit != null && mSubTitleUnit.leftPercent != -1f ? mSubtitleLayout.getLeft() + mSubtitleLayout.getMeasuredWidth() / 2 : COORDINATE_AUTO_FIT);//字幕水平中间
        mTextCenterVerticalTop = (y == COORDINATE_AUTO_FIT && mSubTitleUnit != null && mSubTitleUnit.topPercent != -1f ? mSubtitleLayout.getTop() + mSubtitleLayout.getMeasuredHeight() / 2 : COORDINATE_AUTO_FIT);//字幕垂直中间
        mTextBottom = COORDINATE_AUTO_FIT;

        //英语行 文本是否相等
        CharSequence text = mEnglishTextView.getText();
        // When the English line is changing, the bottom edge and horizontal centre are kept, so
        // the box grows or shrinks upward from its current bottom.
        if (x == COORDINATE_AUTO_FIT && y == COORDINATE_AUTO_FIT && !TextUtils.equals(text, eng)) {
            mTextBottom = mSubtitleLayout.getBottom();
            mTextTop = COORDINATE_AUTO_FIT;
            mTextCenterHorizontalLeft = mSubtitleLayout.getLeft() + mSubtitleLayout.getMeasuredWidth() / 2;//字幕水平中间
            mTextCenterVerticalTop = COORDINATE_AUTO_FIT;
        } else if (x == COORDINATE_AUTO_FIT && y == COORDINATE_AUTO_FIT && TextUtils.equals(text, eng) && TextUtils.isEmpty(eng)) {
            mTextBottom = COORDINATE_AUTO_FIT;
            mTextLeft = COORDINATE_AUTO_FIT;
            mTextTop = mSubtitleLayout.getTop();
            mTextCenterHorizontalLeft = mSubtitleLayout.getLeft() + mSubtitleLayout.getMeasuredWidth() / 2;//字幕水平中间
            mTextCenterVerticalTop = COORDINATE_AUTO_FIT;

        }

        // Only setSubtitleUnit passes explicit coordinates, when it restores a stored position;
        // that leaves the box unfocused and without its background.
        if (x != COORDINATE_AUTO_FIT && y != COORDINATE_AUTO_FIT) {
            isFocusing = false;
            mSubtitleLayout.setBackground(null);
        }

        mChineseTextView.setText(chs);
        // Hints appear only on empty lines while focused, so an empty line on an unfocused box
        // shows nothing.
        mChineseTextView.setHint(TextUtils.isEmpty(chs) && isFocusing ? ResourceReader.getString(R.string.input_chinese_subtitle_hint) : "");
        mChineseTextView.setVisibility(VISIBLE);
        mEnglishTextView.setText(isShowEnglish ? eng : "");
        mEnglishTextView.setHint(isShowEnglish && TextUtils.isEmpty(eng) && isFocusing ? ResourceReader.getString(R.string.input_english_subtitle_hint) : "");

        // The English view is GONE, taking no height in the vertical box, when English is off or
        // the line has neither text nor hint; an empty English line on a focused box still shows
        // because of its hint.
        mEnglishTextView.setVisibility(!isShowEnglish || (TextUtils.isEmpty(mEnglishTextView.getText()) && TextUtils.isEmpty(mEnglishTextView.getHint())) ? GONE : VISIBLE);
    }

    /**
     * 设置中英文字体样式
     */
    public void setTextStyle() {
        // Copies the unit's typeface, colour and pixel size onto the lines. A missing stroke
        // config resets the stroke to zero, but a missing shadow config leaves the previous shadow
        // in place. English styling is applied only while English is shown.
        if (mSubTitleUnit == null) {
            return;
        }
        mChineseTextView.setTypeface(mSubTitleUnit.chineseTypeface);
        mChineseTextView.setTextColor(mSubTitleUnit.textColor);
        mChineseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSubTitleUnit.textSize);

        if (mSubTitleUnit.chineseStrokeConfig != null) {
            mChineseTextView.setStrokeWidth(mSubTitleUnit.chineseStrokeConfig.strokeWidth);
            mChineseTextView.setStrokeColor(mSubTitleUnit.chineseStrokeConfig.strokeColor);
        } else {
            //非描边效果
            mChineseTextView.setStrokeWidth(0);
            mChineseTextView.setStrokeColor(0);
        }
        if (mSubTitleUnit.chineseShadowConfig != null) {
            mChineseTextView.setShadowLayer(mSubTitleUnit.chineseShadowConfig.shadowRadius, mSubTitleUnit.chineseShadowConfig.shadowDx, mSubTitleUnit.chineseShadowConfig.shadowDy, mSubTitleUnit.chineseShadowColor);
        }
        if (isShowEnglish) {
            mEnglishTextView.setTypeface(mSubTitleUnit.engTypeface);
            mEnglishTextView.setTextColor(mSubTitleUnit.engTextColor);
            mEnglishTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSubTitleUnit.engTextSize);

            if (mSubTitleUnit.engStrokeConfig != null) {
                mEnglishTextView.setStrokeWidth(mSubTitleUnit.engStrokeConfig.strokeWidth);
                mEnglishTextView.setStrokeColor(mSubTitleUnit.engStrokeConfig.strokeColor);
            } else {
                //非描边效果
                mEnglishTextView.setStrokeWidth(0);
                mEnglishTextView.setStrokeColor(0);

            }
            if (mSubTitleUnit.engShadowConfig != null) {
                mEnglishTextView.setShadowLayer(mSubTitleUnit.engShadowConfig.shadowRadius, mSubTitleUnit.engShadowConfig.shadowDx, mSubTitleUnit.engShadowConfig.shadowDy, mSubTitleUnit.engShadowColor);
            }
        }
    }

    /**
     * A null unit hides the box and tip and clears focus. A unit with the same properties, as
     * judged by isSameProperty, and the same English setting is ignored, so repeated calls do not
     * disturb the current layout.
     */
    public void setSubtitleUnit(SubTitleUnit subTitleUnit, boolean showEnglish) {
        if (subTitleUnit == null && mSubTitleUnit == null) {
            return;
        }

        if (mSubTitleUnit != null && subTitleUnit != null && mSubTitleUnit.isSameProperty(subTitleUnit) && isShowEnglish == showEnglish) {
            return;
        }

        mSubTitleUnit = subTitleUnit;
        if (mSubTitleUnit == null) {
            //隐藏文字
            isShowEnglish = showEnglish;
            isFocusing = false;
            mSubtitleLayout.setBackground(null);
            mSubtitleLayout.setVisibility(INVISIBLE);
            mTipTextView.setVisibility(INVISIBLE);
            return;
        }

        if (mSubtitleLayout.getVisibility() != VISIBLE) {
            mSubtitleLayout.setVisibility(VISIBLE);
        }

        // Stored percentages become pixels of the current measured size, e.g. leftPercent 0.25 of
        // width 1080 gives x 270. They fall back to COORDINATE_AUTO_FIT when the unit was never
        // placed or the English setting is toggling, so the box re-anchors around its present
        // position.
        int x = mSubTitleUnit == null || mSubTitleUnit.leftPercent == -1f || isShowEnglish != showEnglish ? COORDINATE_AUTO_FIT : (int) (mSubTitleUnit.leftPercent * getMeasuredWidth());
        int y = mSubTitleUnit == null || mSubTitleUnit.leftPercent == -1f || isShowEnglish != showEnglish ? COORDINATE_AUTO_FIT : (int) (mSubTitleUnit.topPercent * getMeasuredHeight());

        // This is assigned only after x and y are computed, because they compare the old and new
        // setting, and before setText, which reads it to fill the English line.
        isShowEnglish = showEnglish;
        setText(x, y, subTitleUnit.line, showEnglish ? subTitleUnit.engLine : "");
        setTextStyle();

    }

    public SubTitleUnit getSubTitleUnit() {
        return mSubTitleUnit;
    }

    /**
     * With no current unit, setSubtitleUnit returns at its first check, so the new setting is not
     * stored until a unit arrives.
     */
    public void setShowEnglish(boolean showEnglish) {
        setSubtitleUnit(mSubTitleUnit, showEnglish);
    }

    /**
     * Re-applies the unit's text and style with automatic coordinates, so the box keeps its anchor
     * while its size follows the content.
     */
    public void refresh() {
        if (mSubTitleUnit == null) {
            return;
        }
        setText(COORDINATE_AUTO_FIT, COORDINATE_AUTO_FIT, mSubTitleUnit.line, isShowEnglish ? mSubTitleUnit.engLine : "");
        setTextStyle();
    }

    /**
     * Switching focus adds or removes the hints and background, which can resize the box, so both
     * centre anchors are captured first and onLayout keeps the box centred on the same point.
     */
    public void setTextFocus(boolean focusing) {
        if (focusing == this.isFocusing) {
            return;
        }
        this.isFocusing = focusing;

        mTextLeft = mSubtitleLayout.getLeft();
        mTextTop = mSubtitleLayout.getTop();
        mTextCenterHorizontalLeft = mSubtitleLayout.getLeft() + mSubtitleLayout.getMeasuredWidth() / 2;//字幕水平中间
        mTextCenterVerticalTop = mSubtitleLayout.getTop() + mSubtitleLayout.getMeasuredHeight() / 2;//字幕垂直中间
        mTextBottom = COORDINATE_AUTO_FIT;

        mSubtitleLayout.setBackground(focusing ? mBgDrawable : null);
        mChineseTextView.setHint(TextUtils.isEmpty(mChineseTextView.getText()) && this.isFocusing ? ResourceReader.getString(R.string.input_chinese_subtitle_hint) : "");
        mEnglishTextView.setHint(isShowEnglish && TextUtils.isEmpty(mEnglishTextView.getText()) && this.isFocusing ? ResourceReader.getString(R.string.input_english_subtitle_hint) : "");

        // An English hint cannot show while that view is GONE from an earlier unfocused setText;
        // refresh reruns setText, whose visibility rule then makes it visible.
        if (isShowEnglish && TextUtils.isEmpty(mEnglishTextView.getText()) && isFocusing && mEnglishTextView.getVisibility() != View.VISIBLE) {
            refresh();
        }
    }

    /**
     * 设置当前的状态是输入焦点
     */
    public void setTextFocusImmediately() {
        // Unlike setTextFocus, only the flag and background change; hints and position anchors are
        // left as they are.
        this.isFocusing = true;
        mSubtitleLayout.setBackground(mBgDrawable);
    }

    public boolean isTextFocus() {
        return isFocusing;
    }

    /**
     * Applies default sizes, colours, fonts, strokes and shadows to both lines, so every stroke
     * and shadow config on the argument must be non-null. It also replaces the box padding with
     * the configured sides and zero top and bottom, and sets the landscape or portrait mode used
     * for default placement.
     */
    public void setSubtitleConfig(SubTitleConfig subTitleConfig) {
        mChineseTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleConfig.mDefaultChsTextSize);
        mChineseTextView.setShadowLayer(subTitleConfig.chineseShadowConfig.shadowRadius, subTitleConfig.chineseShadowConfig.shadowDx, subTitleConfig.chineseShadowConfig.shadowDy, subTitleConfig.mShadowColor);
        mChineseTextView.setTextColor(subTitleConfig.mDefaultChsTextColor);
        mChineseTextView.setMaxLines(subTitleConfig.maxChineseLineNum);
        //宋体 or 黑体
        mChineseTextView.setTypeface(subTitleConfig.chineseTypeface);
        mChineseTextView.setStrokeWidth(subTitleConfig.chineseStrokeConfig.strokeWidth);
        mChineseTextView.setStrokeColor(subTitleConfig.chineseStrokeConfig.strokeColor);

        mEnglishTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTitleConfig.mDefaultEngTextSize);
        mEnglishTextView.setShadowLayer(subTitleConfig.engShadowConfig.shadowRadius, subTitleConfig.engShadowConfig.shadowDx, subTitleConfig.engShadowConfig.shadowDy, subTitleConfig.engShadowColor);
        mEnglishTextView.setMaxLines(subTitleConfig.maxEngLineNum);
        //宋体 or 黑体
        mEnglishTextView.setTypeface(subTitleConfig.engTypeface);
        mEnglishTextView.setStrokeWidth(subTitleConfig.engStrokeConfig.strokeWidth);
        mEnglishTextView.setStrokeColor(subTitleConfig.engStrokeConfig.strokeColor);
        // 左右间距
        mSubtitleLayout.setPadding(subTitleConfig.mMinLeftPadding, 0, subTitleConfig.mMinRightPadding, 0);

        mEnglishTextView.setTextColor(subTitleConfig.mDefaultEngTextColor);
        mDirection = subTitleConfig.isHorizontal ? DIRECTION_HORIZONTAL : DIRECTION_VERTICAL;
    }

    public void setOnDragItemClickListener(OnDragItemClickListener onDragItemClickListener) {
        mOnDragItemClickListener = onDragItemClickListener;
    }

    public void setOnDragItemMovedListener(OnDragItemMovedListener onDragItemMovedListener) {
        mOnDragItemMovedListener = onDragItemMovedListener;
    }

    public void setOnCancelFocusManuallyListener(OnCancelFocusManuallyListener onCancelFocusManuallyListener) {
        mOnCancelFocusManuallyListener = onCancelFocusManuallyListener;
    }

    /**
     * onDragItemClick reports a quick tap inside the box with the focus state at that moment;
     * onSubtitleClickDelete reports a press that both starts and ends on the visible delete icon.
     */
    public interface OnDragItemClickListener {
        void onDragItemClick(boolean isFocusing);

        void onSubtitleClickDelete();
    }

    /**
     * Fired on release after a press that began inside the box moved 10 px or more.
     */
    public interface OnDragItemMovedListener {
        void onDragItemMoved();
    }

    /**
     * Fired after a quick tap outside the focused box drops focus, with the unit being shown.
     */
    public interface OnCancelFocusManuallyListener {
        void onCancelFocusManually(SubTitleUnit subTitleUnit);
    }

    /**
     * Returns the window coordinates of the box's top-left plus its measured size, reusing the
     * same array on every call.
     */
    public Condition getCondition() {
        mSubtitleLayout.getLocationInWindow(mLocationArray);
        return new Condition(mLocationArray[0], mLocationArray[1], mSubtitleLayout.getMeasuredWidth(), mSubtitleLayout.getMeasuredHeight());
    }

    /**
     * Keeps the box inside the container horizontally: with width 1080 and a box 300 wide, -20
     * gives 0 and 900 gives 780.
     */
    private int calculateLeft(int left) {
        if (left < 0) {//左边超出部分
            left = 0;
        } else if (left + mSubtitleLayout.getMeasuredWidth() >= getMeasuredWidth()) {
            // 右边超出部分
            left = getMeasuredWidth() - mSubtitleLayout.getMeasuredWidth();
        }
        return left;
    }

    /**
     * Applies the same clamp on the vertical axis, against the box's measured height.
     */
    private int calculateTop(int top) {
        if (top < 0) {//顶部超出
            top = 0;
        } else if (top + mSubtitleLayout.getMeasuredHeight() >= getMeasuredHeight()) {
            // 底部部超出
            top = getMeasuredHeight() - mSubtitleLayout.getMeasuredHeight();
        }
        return top;
    }

    /**
     * Inclusive hit test against the box's laid-out bounds in this view's coordinates; it runs
     * only on down.
     */
    private boolean contains(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        int left = mSubtitleLayout.getLeft();
        int top = mSubtitleLayout.getTop();
        int right = mSubtitleLayout.getRight();
        int bottom = mSubtitleLayout.getBottom();
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Makes the laid-out top-left the only anchor for the next layout by resetting the bottom and
     * both centres to the sentinel.
     */
    private void recordCoordinate() {
        mTextLeft = mSubtitleLayout.getLeft();
        mTextTop = mSubtitleLayout.getTop();
        mTextBottom = COORDINATE_AUTO_FIT;
        mTextCenterHorizontalLeft = COORDINATE_AUTO_FIT;//字幕水平中间
        mTextCenterVerticalTop = COORDINATE_AUTO_FIT;//字幕垂直中间
    }

    private void recordPercent() {
        recordPercent(mTextLeft, mTextTop);
    }

    /**
     * Stores the position and the box's left and top padding as fractions of this view's measured
     * size, e.g. left 270 in width 1080 gives 0.25.
     */
    private void recordPercent(int left, int top) {
        if (mSubTitleUnit != null) {
            mSubTitleUnit.leftPercent = left * 1f / getMeasuredWidth();
            mSubTitleUnit.topPercent = top * 1f / getMeasuredHeight();
            mSubTitleUnit.leftPaddingPercent = mSubtitleLayout.getPaddingLeft() * 1f / getMeasuredWidth();
            mSubTitleUnit.topPaddingPercent = mSubtitleLayout.getPaddingTop() * 1f / getMeasuredHeight();
        }
    }


}

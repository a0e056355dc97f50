/*
 * Inflates a fixed bottom-bar layout into itself, applies optional XML attributes for the two side
 * icons, the center text and the bar height, and forwards taps on the left and right areas to one
 * listener. The constructor installs this class as click handler on both side layouts, so the
 * listener can be set or replaced at any time; with none set, taps are dropped.
 */
package com.baidu.processor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baiduyun.api.R;

public class BottomOperateBar extends FrameLayout implements View.OnClickListener {

    private View mRootView;
    private ImageView mLeftImage;
    private ImageView mRightImage;
    private View mLeftLayout;
    private View mRightLayout;
    private TextView mCenterTex;

    private OnOperationLayoutClickListener mOnOperationLayoutClickListener;

    public BottomOperateBar(Context context) {
        this(context, null);
    }

    public BottomOperateBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomOperateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come first, since every field below is looked up inside the inflated
        // layout.
        inflate(context, R.layout.layout_bottom_operate, this);
        mRootView = findViewById(R.id.root_view);
        mLeftImage = findViewById(R.id.iv_left);
        mRightImage = findViewById(R.id.iv_right);
        mLeftLayout = findViewById(R.id.layout_left);
        mRightLayout = findViewById(R.id.layout_right);
        mCenterTex = findViewById(R.id.tv_center);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomOperateBar);
        // Each attribute is applied only when present, so an absent one keeps what the layout
        // defines; the fallback values passed to the getters are never reached here.
        if (typedArray != null) {
            if (typedArray.hasValue(R.styleable.BottomOperateBar_left_image)) {
                mLeftImage.setImageResource(typedArray.getResourceId(R.styleable.BottomOperateBar_left_image, R.mipmap.ic_record_topbar_close));
            }
            if (typedArray.hasValue(R.styleable.BottomOperateBar_right_image)) {
                mRightImage.setImageResource(typedArray.getResourceId(R.styleable.BottomOperateBar_right_image, R.mipmap.ic_record_topbar_complete));
            }
            if (typedArray.hasValue(R.styleable.BottomOperateBar_center_text)) {
                mCenterTex.setText(typedArray.getText(R.styleable.BottomOperateBar_center_text));
            }
            if (typedArray.hasValue(R.styleable.BottomOperateBar_bar_height)) {
                // Replaces the root's layout params entirely: width becomes match-parent and
                // height the attribute value truncated to whole pixels, e.g. 80.6px gives 80.
                mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) typedArray.getDimension(R.styleable.BottomOperateBar_bar_height, getResources().getDimension(R.dimen.ds80))));
            }
            typedArray.recycle();
        }
        // Listeners go on the surrounding layouts rather than the icons, so the whole side area
        // reacts to taps.
        mLeftLayout.setOnClickListener(this);
        mRightLayout.setOnClickListener(this);
    }

    public void setCenterText(CharSequence text) {
        mCenterTex.setText(text);
    }

    public void setCenterText(int resId) {
        setCenterText(getResources().getText(resId));
    }

    public void setCenterTextVisibility(int visibility) {
        mCenterTex.setVisibility(visibility);
    }

    public void setOnOperationLayoutClickListener(OnOperationLayoutClickListener onOperationLayoutClickListener) {
        mOnOperationLayoutClickListener = onOperationLayoutClickListener;
    }

    /**
     * Returns the inflated inner root instead of the topmost view that View.getRootView normally
     * gives.
     */
    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares identity with the two layouts registered in the constructor; any other
        // view is ignored.
        if (v == mLeftLayout) {
            if (mOnOperationLayoutClickListener != null) {
                mOnOperationLayoutClickListener.onLeftLayoutClick(v);
            }
        } else if (v == mRightLayout) {
            if (mOnOperationLayoutClickListener != null) {
                mOnOperationLayoutClickListener.onRightLayoutClick(v);
            }
        }
    }

    public interface OnOperationLayoutClickListener {
        void onLeftLayoutClick(View v);
        void onRightLayoutClick(View v);
    }
}

/*
 * A horizontally centred row of text tabs, each tagged with an int type. Clicking a tab that is
 * not current restyles the row through setCurrentTab and then notifies the listener. Styling is
 * found by matching each child's tag against the chosen type.
 */
package com.baidu.edit.multimedia.preview.effect.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.processor.util.UiUtil;
import com.baiduyun.api.R;

public class EffectTabLayout extends RelativeLayout {

    /**
     * Holds the tab TextViews in the order addTab is called.
     */
    private LinearLayout mLinearLayout;
    private OnTabChoosedListener mListener;
    /**
     * Starts at 0, so until another type is set, setCurrentTab(0, …) and a click on a type-0 tab
     * return without restyling.
     */
    private int mCurrentTab;

    public EffectTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EffectTabLayout(Context context) {
        super(context);
        initView();
    }

    public EffectTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Keeps the tab row centred inside this layout whatever the tab count.
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        addView(mLinearLayout, lp);
    }

    /**
     * New tabs start in the unselected grey style; isLastTab decides whether a 42dp gap follows
     * the tab.
     */
    public void addTab(final int type, String title, boolean isLastTab) {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(getResources().getColor(R.color.color_999999));
        textView.setText(title);
        // setCurrentTab reads this Integer tag to find which tab to highlight.
        textView.setTag(type);
        textView.setGravity(Gravity.CENTER);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the tab that is already current does nothing and sends no callback.
                if (mCurrentTab == type) {
                    return;
                }
                // Restyles first, so the listener sees getCurrentTab() already equal to type.
                setCurrentTab(type, true);
                if (mListener != null) {
                    mListener.onTabChoosed(type, true);
                }
            }
        });

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!isLastTab) {
            lp.rightMargin = UiUtil.dip2px(getContext(), 42);
        }
        mLinearLayout.addView(textView, lp);
    }

    /**
     * Only stores and restyles; the listener is never called from here, so setting a tab from code
     * sends no callback.
     */
    public void setCurrentTab(int type, boolean isFromUser) {
        if (mCurrentTab == type) {
            return;
        }
        mCurrentTab = type;
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            View view = mLinearLayout.getChildAt(i);
            if (view instanceof TextView) {
                Object tag = view.getTag();
                // Every tab whose tag equals type is made bold and blue, and all others are reset,
                // so tabs sharing a type highlight together.
                if ((tag instanceof Integer) && (((Integer) tag).intValue() == type)) {
                    ((TextView) view).setTypeface(Typeface.DEFAULT_BOLD);
                    ((TextView) view).setTextColor(getResources().getColor(R.color.common_shallow_blue));
                } else {
                    ((TextView) view).setTypeface(Typeface.DEFAULT);
                    ((TextView) view).setTextColor(getResources().getColor(R.color.color_999999));
                }
            }
        }
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setListener(OnTabChoosedListener listener) {
        this.mListener = listener;
    }

    public interface OnTabChoosedListener {
        void onTabChoosed(int type, boolean isFromUser);
    }
}

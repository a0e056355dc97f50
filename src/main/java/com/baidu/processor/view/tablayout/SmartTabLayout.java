/*
 * The constructor puts one horizontal LinearLayout inside the scroll view to hold the tabs, and
 * setViewPager rebuilds that strip from the pager's adapter. It then moves the internal page
 * listener from any earlier pager to the new one. That listener scrolls the selected tab into view
 * and then forwards every pager event to the client listener, which can be set before or after the
 * pager.
 */
package com.baidu.processor.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.baiduyun.api.R;

/**
 * A row of tabs, one per page of a ViewPager, titled from the adapter's page titles. A tap on a
 * tab shows its page; page changes of the pager are passed on to the listener set here.
 */
public class SmartTabLayout extends HorizontalScrollView {

    /**
     * The scroll view's only child; tab i is child i, so getTabAt and the scroll on selection
     * depend on tabs being added in page order.
     */
    private final LinearLayout mTabStrip;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private ViewPager mViewPager;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the view's width when the tabs together are narrower than the
        // view.
        setFillViewport(true);
        mTabStrip = new LinearLayout(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager viewPager) {
        // Clearing first keeps child indices equal to page positions when this is called again.
        mTabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter gets no tabs but is still listened to.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.layout_smart_tab_item, mTabStrip, false);
            ((TextView) tab.findViewById(R.id.tv_tab_msg_indicator)).setText(adapter.getPageTitle(i));
            // The click listener needs its own fixed copy of the loop index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tab);
        }
        // Detaching from the previous pager stops it from moving this strip; for the same pager,
        // the remove and then add leave one listener, not two.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(mPageListener);
    }

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            View tab = getTabAt(position);
            if (tab != null) {
                // This scrolls so that the tab's left edge sits at the view's left edge, within
                // the scroll range. For example, a tab at left 300 gives scrollX 300 when the
                // content is wide enough. A position with no tab gives null, and then nothing
                // scrolls.
                smoothScrollTo(tab.getLeft(), 0);
            }
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * ViewGroup.getChildAt returns null for an index outside 0..count-1.
     */
    public View getTabAt(int position) {
        return mTabStrip.getChildAt(position);
    }

    /**
     * May be null; the strip still follows the pager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }
}

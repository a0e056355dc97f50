/*
 * Scrolling stays on until setScrollEnabled(false), and each scroll check then reports false.
 * Otherwise the check defers to LinearLayoutManager, so the orientation still decides which axis
 * scrolls.
 */
package com.baidu.processor.widget.manager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/** A linear layout manager whose scrolling can be switched off. */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    private boolean mScrollEnabled = true;

    public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Read on each check, so the change applies to the next scroll.
     */
    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return mScrollEnabled && super.canScrollVertically();
    }
}

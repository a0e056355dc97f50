package com.baidu.edit.multimedia.textvideo.view.shaft.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class OffsetLinearLayoutManager extends LinearLayoutManager {
    private Map<Integer, Integer> widthMap = new HashMap<>();
    private int offsetX;

    public OffsetLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Records each attached child's width, keyed by its adapter position; getScrollXDistance sums
     * these entries.
     */
    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        int itemCount = getChildCount();
        for (int i = 0; i < itemCount; i++) {
            View view = getChildAt(i);
            widthMap.put(getPosition(view), view.getWidth());
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return super.computeVerticalScrollOffset(state);
    }

    /**
     * Horizontal offset equals the stored widths for positions below the first visible position,
     * minus that item's x. E.g. position 3 at x -20 with widths of 38 each gives 114 + 20 = 134.
     * Returns 0 with no children or on any exception.
     */
    public int getScrollXDistance() {
        offsetX = 0;
        if (getChildCount() == 0) {
            return offsetX;
        }
        try {
            int firstItemPosition = findFirstVisibleItemPosition();
            View firstVisibleItem = findViewByPosition(firstItemPosition);
            int firstItemLeft = (int) firstVisibleItem.getX();
            offsetX = -firstItemLeft;

            for (int i = 0; i < firstItemPosition; i++) {
                offsetX += widthMap.get(i) == null ? 0 : widthMap.get(i);
            }
        } catch (Exception e) {
            return 0;
        }
        return offsetX;
    }
}

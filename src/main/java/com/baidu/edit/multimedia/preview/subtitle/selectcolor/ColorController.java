/*
 * Sets up the color picker list: init lays the recycler view out as one horizontal row and fills
 * it with the fixed palette from ColorModel.getColorList.
 */
package com.baidu.edit.multimedia.preview.subtitle.selectcolor;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.edit.multimedia.preview.subtitle.base.BaseSubtitleController;

public class ColorController extends BaseSubtitleController {

    public ColorController(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    public void init() {
        // A span count of 1 with horizontal orientation gives a single row that scrolls sideways.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        manager.setOrientation(GridLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mBaseAdapter = new SelectColorListAdapter(ColorModel.getColorList());
        mRecyclerView.setAdapter(mBaseAdapter);

    }

}

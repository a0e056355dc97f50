/*
 * Holds the context and recycler view that subclasses configure. The adapter field stays null
 * until a subclass creates it, so setItemClickListener must come after that step, as in
 * ColorController.init.
 */
package com.baidu.edit.multimedia.preview.subtitle.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.processor.view.quickrecycler.BaseQuickAdapter;

public class BaseSubtitleController {


    protected Context mContext;

    protected RecyclerView mRecyclerView;

    protected BaseSelectAdapter mBaseAdapter;

    public BaseSubtitleController(Context context, RecyclerView recyclerView) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
    }

    /**
     * 设置item子控件的点击监听
     */
    public void setItemClickListener(BaseQuickAdapter.OnItemChildClickListener listener) {
        mBaseAdapter.setOnItemChildClickListener(listener);
    }


}

package com.baidu.edit.multimedia.preview.subtitle.base;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.processor.view.quickrecycler.BaseQuickAdapter;

public class BaseSubtitleController {


    protected Context mContext;

    protected RecyclerView mRecyclerView;

    protected BaseSelectAdapter mBaseAdapter;

    /**
     * The adapter is not created here; subclasses create it.
     */
    public BaseSubtitleController(Context mContext, RecyclerView mRecyclerView) {
        this.mContext = mContext;
        this.mRecyclerView = mRecyclerView;
    }

    /**
     * 设置item子控件的点击监听
     */
    public void setItemClickListener(BaseQuickAdapter.OnItemChildClickListener listener) {
        // mBaseAdapter stays null until a subclass creates it, so calling this first throws
        // NullPointerException.
        mBaseAdapter.setOnItemChildClickListener(listener);
    }


}

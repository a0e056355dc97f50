/*
 * Quick-adapter base that, after the normal bind, registers one child view id on every row for
 * click handling, so taps on that child reach the adapter's child-click listener.
 */
package com.baidu.edit.multimedia.preview.subtitle.base;

import com.baidu.processor.view.quickrecycler.BaseQuickAdapter;
import com.baidu.processor.view.quickrecycler.BaseViewHolder;

import java.util.List;

public abstract class BaseSelectAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private int clickId;

    public BaseSelectAdapter(int layoutResId, List<T> data, int clickChildId) {
        super(layoutResId, data);
        this.clickId = clickChildId;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.addOnClickListener(clickId);
    }
}

/*
 * Finds child views by id and routes clicks on registered children to the adapter's child-click
 * listener.
 */
package com.baidu.processor.view.quickrecycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder that finds child views by id and forwards clicks on registered children to its adapter. */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private BaseQuickAdapter mAdapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * Set by BaseQuickAdapter when it creates the holder.
     */
    void setAdapter(BaseQuickAdapter adapter) {
        mAdapter = adapter;
    }

    public View getView(int viewId) {
        return itemView.findViewById(viewId);
    }

    /**
     * An unknown id is ignored. Returns this so calls can be chained, and replaces any click
     * listener the child already had.
     */
    public BaseViewHolder addOnClickListener(int viewId) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener and the position are read at click time, so a listener set
                    // after binding still fires, and a row already removed (NO_POSITION) is
                    // ignored.
                    if (mAdapter != null && mAdapter.getOnItemChildClickListener() != null
                            && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mAdapter.getOnItemChildClickListener().onItemChildClick(mAdapter, v, getAdapterPosition());
                    }
                }
            });
        }
        return this;
    }
}

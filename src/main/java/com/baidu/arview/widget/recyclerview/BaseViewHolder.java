package com.baidu.arview.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list row bound to one item; it knows its position and draws itself selected or not. */
public abstract class BaseViewHolder<E> extends RecyclerView.ViewHolder {
    public int position;
    public E item;
    public boolean mSeleced;
    public boolean mEnable = true;

    public BaseViewHolder(View itemView, OnViewHolderClickListener listener) {
        super(itemView);
    }

    public abstract void onBind(int position, E item);

    /** Draws the row for the selected position; true when the row takes no part in selection. */
    public abstract boolean setCurrentPosition(int selectedPos);

    /** The rows' click listener type; clicks reach the adapter's OnItemClickLitener instead. */
    public interface OnViewHolderClickListener {
    }
}

/*
 * A RecyclerView adapter over one item layout that passes each bound item to the subclass's
 * convert(). Each holder it creates is linked back to the adapter, so child views registered
 * through addOnClickListener report their clicks to the listener set here.
 */
package com.baidu.processor.view.quickrecycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list that inflates one item layout and hands each item to convert(). Children
 * registered with BaseViewHolder.addOnClickListener report to the OnItemChildClickListener.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private final int mLayoutResId;
    private final List<T> mData;
    private OnItemChildClickListener mOnItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        // A null list becomes a new empty one. A given list is used directly, so changes made to
        // it show up after a notify call.
        mData = data == null ? new ArrayList<T>() : data;
    }

    /**
     * The item may be null; see getItem.
     */
    protected abstract void convert(K helper, T item);

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        // The holder is always a plain BaseViewHolder, and the cast to K is unchecked.
        BaseViewHolder holder = new BaseViewHolder(view);
        // Without this link, the holder's child clicks could not reach the listener.
        holder.setAdapter(this);
        return (K) holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, getItem(position));
    }

    public T getItem(int position) {
        // Out-of-range positions give null; with 3 items, position 3 returns null.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    /**
     * Read by BaseViewHolder at click time.
     */
    public OnItemChildClickListener getOnItemChildClickListener() {
        return mOnItemChildClickListener;
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}

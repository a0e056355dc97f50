package com.baidu.arview.widget.recyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter with one selected position. A click asks the OnItemClickLitener first; unless it
 * returns true, the clicked row becomes the selected one and onItemSelected follows.
 */
public abstract class BaseRecyclerViewAdapter<T extends List<E>, E, VH extends BaseViewHolder>
        extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected T mDatas;
    protected int mSelectedPos = -1;
    protected OnItemClickLitener mOnItemClickLitener;

    public BaseRecyclerViewAdapter(Context context, T datas) {
        mContext = context;
        mDatas = datas;
    }

    public abstract E getItemData(int position);

    public void setDatas(T datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public T getDatas() {
        return mDatas;
    }

    public int getSelectedPos() {
        return mSelectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        mSelectedPos = selectedPos;
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        mOnItemClickLitener = listener;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final VH holder, int position) {
        holder.position = position;
        holder.item = getItemData(position);
        holder.onBind(position, holder.item);
        holder.setCurrentPosition(mSelectedPos);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    /** The click path of a row; also the way code picks a row as if it were tapped. */
    public void onItemClick(View v, int position) {
        if (position < 0) {
            return;
        }
        int old = mSelectedPos;
        if (mOnItemClickLitener != null && mOnItemClickLitener.onItemClick(v, position, old)) {
            return;
        }
        mSelectedPos = position;
        notifyDataSetChanged();
        if (mOnItemClickLitener != null) {
            mOnItemClickLitener.onItemSelected(v, position);
        }
    }

    public interface OnItemClickLitener {
        /** True when the click is handled and the selection stays. */
        boolean onItemClick(View view, int position, int oldPosition);

        void onItemSelected(View view, int position);
    }
}

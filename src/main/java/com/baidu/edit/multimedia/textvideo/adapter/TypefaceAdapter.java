/*
 * Shows font choices in a RecyclerView, each row showing the item's name. The selected row shows a
 * highlight view and a highlight text color. setData and setSelectedIndex refresh every row.
 * setItemLastSelected only records an item, which the next bind pass turns into the selected
 * index. A click on a row's root view goes through its holder to the listener the adapter held
 * when that holder was created.
 */
package com.baidu.edit.multimedia.textvideo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.processor.util.UiUtil;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baiduyun.api.R;

import java.util.List;

public class TypefaceAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<TypefaceItem> mList;

    private int mSelectedIndex = 0;

    /**
     * Item waiting to be reselected. TypefaceItem does not override equals, so only the same
     * instance matches it during binding.
     */
    private TypefaceItem mItemLastSelected;

    private OnItemClickListener mOnItemClickListener;

    public TypefaceAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<TypefaceItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setItemLastSelected(TypefaceItem itemLastSelected) {
        // No refresh is triggered; the pending item resolves on the next bind pass, such as one
        // from setData.
        mItemLastSelected = itemLastSelected;
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
        // Refreshing all rows redraws both the old and the new selected row.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The listener is captured per holder here, so set it before the list first lays out.
        return new TypefaceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ugc_capture_typeface_item_layout, null), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TypefaceViewHolder holder = (TypefaceViewHolder) viewHolder;
        // Reset first because holders are recycled; the branch below overrides it for non-null
        // models, and a null model leaves it hidden.
        holder.mSelectedShadow.setVisibility(View.GONE);
        // The cast requires the root view to sit inside a LinearLayout in the item layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mRootView.getLayoutParams();
        // Every row gets a 13dp left margin, and only the last also gets a 13dp right margin.
        if (position == mList.size()-1) {
            layoutParams.leftMargin = UiUtil.dip2px(mContext, 13.0f);
            layoutParams.rightMargin = UiUtil.dip2px(mContext, 13.0f);
        } else {
            layoutParams.leftMargin = UiUtil.dip2px(mContext, 13.0f);
            layoutParams.rightMargin = UiUtil.dip2px(mContext, 0.0f);
        }
        holder.mRootView.setLayoutParams(layoutParams);
        TypefaceItem model = mList.get(position);
        holder.mIndex = position;
        holder.mData = model;
        if (model != null) {
            holder.mName.setText(model.name);
            // While a reselect is pending, each bound row sets mSelectedIndex to -1 until the
            // matching row binds, takes its position and clears the pending item. Rows bound
            // earlier in that pass keep their unselected look until rebound.
            if (mItemLastSelected != null) {
                mSelectedIndex = -1;
                if (mItemLastSelected.equals(model)) {
                    mSelectedIndex = position;
                    mItemLastSelected = null;
                }
            }
            // Example: with mSelectedIndex 2, row 2 shows the highlight and the progress color;
            // rows 0, 1 and 3 keep space for the highlight but hide it and use white_alpha90.
            if (mSelectedIndex == position) {
                holder.mSelectedShadow.setVisibility(View.VISIBLE);
                holder.mName.setTextColor(mContext.getResources().getColor(R.color.ugc_capture_record_progress));
            } else {
                holder.mSelectedShadow.setVisibility(View.INVISIBLE);
                holder.mName.setTextColor(mContext.getResources().getColor(R.color.white_alpha90));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public static class TypefaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View mRootView;
        public View mSelectedShadow;
        public TextView mName;
        public Object mData;
        public int mIndex;
        private OnItemClickListener mOnItemClickListener;

        public TypefaceViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            mOnItemClickListener = listener;
            mRootView = itemView.findViewById(R.id.ugc_capture_typeface_item_root);
            mName = itemView.findViewById(R.id.ugc_capture_typeface_name);
            mSelectedShadow = itemView.findViewById(R.id.ugc_capture_typeface_shadow);
            mRootView.setOnClickListener(this);
            mRootView.setTag(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Passes the position RecyclerView currently tracks for this holder rather than
                // the mIndex set at bind time.
                mOnItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * One font choice; this adapter reads only its name.
     */
    public static class TypefaceItem {
        public String name;
        public SubTitleConfig.TypefaceConfig typefaceConfig;
        public Typeface typeface;
    }
}

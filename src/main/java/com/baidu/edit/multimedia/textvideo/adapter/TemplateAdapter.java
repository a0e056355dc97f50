/*
 * Shows subtitle style templates in a RecyclerView, each rendered as bold text with the item's
 * color, shadow and stroke. setData replaces the list and refreshes every row. A click on a row's
 * root view goes through its holder to the adapter's listener, and the holder copies that listener
 * when it is created. A selection index is kept, and setItemLastSelected lets the next bind pass
 * move it to a previously chosen item.
 */
package com.baidu.edit.multimedia.textvideo.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.processor.util.UiUtil;
import com.baidu.processor.view.stroketext.CustomTextView;
import com.baidu.ugc.editvideo.subtitle.SubTitleConfig;
import com.baiduyun.api.R;

import java.util.List;

public class TemplateAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<TemplateItem> mList;

    private int mSelectedIndex = 0;

    /**
     * Item waiting to be reselected. onBindViewHolder clears it once a bound model equals it;
     * TemplateItem does not override equals, so only the same instance matches.
     */
    private TemplateItem mItemLastSelected;

    private OnItemClickListener mOnItemClickListener;

    public TemplateAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<TemplateItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setItemLastSelected(TemplateItem itemLastSelected) {
        mItemLastSelected = itemLastSelected;
    }

    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Each holder copies mOnItemClickListener here, so the listener must be set before holders
        // are created to reach them.
        return new TemplateViewHolder(LayoutInflater.from(mContext).inflate(R.layout.ugc_capture_template_item_layout, null), mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        TemplateViewHolder holder = (TemplateViewHolder) viewHolder;
        // The cast requires the root view to sit inside a LinearLayout in the item layout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.mRootView.getLayoutParams();
        // Every row gets a 13dp left margin; only the last also gets a 13dp right margin, so the
        // list ends with the same gap it starts with. mList is non-null here because getItemCount
        // returns 0 when it is null.
        if (position == mList.size()-1) {
            layoutParams.leftMargin = UiUtil.dip2px(mContext, 13.0f);
            layoutParams.rightMargin = UiUtil.dip2px(mContext, 13.0f);
        } else {
            layoutParams.leftMargin = UiUtil.dip2px(mContext, 13.0f);
            layoutParams.rightMargin = UiUtil.dip2px(mContext, 0.0f);
        }
        holder.mRootView.setLayoutParams(layoutParams);
        TemplateItem model = mList.get(position);
        // The holder is also the root view's tag, so code holding that view can reach the bound
        // index and model through it.
        holder.mIndex = position;
        holder.mData = model;
        if (model != null) {
            // While a reselect is pending, each bound item resets mSelectedIndex to -1 until the
            // matching item binds. That item sets the index to its position and clears the pending
            // item. Example: pending item at position 3, binding 0 to 3 gives -1, -1, -1, then 3.
            if (mItemLastSelected != null) {
                mSelectedIndex = -1;
                if (mItemLastSelected.equals(model)) {
                    mSelectedIndex = position;
                    mItemLastSelected = null;
                }
            }
            holder.templateView.setTextColor(model.textColor);
            // shadowConfig and strokeConfig start as new objects in TemplateItem, so these reads
            // hold unless a caller sets them to null.
            holder.templateView.setShadowLayer(model.shadowConfig.shadowRadius, model.shadowConfig.shadowDx,
                    model.shadowConfig.shadowDy, model.shadowColor);
            holder.templateView.setStrokeWidth(model.strokeConfig.strokeWidth);
            holder.templateView.setStrokeColor(model.strokeConfig.strokeColor);
            // Every template is drawn bold whatever its own data.
            holder.templateView.setTypeface(Typeface.DEFAULT_BOLD);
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

    public static class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View mRootView;
        public CustomTextView templateView;
        public Object mData;
        public int mIndex;
        private OnItemClickListener mOnItemClickListener;

        public TemplateViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            mOnItemClickListener = listener;
            mRootView = itemView.findViewById(R.id.ugc_capture_template_item_root);
            templateView = itemView.findViewById(R.id.ugc_capture_template_item_text);
            mRootView.setOnClickListener(this);
            mRootView.setTag(this);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Reports the position RecyclerView currently tracks for this holder, not the
                // mIndex stored at bind time.
                mOnItemClickListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Style values for one template. The stroke and shadow configs start as fresh objects so
     * binding can read their fields without null checks.
     */
    public static class TemplateItem {
        public int textColor;
        public SubTitleConfig.StrokeConfig strokeConfig = new SubTitleConfig.StrokeConfig();
        public SubTitleConfig.ShadowConfig shadowConfig = new SubTitleConfig.ShadowConfig();
        public int shadowColor;
    }
}

/*
 * Adapts DuBeautyEntity adjustment items to a RecyclerView row that begins with a fixed reset
 * cell, so each adapter position is one more than its list index. setItemEnable switches the skin
 * and face-shape groups on or off, and onBindViewHolder dims each cell by whether its entity is a
 * face-skin type. The reset cell stays active while either group is on. Holders remember their
 * selection while disabled, so enabling them again redraws the earlier state.
 */
package com.baidu.arview.highbeauty.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.arview.highbeauty.bean.DuBeautyEntity;
import com.baidu.arview.utils.GlideUtils;
import com.baidu.arview.widget.recyclerview.BaseRecyclerViewAdapter;
import com.baidu.arview.widget.recyclerview.BaseViewHolder;
import com.baiduyun.api.R;

import java.util.List;

public class FacialBeautyEditAdapter extends
        BaseRecyclerViewAdapter<List<DuBeautyEntity>, DuBeautyEntity, FacialBeautyEditAdapter.BeautyViewHolder> {

    private Context mContext;
    /**
     * Count of leading non-data cells; getItemData and getItemCount both shift by this value.
     */
    private int mResetItemCount = 1;
    private int mResetItemType = RESET_HOLDER;
    private static final int RESET_HOLDER = 1;
    private boolean mFaceSkinEnable = true;
    private boolean mFaceFeaturesEnable = true;

    public FacialBeautyEditAdapter(Context context, List<DuBeautyEntity> list) {
        super(context, list);
        mContext = context;
    }

    public void setItemEnable(boolean faceSkinEnable, boolean faceFeatureEnable) {
        // The list is rebound only when a flag actually changes, so repeated calls with the same
        // flags do nothing.
        if (mFaceSkinEnable != faceSkinEnable || mFaceFeaturesEnable != faceFeatureEnable) {
            mFaceSkinEnable = faceSkinEnable;
            mFaceFeaturesEnable = faceFeatureEnable;
            notifyDataSetChanged();
        }
    }

    @Override
    public DuBeautyEntity getItemData(int position) {
        // Position 0 is the reset cell and gives null; position 3 maps to mDatas.get(2).
        if (position >= mResetItemCount && position < getItemCount()) {
            return mDatas.get(position - mResetItemCount);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets RESET_HOLDER, which onCreateViewHolder uses to build a
        // ResetViewHolder.
        if (position == 0)
            return mResetItemType;

        return super.getItemViewType(position);
    }

    @Override
    public BeautyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == mResetItemType)
            return new ResetViewHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.face_feature_item_layout, parent, false), null);

        return new BeautyViewHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.face_feature_item_layout, parent, false), null);
    }

    @Override
    public void onBindViewHolder(BeautyViewHolder holder, int position) {
        // holder.item is read below only after the base binding has run.
        super.onBindViewHolder(holder, position);
        if (position == 0) {
            // The reset cell has no entity, so it is enabled whenever either group is enabled.
            holder.setEnable(mFaceSkinEnable || mFaceFeaturesEnable);
            return;
        }

        if (DuBeautyEntity.isFaceSkin(holder.item.getType())) {
            holder.setEnable(mFaceSkinEnable);
        } else {
            holder.setEnable(mFaceFeaturesEnable);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 cells, but an empty list still gives 1 for the reset cell.
        return mDatas == null ? 0 : (mDatas.size() + mResetItemCount);
    }

    public static class BeautyViewHolder extends BaseViewHolder<DuBeautyEntity> {
        public TextView mNameTv;
        public ImageView mIconImg;
        public View mSelectedShadow;
        public View mHotDot;
        public View mRootView;

        public BeautyViewHolder(View itemView, OnViewHolderClickListener listener) {
            super(itemView, listener);
            mRootView = itemView;
            mHotDot = itemView.findViewById(R.id.hot_dot);
            mIconImg = itemView.findViewById(R.id.icon_img);
            mNameTv = itemView.findViewById(R.id.name_tv);
            mSelectedShadow = itemView.findViewById(R.id.icon_select_shadow);
            itemView.findViewById(R.id.load_icon_img).setVisibility(View.GONE);
            mRootView.setTag(this);
        }

        @Override
        public void onBind(int position, DuBeautyEntity item) {
            if (item == null)
                return;

            // The shadow is turned on here; setEnable, which onBindViewHolder calls after the base
            // binding, then replays the stored selection or hides it.
            mSelectedShadow.setVisibility(View.VISIBLE);
            // Exact float comparison, so the dot shows for any difference from the default, for
            // example 0.5 against 0.51.
            if (item.defValue != item.value) {
                mHotDot.setVisibility(View.VISIBLE);
            } else {
                mHotDot.setVisibility(View.INVISIBLE);
            }

            mNameTv.setText(item.name);
            if (!TextUtils.isEmpty(item.getIcon())) {
                GlideUtils.loadImage(mIconImg.getContext(), item.getIcon(), mIconImg, item.iconId);
            } else if (item.iconId > 0) {
                mIconImg.setImageResource(item.iconId);
            }
        }

        @Override
        public boolean setCurrentPosition(int position) {
            setSelect(position == this.position);
            return false;
        }

        public void setSelect(boolean isSelect) {
            // The flag is stored before the enabled check, so a selection made while disabled
            // appears once setEnable(true) replays it.
            mSeleced = isSelect;
            if(!mEnable) return;

            if (isSelect) {
                mSelectedShadow.setVisibility(View.VISIBLE);
                mNameTv.setTextColor(mRootView.getResources().getColor(R.color.ugc_capture_record_progress));
            } else {
                mSelectedShadow.setVisibility(View.INVISIBLE);
                mNameTv.setTextColor(mRootView.getResources().getColor(R.color.white_alpha90));
            }
        }

        public void setEnable(boolean isEnable) {
            mEnable = isEnable;
            if(mEnable) {
                mNameTv.setAlpha(1.0f);
                mIconImg.setAlpha(1.0f);
                mRootView.setAlpha(1.0f);
                mHotDot.setAlpha(1.0f);
                setSelect(mSeleced);
            }else {
                mNameTv.setAlpha(0.5f);
                mIconImg.setAlpha(0.5f);
                mRootView.setAlpha(0.5f);
                mHotDot.setAlpha(0.5f);
                // A disabled cell never shows the shadow and uses the disabled text colour
                // whatever its selection.
                mSelectedShadow.setVisibility(View.INVISIBLE);
                mNameTv.setTextColor(mNameTv.getContext().getResources().getColor(R.color.color_makeup_txt_disable));
            }
        }
    }

    /**
     * The reset cell sets its label and icon once at construction and removes the hot dot and the
     * shadow.
     */
    public static class ResetViewHolder extends BeautyViewHolder {
        public ResetViewHolder(View itemView, OnViewHolderClickListener listener) {
            super(itemView, listener);
            mNameTv.setText(R.string.reset);
            mIconImg.setImageResource(R.mipmap.ic_meiyan_reset);
            mHotDot.setVisibility(View.GONE);
            mSelectedShadow.setVisibility(View.GONE);
        }

        @Override
        public void onBind(int position, DuBeautyEntity item) {
        }

        @Override
        public boolean setCurrentPosition(int position) {
            // Returns true, unlike the other holders, and never changes its own look on selection.
            return true;
        }
    }
}

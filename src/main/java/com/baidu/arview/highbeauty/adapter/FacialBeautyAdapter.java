/*
 * Adapts a list of DuBeautyGroupEntity items to a RecyclerView of icon-and-label cells and draws
 * the selected cell. The adapter hands its beautyType to every holder it creates, and that value
 * decides how selection is shown. Type 1 keeps the first cell's icon and rings it; any other type
 * swaps the icon for a selection shadow. Items come from the base adapter's mDatas, which starts
 * null here.
 */
package com.baidu.arview.highbeauty.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.arview.custom.ResourceReader;
import com.baidu.arview.highbeauty.bean.DuBeautyEntity;
import com.baidu.arview.highbeauty.bean.DuBeautyGroupEntity;
import com.baidu.arview.utils.GlideUtils;
import com.baidu.arview.widget.recyclerview.BaseRecyclerViewAdapter;
import com.baidu.arview.widget.recyclerview.BaseViewHolder;
import com.baiduyun.api.R;

import java.util.List;

public class FacialBeautyAdapter extends
    BaseRecyclerViewAdapter<List<DuBeautyGroupEntity>, DuBeautyGroupEntity, FacialBeautyAdapter.BeautyViewHolder> {

    /**
     * A value of 1 makes each holder use setSelectNotChangeImg; any other value makes it use
     * setSelect.
     */
    private int mBeautyType = 0;
    private Context mContext;

    public FacialBeautyAdapter(Context context, int beautyType) {
        super(context, null);
        mContext = context;
        mBeautyType = beautyType;
    }


    @Override
    public DuBeautyGroupEntity getItemData(int position) {
        // Out-of-range positions give null instead of throwing, and so does every position while
        // mDatas is null.
        if (position >= 0 && position < getItemCount()) {
            return mDatas.get(position);
        }

        return null;
    }

    @Override
    public BeautyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holders get a null click listener and are inflated without attaching to the parent, as
        // RecyclerView requires.
        return new BeautyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.face_beauty_item_layout, parent, false), mBeautyType, null);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public static class BeautyViewHolder extends BaseViewHolder<DuBeautyEntity> {
        public TextView mNameTv;
        public ImageView mIconImg;
        public View mSelectedShadow;
        public View mRootView;
        private int mBeautyType = 0;

        public BeautyViewHolder(View itemView, int beautyType, OnViewHolderClickListener listener) {
            super(itemView, listener);
            mRootView = itemView;
            mBeautyType = beautyType;
            mIconImg = itemView.findViewById(R.id.icon_img);
            mNameTv = itemView.findViewById(R.id.name_tv);
            mSelectedShadow = itemView.findViewById(R.id.icon_select_shadow);
            // The shared layout's loading indicator is hidden once here, and this holder never
            // shows it again.
            itemView.findViewById(R.id.load_icon_img).setVisibility(View.GONE);
            mRootView.setTag(this);
        }

        @Override
        public void onBind(int position, DuBeautyEntity item) {
            // The shadow is reset on every bind because holders are recycled; setCurrentPosition
            // turns it back on for the selected row.
            mSelectedShadow.setVisibility(View.GONE);
            if (item != null) {
                mNameTv.setText(item.name);
                // A non-empty icon string wins and is loaded through GlideUtils with iconId passed
                // along; the bundled resource is used only when there is no string and iconId is
                // positive.
                if (!TextUtils.isEmpty(item.getIcon())) {
                    GlideUtils.loadImage(mIconImg.getContext(), item.getIcon(), mIconImg, item.iconId);
                } else if (item.iconId > 0) {
                    try {
                        mIconImg.setImageResource(item.iconId);
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public boolean setCurrentPosition(int position){
            // Each holder compares the current position with its own bound position, and this
            // method always returns false.
            if(1 == mBeautyType) {
                setSelectNotChangeImg (position, position == this.position);
            }else{
                setSelect (position == this.position);
            }
            return false;
        }

        public void setSelect(boolean isSelect) {
            if (isSelect) {
                mSelectedShadow.setVisibility(View.VISIBLE);
                mIconImg.setVisibility(View.INVISIBLE);
                mNameTv.setTextColor(mRootView.getResources().getColor(R.color.ugc_capture_record_progress));
            } else {
                mIconImg.setVisibility(View.VISIBLE);
                mSelectedShadow.setVisibility(View.INVISIBLE);
                mNameTv.setTextColor(mRootView.getResources().getColor(R.color.white_alpha90));
            }
        }

        public void setSelectNotChangeImg(int position, boolean isSelect) {
            if (isSelect) {
                // Position 0 keeps its icon visible and gets a circle background instead of the
                // shadow; any other selected position hides its icon behind the shadow.
                if( 0 == position ){
                    mIconImg.setVisibility(View.VISIBLE);
                    mSelectedShadow.setVisibility(View.INVISIBLE);
                    mIconImg.setBackground(ResourceReader.getDrawable(R.mipmap.pic_shot_circle_choice));
                    mNameTv.setTextColor(mRootView.getResources().getColor(R.color.ugc_capture_record_progress));
                }else {
                    mSelectedShadow.setVisibility(View.VISIBLE);
                    mIconImg.setVisibility(View.INVISIBLE);
                    mNameTv.setTextColor(mRootView.getResources().getColor(R.color.ugc_capture_record_progress));
                }
            } else {
                mIconImg.setVisibility(View.VISIBLE);
                mSelectedShadow.setVisibility(View.INVISIBLE);
                // Clearing the background removes the circle that position 0 may have set before
                // the holder was deselected or reused.
                mIconImg.setBackground(null);
                mNameTv.setTextColor(mRootView.getResources().getColor(R.color.white_alpha90));
            }
        }
    }
}

/*
 * Builds a horizontal RecyclerView of beauty presets inside the container and keeps its
 * highlighted row in step with the EditFacialBeautyDataManager singleton. The constructor ends in
 * loadData, which hands this controller to the manager's getData; destroy takes it back out with
 * removeListener. onDataUpdate fills the adapter, then re-marks the current item, and
 * onCurrentDataChanged finds that item's row by equality. A tap writes the tapped preset into the
 * manager before the outside click listener is asked, so the manager's current item changes first.
 * The gender entity only steers which default position getDefaultSelect reads.
 */
package com.baidu.arview.highbeauty.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.arview.highbeauty.EditFacialBeautyDataManager;
import com.baidu.arview.highbeauty.adapter.FacialBeautyAdapter;
import com.baidu.arview.highbeauty.bean.BeautyGenderEntity;
import com.baidu.arview.highbeauty.bean.DuBeautyGroupEntity;
import com.baidu.arview.highbeauty.bean.IBeautyDataManage;
import com.baidu.arview.highbeauty.bean.OnDataChangedListener;
import com.baidu.arview.widget.recyclerview.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * The beauty preset list: a horizontal row in the container, fed by EditFacialBeautyDataManager.
 * A tap makes the preset the manager's current one before the click listener hears of it, then
 * reports the selection. The gender picks which preset is the default.
 */
public class FacialBeautySelectController implements OnDataChangedListener {
    protected final RecyclerView mRecyclerView;
    protected final FacialBeautyAdapter mAdapter;
    private final BeautyGenderEntity mGenderEntity;
    private BaseRecyclerViewAdapter.OnItemClickLitener mOnItemClickLitener;
    private OnItemSelectListener mOnItemSelectListener;

    public FacialBeautySelectController(View container, Activity activity, int beautyType,
                                        BeautyGenderEntity genderEntity) {
        mGenderEntity = genderEntity;
        mRecyclerView = new RecyclerView(activity);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new FacialBeautyAdapter(activity, beautyType);
        mRecyclerView.setAdapter(mAdapter);
        ((ViewGroup) container).addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The adapter's own listener wraps the caller's one, so a tap still sets the manager's
        // current item when no outside listener is set.
        mAdapter.setOnItemClickLitener(new BaseRecyclerViewAdapter.OnItemClickLitener() {
            @Override
            public boolean onItemClick(View view, int position, int oldPosition) {
                DuBeautyGroupEntity item = getItem(position);
                if (item != null) {
                    setCurrentItem(item);
                }
                // Gives false when no outside click listener is set; otherwise that listener's
                // answer is passed back to the adapter.
                return mOnItemClickLitener != null && mOnItemClickLitener.onItemClick(view, position, oldPosition);
            }

            @Override
            public void onItemSelected(View view, int position) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemSelected(view, position);
                }
                if (mOnItemSelectListener != null) {
                    // Always reports forceUpdate as false for a selection made from the list.
                    mOnItemSelectListener.onOnItemSelect(getItem(position), false);
                }
            }
        });
        // Runs last, once the adapter and its listener exist; a subclass override of loadData runs
        // here, before that subclass's own constructor body.
        loadData();
    }

    protected void setCurrentItem(DuBeautyGroupEntity item) {
        EditFacialBeautyDataManager.getInstance().setCurrentItem(item);
    }

    protected void loadData() {
        EditFacialBeautyDataManager.getInstance().getData(this);
    }

    @Override
    public void onDataUpdate(IBeautyDataManage manager, List<DuBeautyGroupEntity> list) {
        mAdapter.setDatas(list);
        // The selection is re-marked after the new list is in, since the current item's row can
        // differ in the new list.
        onCurrentDataChanged(manager, EditFacialBeautyDataManager.getInstance().getCurrentItem());
    }

    @Override
    public void onCurrentDataChanged(IBeautyDataManage manager, DuBeautyGroupEntity current) {
        List<DuBeautyGroupEntity> list = mAdapter.getDatas();
        // indexOf goes by equals; a current item not in the list, or a null list, gives -1, so no
        // row is marked.
        mAdapter.setSelectedPos(list == null ? -1 : list.indexOf(current));
    }

    public BeautyGenderEntity getBeautyGenderEntity() {
        return mGenderEntity;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mOnItemSelectListener = listener;
    }

    public void setOnItemClickLitener(BaseRecyclerViewAdapter.OnItemClickLitener listener) {
        mOnItemClickLitener = listener;
    }

    public DuBeautyGroupEntity getItem(int position) {
        return mAdapter.getItemData(position);
    }

    public DuBeautyGroupEntity getIteSelected() {
        return mAdapter.getItemData(mAdapter.getSelectedPos());
    }

    public void show() {
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        mRecyclerView.setVisibility(View.GONE);
    }

    public void destroy() {
        // Pairs with the getData(this) call in loadData; without it the manager keeps a reference
        // to this controller.
        EditFacialBeautyDataManager.getInstance().removeListener(this);
    }

    public void setCurrentGender(boolean male) {
        // Only changes the flag that getDefaultSelect reads; nothing is reloaded or reselected
        // here.
        mGenderEntity.isMale = male;
    }

    /** Whether the chosen preset is still a gender's default one (none picked by hand instead). */
    public boolean getCurrentIsDefault() {
        DuBeautyGroupEntity selected = getIteSelected();
        // Compares by identity, so a distinct object equal to a default preset does not count;
        // FEMALE_DEFAULT and MALE_DEFAULT are used as list positions.
        return selected != null && (selected == getItem(EditFacialBeautyDataManager.FEMALE_DEFAULT)
                || selected == getItem(EditFacialBeautyDataManager.MALE_DEFAULT));
    }

    public boolean getDefaultGenderIsMale() {
        return mGenderEntity.defaultIsMale;
    }

    /** The default preset for the current gender. */
    public DuBeautyGroupEntity getDefaultSelect() {
        // Example: with isMale true, the item at position MALE_DEFAULT is returned, whatever row
        // is selected now.
        return getItem(mGenderEntity.isMale ? EditFacialBeautyDataManager.MALE_DEFAULT
                : EditFacialBeautyDataManager.FEMALE_DEFAULT);
    }

    public interface OnItemSelectListener {
        void onOnItemSelect(DuBeautyGroupEntity entity, boolean forceUpdate);
    }
}

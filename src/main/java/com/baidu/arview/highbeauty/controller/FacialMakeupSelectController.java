/*
 * Reuses the beauty preset list for makeup, but fills it once from FacialMakeupDataManager instead
 * of handing itself to the beauty manager, and starts with row 0 selected.
 */
package com.baidu.arview.highbeauty.controller;

import android.app.Activity;
import android.view.View;

import com.baidu.arview.highbeauty.FacialMakeupDataManager;
import com.baidu.arview.highbeauty.bean.BeautyGenderEntity;
import com.baidu.arview.highbeauty.bean.DuBeautyGroupEntity;

import java.util.List;

/** The makeup preset list, fed by FacialMakeupDataManager; the first entry is "none". */
public class FacialMakeupSelectController extends FacialBeautySelectController {

    public FacialMakeupSelectController(View container, Activity activity) {
        super(container, activity, 0, new BeautyGenderEntity());
        // Runs after the super constructor has already called the overridden loadData, so the list
        // is in before row 0 is marked.
        mAdapter.setSelectedPos(0);
    }

    @Override
    protected void loadData() {
        mAdapter.setDatas(FacialMakeupDataManager.getInstance().getData());
    }

    public List<DuBeautyGroupEntity> getData() {
        return mAdapter.getDatas();
    }

    /**
     * Left empty so taps on makeup rows do not change the beauty manager's current item.
     */
    @Override
    protected void setCurrentItem(DuBeautyGroupEntity item) {
    }

    /**
     * Nothing to remove, since this loadData never hands the controller to a manager.
     */
    @Override
    public void destroy() {
    }
}

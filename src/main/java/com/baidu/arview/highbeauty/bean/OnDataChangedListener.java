package com.baidu.arview.highbeauty.bean;

import java.util.List;

/** Told when a beauty data source has its presets, and when its current preset changes. */
public interface OnDataChangedListener {
    void onDataUpdate(IBeautyDataManage manager, List<DuBeautyGroupEntity> list);

    void onCurrentDataChanged(IBeautyDataManage manager, DuBeautyGroupEntity current);
}

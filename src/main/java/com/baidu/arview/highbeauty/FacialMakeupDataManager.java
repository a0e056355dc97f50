/*
 * Lazily builds and caches the makeup preset list: the none entry first, then any groups loaded
 * after FacialMakeupPresetHelper unpacks its data. The list is built on the first getData call and
 * reused after that.
 */
package com.baidu.arview.highbeauty;

import com.baidu.arview.highbeauty.bean.DuBeautyGroupEntity;
import com.baidu.arview.highbeauty.bean.MakeupNetData;

import java.util.ArrayList;
import java.util.List;

/** The makeup presets: "none" and those unzipped from the app's makeup package. */
public class FacialMakeupDataManager {
    private static FacialMakeupDataManager sInstance;
    private List<DuBeautyGroupEntity> mData;

    public static synchronized FacialMakeupDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new FacialMakeupDataManager();
        }
        return sInstance;
    }

    /** Whether there are makeup presets to offer. */
    public boolean isMakeupEnable() {
        // More than one entry means at least one preset besides the none entry at index 0.
        return getData().size() > 1;
    }

    public List<DuBeautyGroupEntity> getData() {
        if (mData == null) {
            FacialMakeupPresetHelper.unzipPresetData(false);
            List<DuBeautyGroupEntity> list = new ArrayList<>();
            list.add(FacialMakeupPresetHelper.getNoneEntity());
            MakeupNetData makeup = FacialMakeupPresetHelper.loadData();
            // When loadData gives null, the list holds only the none entry and is still cached, so
            // later calls do not retry.
            if (makeup != null) {
                list.addAll(makeup.groups);
            }
            mData = list;
        }
        return mData;
    }
}

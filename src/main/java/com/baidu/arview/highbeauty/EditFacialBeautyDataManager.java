package com.baidu.arview.highbeauty;

import com.baidu.arview.custom.ContextConstant;
import com.baidu.arview.highbeauty.FacialFeaturesBeautyDataManager.MFilterType;
import com.baidu.arview.highbeauty.bean.DuBeautyEntity;
import com.baidu.arview.highbeauty.bean.DuBeautyGroupEntity;
import com.baidu.arview.highbeauty.bean.IBeautyDataManage;
import com.baidu.arview.highbeauty.bean.OnDataChangedListener;
import com.baiduyun.api.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The beauty presets of the edit screen: "none" (id 0), then presets built from the facial
 * features' default strengths, with the current one and the listeners told about changes.
 */
public class EditFacialBeautyDataManager implements IBeautyDataManage {
    /** Positions of the presets that are the default for a female and for a male face. */
    public static final int FEMALE_DEFAULT = 1;
    public static final int MALE_DEFAULT = 2;
    /** Strength factors of the presets after "none". */
    private static final float[] PRESET_SCALES = {1f, 0.6f, 1.3f};

    private static final EditFacialBeautyDataManager sInstance = new EditFacialBeautyDataManager();
    private final List<OnDataChangedListener> mListeners = new ArrayList<>();
    private List<DuBeautyGroupEntity> mData;
    private DuBeautyGroupEntity mCurrentItem;

    public static EditFacialBeautyDataManager getInstance() {
        return sInstance;
    }

    /** Registers the listener and hands it the presets. */
    public void getData(OnDataChangedListener listener) {
        if (mData == null) {
            mData = buildData();
            mCurrentItem = mData.get(FEMALE_DEFAULT);
        }
        if (listener != null) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
            listener.onDataUpdate(this, mData);
        }
    }

    public void removeListener(OnDataChangedListener listener) {
        mListeners.remove(listener);
    }

    public DuBeautyGroupEntity getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(DuBeautyGroupEntity item) {
        mCurrentItem = item;
    }

    /** Tells the listeners the current preset (item, or the one kept when item is null). */
    public void notifyDataChanged(DuBeautyGroupEntity item) {
        if (item != null) {
            mCurrentItem = item;
        }
        for (OnDataChangedListener listener : new ArrayList<>(mListeners)) {
            listener.onCurrentDataChanged(this, mCurrentItem);
        }
    }

    private static List<DuBeautyGroupEntity> buildData() {
        String[] names = ContextConstant.getContext().getResources().getStringArray(R.array.beauty_preset_names);
        List<DuBeautyGroupEntity> list = new ArrayList<>();
        list.add(new DuBeautyGroupEntity(0, names[0], R.mipmap.ic_meiyan_reset, 0, null, null));
        for (int i = 0; i < PRESET_SCALES.length; i++) {
            List<DuBeautyEntity> items = new ArrayList<>();
            for (MFilterType type : MFilterType.values()) {
                DuBeautyEntity item = FacialFeaturesBeautyDataManager.getInstance().generateItem(type);
                if (item.hide || item.name == null) {
                    continue;
                }
                item.value = Math.min(1f, item.value * PRESET_SCALES[i]);
                item.defValue = item.value;
                items.add(item);
            }
            list.add(new DuBeautyGroupEntity(i + 1, names[i + 1], R.mipmap.ic_meiyan_meibai, 1f, null, items));
        }
        return list;
    }
}

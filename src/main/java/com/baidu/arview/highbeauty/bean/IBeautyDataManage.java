package com.baidu.arview.highbeauty.bean;

/** A source of beauty presets that tells its OnDataChangedListeners about them. */
public interface IBeautyDataManage {
}

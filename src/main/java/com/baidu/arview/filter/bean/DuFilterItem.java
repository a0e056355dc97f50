package com.baidu.arview.filter.bean;

/** A LUT filter package on this device: the folder (ending in "/") with its filter_config.json. */
public class DuFilterItem extends FilterItem {
    private final String mFilePath;

    public DuFilterItem(String id, String name, String filePath, String iconPath) {
        this.id = id;
        this.name = name;
        this.bgurl = iconPath;
        this.dataType = 1;
        mFilePath = filePath.endsWith("/") ? filePath : filePath + "/";
    }

    public String getFilePath() {
        return mFilePath;
    }
}

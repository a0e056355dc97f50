package com.baidu.arview.filter.bean;

/** One entry of the filter list: its id ("1" is the original picture), name and icon. */
public class FilterItem {
    public String id;
    public String name;
    public String bgurl;
    protected int dataType;

    /** 1 for a LUT filter package. */
    public int getDataType() {
        return dataType;
    }
}

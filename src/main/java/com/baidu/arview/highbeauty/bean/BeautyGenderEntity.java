package com.baidu.arview.highbeauty.bean;

/** The face's gender as last seen, and the gender whose default preset applies at first. */
public class BeautyGenderEntity {
    public boolean isMale;
    public boolean defaultIsMale;
}

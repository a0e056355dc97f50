package com.baidu.minivideo.arface.bean;

/** Stand-in for the AR engine's report of which beauty groups the current effect allows. */
public class BeautyEnableStatus {
    public boolean faceSkinEnable = true;
    public boolean makeupEnable = true;
    public boolean filterLutEnable = true;
    public boolean featuresEnable = true;
}

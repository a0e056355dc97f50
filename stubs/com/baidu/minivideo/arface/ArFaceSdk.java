package com.baidu.minivideo.arface;

/** Stand-in for the AR face SDK's entry point; its resources are always set up here. */
public class ArFaceSdk {
    private static final DuArResConfig RES_CONFIG = new DuArResConfig();

    /** The SDK's resource settings (null would mean the resources are not set up). */
    public static DuArResConfig getResConfig() {
        return RES_CONFIG;
    }
}

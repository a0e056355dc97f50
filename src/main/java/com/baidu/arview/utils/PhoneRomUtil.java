package com.baidu.arview.utils;

/** Facts about the phone's system build. */
public class PhoneRomUtil {

    /** Whether the system's frame grabber is known to be slow; no build is marked so. */
    public static boolean isMediaMetadataRetrieverSlowRom() {
        return false;
    }
}

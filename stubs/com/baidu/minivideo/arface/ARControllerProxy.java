package com.baidu.minivideo.arface;

/** Stand-in for the AR engine's loader of its native libraries: there are none, loading only marks them loaded. */
public class ARControllerProxy {
    private static volatile boolean sSoLoaded;

    public static boolean isSoLoaded() {
        return sSoLoaded;
    }

    public static void loadSoFile() {
        sSoLoaded = true;
    }
}

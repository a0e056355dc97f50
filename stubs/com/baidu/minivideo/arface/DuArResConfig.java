package com.baidu.minivideo.arface;

import com.baidu.arview.custom.ContextConstant;

/** Stands in for the AR engine's resource settings: its resources live in the app's files, under arsource/. */
public class DuArResConfig {
    /** Whether the AR resources are to be copied into place before the engine starts. */
    public static boolean RES_COPY_NEEN;

    /** The folder of the makeup presets. */
    public static String getMakeupDir() {
        return ContextConstant.getContext().getFilesDir() + "/arsource/makeup/";
    }
}

package com.baidu.minivideo.arface;

/** Stands in for the AR engine's resource settings. */
public class DuArResConfig {
    /** Whether the AR resources are to be copied into place before the engine starts. */
    public static boolean RES_COPY_NEEN;
}

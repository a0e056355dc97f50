package com.baidu.processor.ar.config;

/** Settings of the AR engine. */
public class ArSettings {
    /** The AR engine brand this build uses. */
    public static final int AR_BRAND_DU = 1;

    public static int getArBrandType() {
        return AR_BRAND_DU;
    }
}

/*
 * Maps each AsyncTask.Status ordinal to a case number: RUNNING gives 1, FINISHED gives 2, and any
 * other status gives 0.
 */
package com.baidu.ugc.aiphoto;

import android.os.AsyncTask;

/**
 * 状态切换Map
 */
class StatusSwitchMap {

    static final int[] CASE_BY_ORDINAL = new int[AsyncTask.Status.values().length];

    static {
        // A NoSuchFieldError for a missing constant is swallowed, leaving that ordinal at 0.
        try {
            CASE_BY_ORDINAL[AsyncTask.Status.RUNNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            CASE_BY_ORDINAL[AsyncTask.Status.FINISHED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }

}

package com.baidu.ugc.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The main-thread handler; an exception in a posted task is logged, not thrown. */
public class SafeHandler extends Handler {
    private static SafeHandler sInst;

    protected SafeHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized SafeHandler getInst() {
        if (sInst == null) {
            sInst = new SafeHandler();
        }
        return sInst;
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            BdLog.e(e);
        }
    }
}

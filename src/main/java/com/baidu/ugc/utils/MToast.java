/*
 * Shows toasts, centred and short by default or with a given length and gravity. Each overload
 * ends in the string version, which posts the toast to the main-thread handler instead of showing
 * it directly, so any thread may call it and the toast appears only once that handler runs.
 */
package com.baidu.ugc.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.baidu.ugc.MyApplication;

/** Toasts, shown on the main thread from any thread. */
public class MToast {
    public static void showToastMessage(String msg) {
        showToastMessage(msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void showToastMessage(int resId) {
        showToastMessage(resId, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    public static void showToastMessage(int resId, int duration, int gravity) {
        // The resource text is looked up at once on the calling thread; only the showing is
        // posted.
        showToastMessage(MyApplication.getContext().getString(resId), duration, gravity);
    }

    public static void showToastMessage(final String msg, final int duration, final int gravity) {
        SafeHandler.getInst().post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(MyApplication.getContext(), msg, duration);
                toast.setGravity(gravity, 0, 0);
                toast.show();
            }
        });
    }
}

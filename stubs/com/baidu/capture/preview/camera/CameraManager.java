package com.baidu.capture.preview.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stands in for the camera device manager that the recorder drives. A singleton that keeps only
 * the application context; the camera opens when the app holds the CAMERA permission.
 */
public class CameraManager {
    private static CameraManager sInstance;
    private final Context mContext;

    private CameraManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized CameraManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CameraManager(context);
        }
        return sInstance;
    }

    /** True when the camera could be opened. */
    public boolean openCamera() {
        return mContext.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}

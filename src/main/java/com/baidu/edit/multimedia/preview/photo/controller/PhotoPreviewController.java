/*
 * Saves a captured photo as a PNG into the public DCIM/Camera folder on the IO thread pool and
 * reports the outcome through a callback. The constructor calls onInit at once, so the callback
 * must be ready to handle it. isSaveCompleted lets other threads poll whether the last save has
 * finished.
 */
package com.baidu.edit.multimedia.preview.photo.controller;

import android.graphics.Bitmap;
import android.os.Environment;

import com.baidu.minivideo.arface.utils.ThreadPool;
import com.baidu.processor.VideoSdkManager;
import com.baidu.processor.util.AlbumNotifyUtils;
import com.baidu.ugc.utils.FileUtils;

import java.io.File;

public class PhotoPreviewController {

    public interface PhotoPreviewControllerCallBack {
        void onInit();
        void onChangePhoto(String path, boolean hasCartoonPhoto);
        void showScanAnimator();
        void onSaveComplete(boolean isSuccess);
    }

    private PhotoPreviewControllerCallBack mCallBack;
    private String mPhotoPath;// 拍摄的原图
    private boolean mIsCartoonStyle;
    private String mCartoonPhotoPath; // 拍摄的美化图
    /**
     * Volatile because the IO thread sets it and other threads read it.
     */
    private volatile boolean mIsSaveCompleted;// 是否已保存到DCIM

    public PhotoPreviewController(String photoPath, PhotoPreviewControllerCallBack callBack) {
        mPhotoPath = photoPath;
        mCallBack = callBack;

        if (mCallBack != null) {
            mCallBack.onInit();
        }
    }

    /**
     * An invalid bitmap reports false on the calling thread, and the flag stays false. Otherwise
     * the file is named after the current millisecond and saved at quality 100, and the bitmap is
     * recycled afterwards, so callers must not reuse it. Success means a file exists at the
     * returned path, which is then handed to the media scan. The callback runs on the IO thread,
     * and the flag turns true only when a callback is set.
     */
    public void savePhoto2DCIM(final Bitmap bitmap) {
        mIsSaveCompleted = false;

        if (bitmap != null && !bitmap.isRecycled()) {
            ThreadPool.io().execute(new Runnable() {
                @Override
                public void run() {
                    boolean result = false;
                    // 保存到相册中
                    String path = FileUtils.saveBitmap(Environment.getExternalStoragePublicDirectory
                            (Environment.DIRECTORY_DCIM).getPath() + File.separator + "Camera",
                            System.currentTimeMillis() + ".png",
                            bitmap,
                            100,
                            Bitmap.CompressFormat.PNG);

                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }

                    if (FileUtils.isExists(path)) {
                        AlbumNotifyUtils.notifyScanDcim(VideoSdkManager.getAppContext(), path);
                        result = true;
                    }

                    if (mCallBack != null) {
                        mIsSaveCompleted = true;
                        mCallBack.onSaveComplete(result);
                    }
                }
            });
        } else {
            if (mCallBack != null) {
                mCallBack.onSaveComplete(false);
            }
        }
    }


    public boolean isCartoonStyle() {
        return mIsCartoonStyle;
    }

    public boolean isSaveCompleted() {
        return mIsSaveCompleted;
    }
}

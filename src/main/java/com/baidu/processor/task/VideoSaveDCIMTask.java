/*
 * Copies each given video into DCIM/Camera on a background thread and asks the media scanner to
 * list it.
 */
package com.baidu.processor.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.baidu.processor.util.AlbumNotifyUtils;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Copies a video into the gallery folder DCIM/Camera and has the media scanner add it. */
public class VideoSaveDCIMTask extends AsyncTask<String, Void, Void> {
    private final Context mContext;

    public VideoSaveDCIMTask(Context context) {
        // Keeps the application context so the task does not hold an activity.
        mContext = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(String... paths) {
        // The folder is not created here.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        for (String path : paths) {
            // Keeps the source file name.
            File dest = new File(dir, new File(path).getName());
            try {
                FileUtils.copyFile(new FileInputStream(path), dest.getAbsolutePath(), null);
                AlbumNotifyUtils.notifyScanDcim(mContext, dest.getAbsolutePath());
            } catch (IOException e) {
                BdLog.e(e);
            }
        }
        return null;
    }
}

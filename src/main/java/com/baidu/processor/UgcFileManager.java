package com.baidu.processor;

import android.content.Context;

import java.io.File;

/** The app's private capture folders: root/<child>, with drafts under root/draft. */
public class UgcFileManager {
    private static final String ROOT = "ugccapture";
    private static final String DRAFT = "draft";

    /** root/child, created when missing. */
    public static File getPrivateCaptureRootChildDir(Context context, String child) {
        File dir = new File(new File(context.getFilesDir(), ROOT), child);
        dir.mkdirs();
        return dir;
    }

    public static File getPrivateCaptureRootChildDir(String child) {
        return getPrivateCaptureRootChildDir(VideoSdkManager.getAppContext(), child);
    }

    /** draft/name; the draft folder is created when missing. */
    public static File getDraftChildFile(Context context, String name) {
        return new File(getPrivateCaptureRootChildDir(context, DRAFT), name);
    }

    /** The current draft's folder name inside the draft folder. */
    public static String getDraftFileName() {
        return "current";
    }

    /** The recorder's breakpoint file inside the draft folder. */
    public static String getDraftBreakPointFilePath() {
        return "breakpoint";
    }
}

package com.baidu.processor.draft;

import com.baidu.processor.UgcFileManager;
import com.baidu.processor.VideoSdkManager;
import com.baidu.ugc.utils.BdLog;
import com.baidu.ugc.utils.FileUtils;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Holds the current edit draft. The same object that was set is given back, and an update also saves it as
 * JSON in the draft folder, from where it is read back when none is held.
 */
public class CurrentVideoBeanManager {
    private static final String DRAFT_FILE = "draft.json";
    private static VideoDraftBean sCurrent;

    private static File draftFile() {
        return UgcFileManager.getDraftChildFile(VideoSdkManager.getAppContext(), DRAFT_FILE);
    }

    public static synchronized VideoDraftBean getCurrentEditDraft() {
        if (sCurrent == null) {
            String json = FileUtils.readText(draftFile());
            if (json != null) {
                sCurrent = new Gson().fromJson(json, VideoDraftBean.class);
            }
        }
        return sCurrent;
    }

    /** Makes the bean current without saving it. */
    public static synchronized void setVideoDraftBean(VideoDraftBean bean) {
        sCurrent = bean;
    }

    /** Makes the bean current and saves it. */
    public static synchronized void updateVideoDraftBean(VideoDraftBean bean) {
        sCurrent = bean;
        if (bean == null) {
            return;
        }
        byte[] json = new Gson().toJson(bean).getBytes(StandardCharsets.UTF_8);
        try {
            FileUtils.copyFile(new ByteArrayInputStream(json), draftFile().getAbsolutePath(), null);
        } catch (IOException e) {
            BdLog.e(e);
        }
    }

    /** Drops the theme template from the current draft. */
    public static synchronized void removeTemplateData() {
        VideoDraftBean bean = getCurrentEditDraft();
        if (bean != null) {
            bean.removeTemplateData();
            updateVideoDraftBean(bean);
        }
    }

    /** Forgets the current draft; its saved file stays until the draft folder is cleared. */
    public static synchronized void releaseCurrentDraftBean() {
        sCurrent = null;
    }
}

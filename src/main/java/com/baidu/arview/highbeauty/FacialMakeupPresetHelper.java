/*
 * Holds the makeup resource paths and group names, copies the bundled makeup archive from the app
 * assets into internal storage, and lazily parses makeup data from the directory reported by
 * DuArResConfig. The paths are built from ContextConstant when the class first loads, so that
 * context must exist before any member is touched. loadData keeps its parsed result in a static
 * field shared by all callers.
 */
package com.baidu.arview.highbeauty;

import android.text.TextUtils;

import com.baidu.arview.custom.ContextConstant;
import com.baidu.arview.highbeauty.bean.DuBeautyGroupEntity;
import com.baidu.arview.highbeauty.bean.MakeupNetData;
import com.baidu.arview.utils.FileUtils;
import com.baidu.arview.utils.ResourceUtils;
import com.baidu.minivideo.arface.ArFaceSdk;
import com.baidu.minivideo.arface.DuArResConfig;
import com.baidu.minivideo.arface.bean.BeautyType;
import com.baidu.minivideo.arface.utils.ThreadPool;
import com.baiduyun.api.R;

import java.io.File;

public final class FacialMakeupPresetHelper {
    public static final boolean DEBUG = false;

    public static final String TAG = "MakeupPresetHelper";

    public static final String MAKEUP_GROUUP_EUROPE = "europe";

    public static final String MAKEUP_NAME = "makeup.zip";
    public static final String ASSET_MAKEUP_NAME = "arsource/makeup.zip";

    public static final String MAKEUP_GROUUP_LIPS = "lips";
    public static final String MAKEUP_GROUUP_CHEEKS = "cheeks";
    public static final String MAKEUP_GROUUP_HIGHLIGHT = "highlight";
    public static final String MAKEUP_GROUUP_EYEBROW = "eyebrow";
    public static final String MAKEUP_GROUUP_EYESHADOW = "eyeshadow";
    public static final String MAKEUP_GROUUP_EYELINER = "eyeliner";
    public static final String MAKEUP_GROUUP_EYELASH = "eyelash";
    public static final String MAKEUP_GROUUP_EYEBALL = "eyeball";

    public static final int DEFAULT_POSITION = 2;
    public static final int MAKEUP_DEFAULT_POSITION = 1;

    /**
     * Evaluated once at class initialisation: for a files directory F this is F/arsource/, and
     * MAKEUP_PRESET_PATH appends makeup/.
     */
    public static final String MAKEUP_UNZIP_DIR = ContextConstant.getContext().getFilesDir() + "/" + "arsource" + "/";
    public static final String MAKEUP_PRESET_PATH = MAKEUP_UNZIP_DIR + "makeup" + "/";
    private static MakeupNetData mMakeup;

    /**
     * 解压美妆等资源到内部目录
     */
    public static void unzipPresetData(boolean immediately) {
        // With immediately false the unzip runs synchronously on the calling thread; with true it
        // is queued on the io pool and this method returns before extraction finishes.
        if (!immediately) {
            FileUtils.unzipFileFromAsset(ContextConstant.getContext(), ASSET_MAKEUP_NAME, MAKEUP_PRESET_PATH, false);
        } else {
            ThreadPool.io().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtils.unzipFileFromAsset(ContextConstant.getContext(), ASSET_MAKEUP_NAME,
                        MAKEUP_PRESET_PATH, false);
                }
            });
        }
    }


    public static MakeupNetData loadData() {
        // Only a non-null parse result is cached; when there is no config or the directory is
        // empty, the field stays null and the next call tries again.
        if(mMakeup == null) {
            String dir = null;
            // getMakeupDir is consulted only after the SDK reports a resource config.
            if(ArFaceSdk.getResConfig() != null) {
                dir = DuArResConfig.getMakeupDir();
            }

            if(!TextUtils.isEmpty(dir)) {
                mMakeup =   MakeupNetData.parse(new File(dir));
            }
        }
        return mMakeup;
    }

    /**
     * 默认美妆项
     */
    public static DuBeautyGroupEntity getNoneEntity() {
        // A new entity is built on every call, with id 0, the lipsMask type and the localised none
        // label and icon.
        return new DuBeautyGroupEntity(0, ContextConstant.getContext().getResources().getString(R.string.beauty_makeup_none), ResourceUtils.getDrawableId("beauty_makeup_none"), 0, BeautyType.lipsMask, null);
    }
}

/*
 * Maps each effect type to a package folder name and turns that name into a loaded
 * MediaAEffectConfig, extracting the package from the app's assets when it is not yet on disk.
 * getFilterEffectInfoByType checks the extracted folder under effectDir first. If that folder is
 * missing, getFilterEffectInfoByZip copies "<name>.zip" out of the effects_zip assets into
 * effectDir, unzips it there, deletes the zip and loads the config from the new folder. The name
 * map is static but filled by the private constructor, so getEffectTypeByName can only find a type
 * after getInstance has run once.
 */
package com.baidu.edit.multimedia.preview.effect;

import android.text.TextUtils;

import com.baidu.arview.utils.AssetFileUtils;
import com.baidu.arview.utils.FileUtils;
import com.baidu.minivideo.effect.core.vlogedit.MediaAEffectConfig;
import com.baidu.processor.UgcFileManager;
import com.baidu.processor.VideoSdkManager;
import com.baidu.ugc.MyApplication;
import com.baidu.ugc.editvideo.magicmusic.EffectType;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogPkgManager;
import com.baidu.ugc.utils.StringUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FilterEffectInfoManager {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile FilterEffectInfoManager mManager;
    private static HashMap<EffectType, String> mEffectNameMap;
    /**
     * Extraction root for every effect: asset zips are copied here and unzipped into per-effect
     * folders beneath it.
     */
    private File effectDir = UgcFileManager.getPrivateCaptureRootChildDir(VideoSdkManager.getAppContext(), "effect");
    private static String ASSETS_EFFECT_PATH = "effects_zip";

    private FilterEffectInfoManager() {
        mEffectNameMap = new HashMap<>();
        mEffectNameMap.put(EffectType.NINE_FRAME, "multi_screen_nine");
        mEffectNameMap.put(EffectType.FOUR_FRAME, "multi_screen_four");
        mEffectNameMap.put(EffectType.SIX_FRAME, "multi_screen_six");
        mEffectNameMap.put(EffectType.THREE_FRAME, "multi_screen_three");
        mEffectNameMap.put(EffectType.WHITE_BLACK, "black_white");
        mEffectNameMap.put(EffectType.SCALE_BIG, "scale");
        mEffectNameMap.put(EffectType.SOUL_OUT, "soul_out");
        mEffectNameMap.put(EffectType.D_FAKE, "fake");
        mEffectNameMap.put(EffectType.D_SKIN_NEEDLING, "skin_needling"); //皮肤微针
        mEffectNameMap.put(EffectType.LR_MIRROR, "lr_mirror"); //左右对称
        mEffectNameMap.put(EffectType.TB_MIRROR, "tb_mirror"); //上下对称
        mEffectNameMap.put(EffectType.LR_TB_MIRROR, "lrtb_mirror"); //左右上下对称
        mEffectNameMap.put(EffectType.WAGGLE, "waggle"); // 画面晃动
        mEffectNameMap.put(EffectType.DIZZINESS, "dizziness"); // 画面眩晕
        mEffectNameMap.put(EffectType.HALLUCINATION, "hallucination"); //画面幻觉
    }

    public static FilterEffectInfoManager getInstance() {
        if (mManager == null) {
            synchronized (FilterEffectInfoManager.class) {
                if (mManager == null)
                    mManager = new FilterEffectInfoManager();
            }
        }
        return mManager;
    }

    public String getEffectDirPath() {
        return effectDir.getAbsolutePath();
    }


    public MediaAEffectConfig getFilterEffectInfo(String resourcePath) {
        return VlogPkgManager.getInstance().loadMediaAEffectConfig(resourcePath);
    }

    /**
     * Walks every mapped type so each package is extracted and parsed ahead of use; the returned
     * configs are discarded.
     */
    public void prepareAllEffectInfo() {
        for (EffectType type : mEffectNameMap.keySet()) {
            getFilterEffectInfoByType(type);
        }
    }

    /**
     * For SCALE_BIG the name is "scale": if <effectDir>/scale/ passes checkFile it is loaded
     * directly, otherwise "scale.zip" (no slash, so read from assets) is extracted into effectDir.
     */
    public MediaAEffectConfig getFilterEffectInfoByType(EffectType type) {
        String path = getUnZipPathByName(mEffectNameMap.get(type));
        if (FileUtils.checkFile(path)) {
            return getFilterEffectInfo(path);
        } else {
            return getFilterEffectInfoByZip(getZipPathByName(mEffectNameMap.get(type)), getEffectDirPath());
        }
    }

    /**
     * Reverse lookup by a linear scan over the map values; an unmatched name and a map not yet
     * built both give EffectType.NO.
     */
    public static EffectType getEffectTypeByName(String effectPackageName) {
        if (mEffectNameMap == null)
            return EffectType.NO;
        for (Map.Entry<EffectType, String> entry : mEffectNameMap.entrySet()) {
            if (entry.getValue().equals(effectPackageName))
                return entry.getKey();
        }
        return EffectType.NO;
    }

    public String getZipPathByName(String name) {
        return name + ".zip";
    }

    public String getUnZipPathByName(String name) {
        return effectDir.getAbsolutePath() + "/" + name + "/";
    }

    /**
     * Tries to load a config from unzippedPath itself first. Only when that yields none does it
     * extract the zip and load from the folder the extraction reports; it returns null if
     * extraction fails.
     */
    public MediaAEffectConfig getFilterEffectInfoByZip(String zipFilePath, String unzippedPath) {
        if (zipFilePath == null) {
            return null;
        }
        MediaAEffectConfig result = VlogPkgManager.getInstance().loadMediaAEffectConfig(unzippedPath);

        if (result == null) {
            String configPath = copyAndUnzipResourse(zipFilePath, unzippedPath);
            if (TextUtils.isEmpty(configPath)) {
                return null;
            }
            result = getFilterEffectInfo(configPath);
        }
        return result;
    }

    /**
     * A path without "/" is taken as a file name under the effects_zip assets and is copied to
     * effectDir first; any other path is unzipped where it lies. Returns the extracted folder
     * path, or null on an empty name, a failed copy or a failed unzip.
     */
    public String copyAndUnzipResourse(String resourceFilePath, String targetPath) {
        //如果传入目标是assets路径，否则为绝对路径
        String localPath = null;
        if (StringUtils.isNull(resourceFilePath)) {
            return null;
        } else if (!resourceFilePath.contains("/")) {
            localPath = copyAssets2SD(resourceFilePath);
            if (localPath == null) {
                return null;
            }
        } else {
            localPath = resourceFilePath;
        }
        return unzipFile(localPath, targetPath);
    }

    public String copyAndUnzipResourse(String resourceFilePath) {
        return copyAndUnzipResourse(resourceFilePath, "");
    }

    /**
     * The copy is stored under a lower-cased name, so "Scale.zip" lands at <effectDir>/scale.zip.
     * A failed copy yields null, and a copy that throws also has its partial file removed.
     */
    private String copyAssets2SD(String fileName) {
        InputStream inputStream = AssetFileUtils.getFileAsStream(MyApplication.getContext(),
                ASSETS_EFFECT_PATH + File.separator + fileName);
        String destFile = effectDir.getPath() + File.separator + fileName.toLowerCase();
        try {
            if (FileUtils.copyFile(inputStream, destFile, null)) {
                return destFile;
            }
        } catch (Exception e) {
            FileUtils.deleteFile(destFile);
        }
        return null;
    }

    /**
     * configPath comes from the zip's own folder and file name ("<dir>/scale.zip" gives
     * "<dir>/scale"), not from unzippedPath; the asset flow passes effectDir, which is also the
     * zip's folder.
     */
    private String unzipFile(String zipFilePath, String unzippedPath) {
        String configPath = "";
        try {
            File file = new File(zipFilePath);
            // A name without ".zip" makes lastIndexOf return -1 and substring throw, so the catch
            // runs with configPath still empty and only the zip is deleted.
            String dirName = file.getName().substring(0, file.getName().lastIndexOf(".zip"));
            configPath = file.getParent() + File.separator + dirName;

            FileUtils.unzipFile(file, TextUtils.isEmpty(unzippedPath) ? file.getParent() : unzippedPath);
            FileUtils.deleteFile(zipFilePath);
        } catch (Exception e) {
            // On failure both the zip and any partly extracted folder are removed, so the next
            // call starts again from the asset.
            FileUtils.deleteFile(zipFilePath);
            if (!TextUtils.isEmpty(configPath)) {
                File destDir = new File(configPath);
                FileUtils.deleteDir(destDir);
            }
            return null;
        }

        return configPath;
    }
}

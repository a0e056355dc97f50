/*
 * Finds template packages and loads them. A bare asset name is copied out of the "aeffect" assets
 * folder into a private capture directory, while a value containing "/" is used as a file path
 * directly. The zip is then unpacked beside itself or into a given folder, and the zip is deleted.
 * The folder that holds theme_config.json, at the top level or one level down, is passed to
 * VlogPkgManager to parse. The single shared instance is created lazily, and its effectDir is
 * resolved once in the constructor.
 */
package com.baidu.edit.multimedia.editutils;

import android.text.TextUtils;

import com.baidu.arview.utils.AssetFileUtils;
import com.baidu.arview.utils.FileUtils;
import com.baidu.processor.UgcFileManager;
import com.baidu.ugc.MyApplication;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogPkgManager;
import com.baidu.ugc.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class TemplateInfoManager {

    private static String ASSETS_EFFECT_PATH = "aeffect";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile TemplateInfoManager mManager;
    /**
     * Destination for zips copied out of assets. It is fixed for the life of the instance.
     */
    private File effectDir;

    private TemplateInfoManager() {
        effectDir = UgcFileManager.getPrivateCaptureRootChildDir(
                MyApplication.getContext(), ASSETS_EFFECT_PATH);
    }

    public static TemplateInfoManager getInstance() {
        if (mManager == null) {
            synchronized (TemplateInfoManager.class) {
                // The second check inside the lock ensures that two threads which both passed the
                // first check still create only one instance.
                if (mManager == null) {
                    mManager = new TemplateInfoManager();
                }
            }
        }
        return mManager;
    }

    public String getEffectDirPath() {
        return effectDir.getAbsolutePath();
    }

    public TemplateInfo getTemplateInfo(String packageDir) {
        if (TextUtils.isEmpty(packageDir))
            return null;
        File root = new File(packageDir);
        if (!root.exists() || !root.isDirectory())
            return null;
        // If the root has no config, its direct children are scanned and the first subdirectory
        // holding theme_config.json wins. For example, /x/abc without a config but with
        // /x/abc/theme/theme_config.json resolves to /x/abc/theme.
        if (!FileUtils.isExists(packageDir + "/theme_config.json")) {
            // 没有找到theme_config.json文件,则去下一级目录寻找
            String configDir = "";
            for (File file : root.listFiles()) {
                // 存在theme_config.json文件的文件夹
                if (file.isDirectory() && FileUtils.isExists(file.getAbsolutePath() + "/theme_config.json")) {
                    configDir = file.getAbsolutePath();
                    break;
                }
            }
            // If no child matched, configDir is still empty, and the check below returns null.
            packageDir = configDir;
        }
        if (TextUtils.isEmpty(packageDir))
            return null;
        return VlogPkgManager.getInstance().loadTemplateInfo(packageDir);
    }

    public TemplateInfo getTemplateInfoByZip(String templatePath, String unZipPath) {
        if (templatePath == null)
            return null;
        // A template already loaded under this path is returned from VlogPkgManager's cache
        // without copying or unzipping again.
        TemplateInfo info = VlogPkgManager.getInstance().getTemplateInfoByKey(templatePath);
        if (info != null)
            return info;
        String packageDir = copyAndUnzipTemplate(templatePath, unZipPath);
        if (TextUtils.isEmpty(packageDir))
            return null;
        return getTemplateInfo(packageDir);
    }

    public String copyAndUnzipTemplate(String zipName) {
        return copyAndUnzipTemplate(zipName, "");
    }

    public String copyAndUnzipTemplate(String zipName, String unzipPath) {
        if (StringUtils.isEmpty(zipName))
            return null;
        // A name without "/" is treated as an asset file name and is first copied to effectDir.
        if (!zipName.contains("/")) {
            zipName = copyAssets2SD(zipName);
            if (zipName == null)
                return null;
        }
        return unzipFile(zipName, unzipPath);
    }

    private String copyAssets2SD(String assetsName) {
        InputStream inputStream =
                AssetFileUtils.getFileAsStream(
                        MyApplication.getContext(),
                        ASSETS_EFFECT_PATH + File.separator + assetsName);

        // The copy is lowercased, so "Abc.zip" becomes effectDir/abc.zip, and the unzipped folder
        // name is derived from that lowercased name.
        String filePath = effectDir.getPath() + File.separator + assetsName.toLowerCase();
        try {
            // A false result from copyFile or an IOException both make the method return null.
            if (FileUtils.copyFile(inputStream, filePath, null)) {
                return filePath;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解压资源包
     */
    private String unzipFile(String path, String unzipPath) {

        String unzipDir = "";
        try {
            File file = new File(path);
            // The folder name is the zip name up to ".zip", e.g. /x/abc.zip gives /x/abc, or
            // <unzipPath>/abc when an unzip path is given. A name without ".zip" makes substring
            // throw, and the method returns null.
            String dirName = file.getName().substring(0, file.getName().lastIndexOf(".zip"));
            // unzipDir is computed before extraction so the catch block knows which folder to
            // remove.
            unzipDir = (TextUtils.isEmpty(unzipPath) ? file.getParent() : unzipPath) + File.separator + dirName;
            // 处理zip解压
            FileUtils.unzipFile(file, TextUtils.isEmpty(unzipPath) ? file.getParent() : unzipPath);
            // The zip is deleted after a successful unzip as well, whether it was a copied asset
            // or a path supplied by the caller.
            FileUtils.deleteFile(path);
            return unzipDir;
        } catch (Exception e) {
            // On failure the zip is removed, along with any partly extracted folder. unzipDir is
            // only non-empty if the name parsing succeeded.
            FileUtils.deleteFile(path);
            if (!TextUtils.isEmpty(unzipDir)) {
                FileUtils.deleteFileOrDir(new File(unzipDir));
            }
        }
        return null;
    }
}

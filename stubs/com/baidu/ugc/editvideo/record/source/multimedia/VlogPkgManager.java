package com.baidu.ugc.editvideo.record.source.multimedia;

import com.baidu.minivideo.effect.core.vlogedit.MediaAEffect;
import com.baidu.minivideo.effect.core.vlogedit.MediaAEffectConfig;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;
import com.baidu.ugc.editvideo.record.entity.TemplateInfo;
import com.baidu.ugc.utils.FileUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the effect engine's package loader. It reads an unzipped effect package's config.json
 * (a MediaAEffectConfig in JSON; the effect's name is the package folder's name) and a theme package's
 * theme_config.json (a MediaTrackConfig in JSON), and caches templates by their zip's name (the folder's
 * name + ".zip"), which is the key that callers look them up by.
 */
public class VlogPkgManager {
    private static final VlogPkgManager INSTANCE = new VlogPkgManager();
    private final Map<String, TemplateInfo> mTemplates = new HashMap<>();
    private final Gson mGson = new Gson();

    public static VlogPkgManager getInstance() {
        return INSTANCE;
    }

    /** The effect package in dir, or null when dir holds no config.json. */
    public MediaAEffectConfig loadMediaAEffectConfig(String dir) {
        String json = FileUtils.readText(new File(dir, "config.json"));
        if (json == null) {
            return null;
        }
        MediaAEffectConfig config = mGson.fromJson(json, MediaAEffectConfig.class);
        if (config.mediaAEffect == null) {
            config.mediaAEffect = new MediaAEffect();
        }
        config.mediaAEffect.name = new File(dir).getName();
        return config;
    }

    /** The theme package in packageDir, or null when it holds no theme_config.json. */
    public TemplateInfo loadTemplateInfo(String packageDir) {
        String json = FileUtils.readText(new File(packageDir, "theme_config.json"));
        if (json == null) {
            return null;
        }
        TemplateInfo info = new TemplateInfo();
        info.packageDir = packageDir;
        info.trackConfig = mGson.fromJson(json, MediaTrackConfig.class);
        mTemplates.put(new File(packageDir).getName() + ".zip", info);
        return info;
    }

    /** key: the package's zip, by name or by path. */
    public TemplateInfo getTemplateInfoByKey(String key) {
        return mTemplates.get(new File(key).getName());
    }
}

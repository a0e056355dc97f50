package com.baidu.ugc.editvideo.record.entity;

import com.baidu.minivideo.effect.core.vlogedit.MediaTrackConfig;

/** A theme template package: its folder and the timeline config its theme_config.json holds. */
public class TemplateInfo {
    public String packageDir;
    public MediaTrackConfig trackConfig;
}

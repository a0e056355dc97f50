/*
 * Holds an AI album's type, titles and resources as given; this stub never picks a cover.
 */
package com.baidu.feedcv.aiphoto.api;

import java.util.List;

/** Stand-in for the AI photo SDK's generated album. */
public class AiAlbumBean {
    private final String type;
    private final String title;
    private final String subTitle;
    private final List<AlbumResource> data;

    public AiAlbumBean(String type, String title, String subTitle, List<AlbumResource> data) {
        this.type = type;
        this.title = title;
        this.subTitle = subTitle;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public List<AlbumResource> getData() {
        return data;
    }

    /** The stand-in picks no cover of its own. */
    public AlbumResource getCover() {
        return null;
    }

    @Override
    public String toString() {
        return type + ":" + title + ";" + subTitle + " (" + data.size() + ")";
    }
}

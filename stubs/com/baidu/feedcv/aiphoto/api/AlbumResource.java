package com.baidu.feedcv.aiphoto.api;

/** Stand-in for the AI photo SDK's album item: one gallery file. */
public class AlbumResource {
    private final String resourcePath;

    public AlbumResource(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public String getResourcePath() {
        return resourcePath;
    }
}

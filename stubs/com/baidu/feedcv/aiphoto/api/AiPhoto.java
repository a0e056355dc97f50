package com.baidu.feedcv.aiphoto.api;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the on-device AI photo SDK's search interface. */
public interface AiPhoto {
    /** Builds an album for each entity (a JSON string with a "type") and hands each to callback. */
    void searchAlbums(List<String> entityJsons, String query, AiAlbumCallback callback);

    /** The candidate that best fits type as a cover, or null. */
    CoverSelectInfo chooseCover(ArrayList<CoverSelectInfo> infos, String type);
}

/*
 * Handles the AI photo SDK's album callbacks and turns each generated album into state on the scan
 * task reached through search.owner. An album with at least minPhotoNum resources is keyed by
 * "title;subTitle". Its key is ranked into pendingAlbums by the "index" field of the resultType
 * JSON, and it gets a photo list with the first photos marked selected and a cover. The task
 * listener is then told about it. Smaller or empty albums, and SDK failures, are sent to the SDK
 * report callback under code "2002". Every album callback ends by resetting
 * AiPhotoScanTask.lastRunTime, so each logged or reported time is measured from the previous
 * callback's end.
 */
package com.baidu.ugc.aiphoto;

import android.util.Log;

import com.baidu.feedcv.aiphoto.api.AiAlbumBean;
import com.baidu.feedcv.aiphoto.api.AiAlbumCallback;
import com.baidu.feedcv.aiphoto.api.AiPhotoException;
import com.baidu.feedcv.aiphoto.api.AlbumResource;
import com.baidu.ugc.MediaProcessorSdk;
import com.baidu.ugc.bean.LocalAlbumInfo;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 接口注入式回调
 */
class AlbumCallbackHandler implements AiAlbumCallback {

    /**
     * Gives access to the scan task (search.owner) whose shared album maps and lists this handler
     * updates.
     */
    final AlbumSearchRunnable search;

    AlbumCallbackHandler(
            AlbumSearchRunnable search
    ) {
        this.search = search;
    }

    @SuppressWarnings({"unchecked", "RV_RETURN_VALUE_IGNORED"})
    @Override
    public void onGenerateAlbum(AiAlbumBean aiAlbumBean, String resultType, boolean isFinal) {
        if (aiAlbumBean != null && aiAlbumBean.getData() != null) {

            Log.w("AiAlbum", " onGenerateAlbum result type is "
                    + resultType
                    + " aiAlbumBean param "
                    + aiAlbumBean
                    + " isfinal "
                    + isFinal
                    + " result size is "
                    + aiAlbumBean.getData().size()
                    + "  cost time is "
                    + (System.currentTimeMillis() - AiPhotoScanTask.lastRunTime));
        } else {
            Log.w("AiAlbum", " onGenerateAlbum result type is "
                    + resultType
                    + " aiAlbumBean param "
                    + aiAlbumBean
                    + " isfinal "
                    + isFinal
                    + " result is NULL   cost time is "
                    + (System.currentTimeMillis() - AiPhotoScanTask.lastRunTime));

        }
        if (aiAlbumBean != null && aiAlbumBean.getData() != null) {

            // Albums with fewer resources than minPhotoNum are not stored or shown; they only
            // produce the error report in the else branch.
            if (aiAlbumBean.getData().size() >= search.owner.minPhotoNum) {

                // This combined key is used for pendingAlbums, aiTypeIndex, albumCovers and
                // selectedPhotosByAlbum alike.
                String smartAlbumTitle = aiAlbumBean.getTitle() + ";" + aiAlbumBean.getSubTitle();
                JSONObject json = null;
                try {
                    // If resultType is not valid JSON, json stays null and the ranking step is
                    // skipped, but the photos and cover are still stored below.
                    json = new JSONObject(resultType);
                } catch (Exception e) {

                }

                // Ranking runs once per key; a key already pending keeps its place, while its
                // photo list and cover are still overwritten below.
                if (!search.owner.pendingAlbums.contains(smartAlbumTitle)) {

                    if (json != null) {
                        // pendingAlbums is rebuilt from scratch in index order rather than
                        // appended to.
                        search.owner.pendingAlbums.clear();
                        // Example: indexes {A=3, B=1} plus C with index 2 make pendingAlbums [B, C,
                        // A]. A missing "index" counts as 1.
                        search.owner.aiTypeIndex.put(smartAlbumTitle, json.optInt("index", 1));

                        List<Map.Entry<String, Integer>> entries =
                                new LinkedList<Map.Entry<String, Integer>>
                                        (search.owner.aiTypeIndex.entrySet());

                        // Sorts ascending by index; Collections.sort is stable, so equal indexes
                        // keep the order in which aiTypeIndex iterated.
                        Collections.sort(entries, new EntryValueComparator(this));

                        HashMap<String, Integer> sortedHashMap = new LinkedHashMap<String, Integer>();

                        for (Map.Entry<String, Integer> entry : entries) {
                            sortedHashMap.put(entry.getKey(), entry.getValue());
                            search.owner.pendingAlbums.add(entry.getKey());
                        }

                        if (!search.owner.pendingAlbums.contains(smartAlbumTitle)) {
                            search.owner.pendingAlbums.add(smartAlbumTitle);
                        }

                        if (!search.owner.processedTypes.contains(aiAlbumBean.getType())) {
                            search.owner.processedTypes.add(aiAlbumBean.getType());
                        }
                        // The sorted LinkedHashMap replaces the old map, so later passes and
                        // readers see keys already in index order.
                        search.owner.aiTypeIndex = sortedHashMap;
                    }
                }

                final List<AlbumResource> resourceList = aiAlbumBean.getData();
                final ArrayList<LocalAlbumInfo> aiResource = new ArrayList<>();

                int selectedIndex = 0;

                // A selectPhotoNum of 0 means "use minPhotoNum". Example: minPhotoNum 5,
                // selectPhotoNum 0 and 8 resources give totalSelectedSum 5, so photos 1 to 5 are
                // selected and 6 to 8 are not; selectPhotoNum 10 with 8 resources selects all 8.
                int preSelectSum = search.owner.selectPhotoNum == 0
                        ? search.owner.minPhotoNum : search.owner.selectPhotoNum;

                int totalSelectedSum = Math.min(resourceList.size(), preSelectSum);

                for (AlbumResource aiResItem : resourceList) {

                    LocalAlbumInfo albumInfo = new LocalAlbumInfo();
                    albumInfo.setUri(aiResItem.getResourcePath());
                    if (selectedIndex < totalSelectedSum) {
                        albumInfo.isSelected = true;
                        selectedIndex++;
                    }
                    aiResource.add(albumInfo);

                }

                // Without an SDK cover, a clone of the first photo is used, so the cover does not
                // share state with the list entry.
                if (aiAlbumBean.getCover() == null) {
                    search.owner.albumCovers.put(smartAlbumTitle, aiResource.get(0).clone());
                } else {
                    LocalAlbumInfo cover = new LocalAlbumInfo();
                    cover.setUri(aiAlbumBean.getCover().getResourcePath());
                    search.owner.albumCovers.put(smartAlbumTitle, cover);
                }

                // The listener receives the owner's pendingAlbums list object itself, together
                // with the SMART_ALBUM type.
                search.owner.selectedPhotosByAlbum.put(smartAlbumTitle, aiResource);
                if (search.owner.taskListener != null) {
                    search.owner.taskListener.onResult(true, AlbumDataManager.SMART_ALBUM,
                            search.owner.pendingAlbums);
                }
            } else {
                // Reports only when a report callback is registered; the message records the type,
                // the album size, the elapsed time and isFinal as "preview".
                if (MediaProcessorSdk.getInstance().getUgcSdkReportCallback() != null) {
                    List<Map.Entry<String, String>> abstractMapList = new ArrayList<>();
                    abstractMapList.add(new AbstractMap.SimpleEntry<>("message",
                            "type" + " = " + resultType
                                    + ", " + "len = " + String.valueOf(aiAlbumBean.getData().size())
                                    + ", " + "time = " + (System.currentTimeMillis() - AiPhotoScanTask.lastRunTime)
                                    + ", " + "preview = " + String.valueOf(isFinal)));
                    MediaProcessorSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport
                            ("perf_photomoment_error",
                                    "2002",
                                    "",
                                    "",
                                    null,
                                    "",
                                    "",
                                    "",
                                    abstractMapList);
                }

            }
        } else {
            // Same report for a null bean or null data, with the length written as "null".
            if (MediaProcessorSdk.getInstance().getUgcSdkReportCallback() != null) {
                List<Map.Entry<String, String>> abstractMapList = new ArrayList<>();
                abstractMapList.add(new AbstractMap.SimpleEntry<>("message",
                        "type" + " = " + resultType
                                + ", " + "len = " + "null"
                                + ", " + "time = " + (System.currentTimeMillis() - AiPhotoScanTask.lastRunTime)
                                + ", " + "preview = " + String.valueOf(isFinal)));
                MediaProcessorSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport
                        ("perf_photomoment_error",
                                "2002",
                                "",
                                "",
                                null,
                                "",
                                "",
                                "",
                                abstractMapList);
            }


        }
        // Reset after every album callback, including the reporting branches.
        AiPhotoScanTask.lastRunTime = System.currentTimeMillis();
    }

    @Override
    public void onFail(String type, AiPhotoException e) {
        // Failures only log and report e.toString(); no shared album state is changed.
        Log.w("AiAlbum", " onFail aiphotoexception is type" + type + " " + e.toString());
        e.printStackTrace();

        if (MediaProcessorSdk.getInstance().getUgcSdkReportCallback() != null) {

            List<Map.Entry<String, String>> abstractMapList = new ArrayList<>();
            abstractMapList.add(new AbstractMap.SimpleEntry<>("message", e.toString()));
            MediaProcessorSdk.getInstance().getUgcSdkReportCallback().doOtherKeyReport("perf_photomoment_error",
                    "2002",
                    "",
                    "",
                    null,
                    "",
                    "",
                    "",
                    abstractMapList);

        }
    }
}

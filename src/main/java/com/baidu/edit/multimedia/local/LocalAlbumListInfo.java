/*
 * Stores a keyed list of album picks as JSON through Gson, reads it back, and turns the selected
 * entries into MultiMediaData clips for editing. parseDataSource chains parse with
 * generateMultiMediaDataList. The conversion writes defaults back into the LocalAlbumInfo objects
 * (photo start, end and duration, and the uuid), so the caller's list is changed.
 * deleteNotExistData prunes entries whose files have disappeared.
 */
package com.baidu.edit.multimedia.local;

import android.text.TextUtils;

import com.baidu.arview.utils.FileUtils;
import com.baidu.edit.multimedia.localfile.PhotoDisplayTimeGuideEntity;
import com.baidu.ugc.bean.LocalAlbumInfo;
import com.baidu.ugc.bean.LocalEntity;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MultiDataSourceUtil;
import com.baidu.ugc.utils.ListUtils;
import com.baidu.ugc.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class LocalAlbumListInfo extends LocalEntity {

    private static final long serialVersionUID = 2382809702907983985L;
    /**
     * Stays true unless toJSON finds an entry with mediaType 1. It is serialized too, so parse
     * restores it.
     */
    public boolean isAllPhoto = true;
    public String key;
    public List<LocalAlbumInfo> localAlbumList;

    public static LocalAlbumListInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        LocalAlbumListInfo listInfo = null;
        try {
            // Malformed JSON is caught and gives null, just as empty input does.
            listInfo = new Gson().fromJson(json, LocalAlbumListInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listInfo;
    }

    public static String toJSON(String key, List<LocalAlbumInfo> localAlbumList) {
        if (localAlbumList == null || TextUtils.isEmpty(key)) {
            return null;
        }

        String json = null;
        try {
            LocalAlbumListInfo info = new LocalAlbumListInfo();
            info.key = key;
            info.localAlbumList = localAlbumList;
            // The loop stops at the first video, since one video is enough to clear isAllPhoto.
            for (LocalAlbumInfo albumInfo : localAlbumList) {
                // 1 表示视频
                if (albumInfo.mediaType == 1) {
                    info.isAllPhoto = false;
                    break;
                }
            }
            json = new Gson().toJson(info);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 直接返回选中的MultiMediaData
     */
    public static ArrayList<MultiMediaData> parseDataSource(String json) {
        ArrayList<MultiMediaData> dataSourceList = null;
        LocalAlbumListInfo listInfo = parse(json);
        if (listInfo != null && !ListUtils.isEmpty(listInfo.localAlbumList)) {
            dataSourceList = generateMultiMediaDataList(listInfo.localAlbumList);
        }

        return dataSourceList;
    }

    /**
     * LocalAlbumInfo转换成MultiMediaData
     */
    public static ArrayList<MultiMediaData> generateMultiMediaDataList(
            List<LocalAlbumInfo> infoList) {
        if (ListUtils.isEmpty(infoList)) {
            return null;
        }

        // Counts every selected non-null entry, videos included. The count sets the default photo
        // display time.
        int selectedCount = getSelectedImageSize(infoList);
        ArrayList<MultiMediaData> dataList = new ArrayList<>();
        for (LocalAlbumInfo info : infoList) {
            if (info != null && info.isSelected) {
                MultiMediaData data = new MultiMediaData();

                // data.path is only set when the file exists. The next check skips any entry whose
                // path it still treats as null.
                if (!StringUtils.isNull(info.path) && FileUtils.isExistFile(info.path)) {
                    data.path = info.path;
                }

                if (!StringUtils.isNull(data.path)) {
                    // 0 表示图片, 其余按视频处理
                    if (info.mediaType == 0) {
                        data.type = MultiMediaData.TYPE_IMAGE;
                        data.angle = (int) info.angle;
                        // 图片时间
                        if (info.endTime > 0) {
                            data.start = info.startTime;
                            data.end = info.endTime;
                        } else {
                            data.start = 0;
                            info.startTime = 0;
                            data.end = new PhotoDisplayTimeGuideEntity().getPhotoDisplayTime(selectedCount);
                            info.endTime = data.end;
                            info.duration = data.end;
                        }

                        data.mSpeed = info.getCurrentSpeed();

                    } else {
                        // start is reset to 0 before initVideoByPath fills originalDuration, and
                        // stored trims are applied only when they are in range. For example, with
                        // originalDuration 10000, startTime 2000 and endTime 12000, the clip gets
                        // start 2000 and end 10000.
                        data.start = 0;
                        data.type = MultiMediaData.TYPE_VIDEO;
                        data.angle = (int) info.angle;
                        MultiDataSourceUtil.initVideoByPath(data);

                        if (info.startTime >= 0 && info.startTime < data.originalDuration) {
                            data.start = info.startTime;
                        }

                        data.end = data.originalDuration;
                        if (info.endTime > info.startTime && info.endTime <= data.originalDuration) {
                            data.end = info.endTime;
                        }

                        data.mSpeed = info.getCurrentSpeed();
                    }

                    // The uuid is reused or generated and then stored back into info, so the same
                    // pick keeps the same clip id across calls.
                    if (TextUtils.isEmpty(info.uuid)) {
                        data.uuid = UUID.randomUUID().toString();
                        info.uuid = data.uuid;
                    } else {
                        data.uuid = info.uuid;
                    }
                    dataList.add(data);
                }
            }
        }

        return dataList;
    }

    /**
     * Sets end relative to start: start 500 with time 3000 gives end 3500. A null data is returned
     * unchanged.
     */
    public static MultiMediaData setMeidaDataTime(MultiMediaData data, long time) {
        if (data != null) {
            data.end = data.start + time;
        }

        return data;
    }

    /**
     * Counts all selected non-null entries whatever their mediaType, and returns 0 for a null or
     * empty list.
     */
    public static int getSelectedImageSize(List<LocalAlbumInfo> infoList) {
        int count = 0;
        if (ListUtils.isEmpty(infoList)) {
            return count;
        }

        for (LocalAlbumInfo info : infoList) {
            if (info != null && info.isSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * 将不存在的资料剔除
     *
     * @return true 被剔除的资料中有存在已选中资料
     */
    public static boolean deleteNotExistData(List<LocalAlbumInfo> infoList) {
        if (ListUtils.isEmpty(infoList)) {
            return false;
        }

        // Becomes true only if a removed entry was selected.
        boolean isShouldReadyForCreateVideo = false;
        Iterator<LocalAlbumInfo> iterator = infoList.iterator();
        while (iterator.hasNext()) {
            LocalAlbumInfo info = iterator.next();
            // Null entries and entries whose path does not exist are removed with iterator.remove,
            // so the list must support removal through its iterator.
            if (info == null || !FileUtils.isExists(info.path)) {
                if (info != null && info.isSelected) {
                    // 被干掉的里面有选中的资料
                    isShouldReadyForCreateVideo = true;
                }

                iterator.remove();
            }
        }

        return isShouldReadyForCreateVideo;
    }
}

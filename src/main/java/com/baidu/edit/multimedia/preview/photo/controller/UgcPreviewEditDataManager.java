/*
 * Wraps a VlogEditManager's input media list in a stash/commit/rollback cycle. stash copies the
 * current list. merge maps an edited list onto objects that already exist, matched by uuid. commit
 * releases resources the final list no longer uses. stashPop releases what was added since the
 * stash and restores the stashed list. setVlogEditManager must be called first, and stash must run
 * before commit or stashPop.
 */
package com.baidu.edit.multimedia.preview.photo.controller;

import android.text.TextUtils;

import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.record.source.multimedia.IVLogLifeProtocol;
import com.baidu.ugc.editvideo.record.source.multimedia.VlogEditManager;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MultiDataSourceUtil;
import com.baidu.ugc.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UgcPreviewEditDataManager implements IVLogLifeProtocol {

    private VlogEditManager mDataSource;
    /**
     * A new list holding the same objects as the manager at stash time, not copies.
     */
    private List<MultiMediaData> mStashMediaDataList = new ArrayList<>();
    /**
     * Items first seen by merge, keyed by uuid, so later merges reuse them and commit or stashPop
     * can release them.
     */
    private Map<String, MultiMediaData> mNewDataMapAfterStash = new HashMap<>();

    public void setVlogEditManager(VlogEditManager dataSource) {
        mDataSource = dataSource;
    }

    public void onResume() {
    }

    /**
     * Frees the resources of every stashed and newly added item; the collections themselves are
     * not cleared here.
     */
    public void onPause() {
        release();
    }

    public void onDestroy() {
        release();
    }

    public void stash() {
        if (mDataSource == null) {
            return;
        }

        // Any earlier stash and new-item map are dropped before the new copy is taken.
        mStashMediaDataList.clear();
        mNewDataMapAfterStash.clear();
        mStashMediaDataList.addAll(mDataSource.getInputMultiMediaData());
    }

    /**
     * No null check on mDataSource, so it must already be set. An empty input or an empty current
     * list returns an empty list, and items with an empty path are dropped. Each uuid is searched
     * in the current list, then the stash, then the new-item map. For example, an item "u1" with
     * start 0 and end 3000 that matches a current object has those times copied onto that object,
     * which then goes into the result.
     */
    public List<MultiMediaData> merge(List<MultiMediaData> newMediaDataList) {
        List<MultiMediaData> resultList = new ArrayList<>();

        if (ListUtils.isEmpty(newMediaDataList)) {
            return resultList;
        }
        if (ListUtils.isEmpty(mDataSource.getInputMultiMediaData())) {
            return resultList;
        }
        int size = newMediaDataList.size();
        for (int index = 0; index < size; index++) {
            MultiMediaData newData = ListUtils.getItem(newMediaDataList, index);
            if (newData != null && !TextUtils.isEmpty(newData.path)) {
                // 在原有列表/暂存列表/新数据中查找
                MultiMediaData existData = MultiDataSourceUtil
                        .findDataByUuid(mDataSource.getInputMultiMediaData(), newData.uuid);
                if (existData == null) {
                    existData = MultiDataSourceUtil.findDataByUuid(mStashMediaDataList,
                            newData.uuid);
                }
                if (existData == null) {
                    existData = mNewDataMapAfterStash.get(newData.uuid);
                }

                if (existData != null) {// 直接用原始数据，处理后可能已有数据类型的变化
                    existData.start = newData.start;
                    existData.end = newData.end;
                    resultList.add(existData);
                } else {
                    // 暂存以防被release
                    mNewDataMapAfterStash.put(newData.uuid, newData);
                    // 添加新数据
                    resultList.add(newData);
                }

            }
        }

        return resultList;
    }

    /**
     * Stashed items missing from the final list are released first, then new items missing from
     * it; both collections are emptied afterwards.
     */
    public void commit() {
        if (mDataSource == null) {
            return;
        }
        // 释放暂存列表中不存在于当前媒体列表中的资源
        releaseOnCommitOrStashPop(mDataSource.getInputMultiMediaData(), mStashMediaDataList);
        // 释放当前媒体列表中已不存在的新添加的数据
        releaseNewDataMapAfterStashOnCommit();
        mStashMediaDataList.clear();
        mNewDataMapAfterStash.clear();
    }

    // 以暂存列表中的数据为准，还原
    public void stashPop() {
        if (mDataSource == null) {
            return;
        }

        // 释放当前媒体列表中不存在于暂存列表中的资源
        releaseOnCommitOrStashPop(mStashMediaDataList, mDataSource.getInputMultiMediaData());
        // 释放
        releaseNewDataMapAfterStashOnStashPop();
        // 数据回退到进入设置时的状态
        mDataSource.setMultiMediaData(merge(mStashMediaDataList));
        mStashMediaDataList.clear();
        mNewDataMapAfterStash.clear();
    }

    // stashPop方法里面调用的
    private void releaseNewDataMapAfterStashOnStashPop() {
        if (!ListUtils.isEmpty(mNewDataMapAfterStash)) {
            Set<Map.Entry<String, MultiMediaData>> set = mNewDataMapAfterStash.entrySet();
            for (Iterator<Map.Entry<String, MultiMediaData>> it = set.iterator(); it.hasNext();) {
                Map.Entry<String, MultiMediaData> entry = it.next();
                MultiMediaData multiMediaData = entry.getValue();
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && multiMediaData != null) {
                    multiMediaData.releaseResource();
                }
            }
        }
    }

    // 在commit方法里面调用
    private void releaseNewDataMapAfterStashOnCommit() {
        // 新增的数据若已不在当前媒体列表中，就释放并移除
        if (!ListUtils.isEmpty(mNewDataMapAfterStash)) {
            Set<Map.Entry<String, MultiMediaData>> set = mNewDataMapAfterStash.entrySet();
            // Removing through the iterator keeps the loop valid. Entries still in the current
            // list stay until commit clears the map.
            for (Iterator<Map.Entry<String, MultiMediaData>> it = set.iterator(); it.hasNext();) {
                Map.Entry<String, MultiMediaData> entry = it.next();
                MultiMediaData multiMediaData = entry.getValue();
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && multiMediaData != null
                        && MultiDataSourceUtil
                                .findDataByUuid(mDataSource.getInputMultiMediaData(),
                                        entry.getKey()) == null) {
                    multiMediaData.releaseResource();
                    it.remove();
                }
            }
        }
    }

    // 释放comDataList中不存在于srcDataList的数据
    private void releaseOnCommitOrStashPop(List<MultiMediaData> srcDataList,
            List<MultiMediaData> comDataList) {
        if (!ListUtils.isEmpty(comDataList)) {
            for (MultiMediaData data : comDataList) {
                if (data != null && !TextUtils.isEmpty(data.path)) {
                    if (MultiDataSourceUtil.findDataByUuid(srcDataList, data.uuid) == null) {
                        data.releaseResource();
                    }
                }
            }
        }
    }

    /**
     * Releases every stashed item and every new item, whether or not the manager still uses it.
     */
    private void release() {
        if (!ListUtils.isEmpty(mStashMediaDataList)) {
            for (MultiMediaData data : mStashMediaDataList) {
                if (data != null) {
                    data.releaseResource();
                }
            }
        }
        if (!ListUtils.isEmpty(mNewDataMapAfterStash)) {
            for (MultiMediaData data : mNewDataMapAfterStash.values()) {
                if (data != null) {
                    data.releaseResource();
                }
            }
        }
    }

}

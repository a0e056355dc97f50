package com.baidu.edit.multimedia.publish;

import com.baidu.ugc.utils.BdLog;
import com.baidubce.services.bos.BosClient;

import java.io.File;

/** Uploads one file with a BOS client as an object of a bucket; it can be called again to retry. */
public class FileUploadSession {
    private final BosClient mBosClient;

    public FileUploadSession(BosClient bosClient) {
        mBosClient = bosClient;
    }

    /** True when the file is stored under bucket/key. */
    public boolean upload(File file, String bucket, String key) {
        try {
            mBosClient.putObject(bucket, key, file);
            return true;
        } catch (Exception e) {
            BdLog.e(e);
            return false;
        }
    }
}

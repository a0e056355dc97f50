package com.baidu.processor.publish.model;

import com.baidu.processor.util.JsonUtil;

/** Upload credentials and target: access key, secret key, bucket and object key. */
public class STSInfo {

    public String ak;
    public String sk;
    public String bucket;
    public String boskey;

    /**
     * The upload parameters of the subtitle service ({"result":{"ak","sk","bucket","keyPrefix"}}),
     * with the object key keyPrefix + fileName; null when a value is missing.
     */
    public static STSInfo parseSubtitleResponse(String json, String fileName) {
        JsonUtil util = JsonUtil.getInstance();
        STSInfo info = new STSInfo();
        info.ak = util.fromJson(json, "result/ak", String.class);
        info.sk = util.fromJson(json, "result/sk", String.class);
        info.bucket = util.fromJson(json, "result/bucket", String.class);
        String keyPrefix = util.fromJson(json, "result/keyPrefix", String.class);
        if (info.ak == null || info.sk == null || info.bucket == null || keyPrefix == null) {
            return null;
        }
        info.boskey = keyPrefix + fileName;
        return info;
    }
}

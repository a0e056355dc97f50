/*
 * Builds upload credentials either from a server reply under "result" or from fixed defaults.
 */
package com.baidu.processor.publish.model;

import com.baidu.processor.util.JsonUtil;

import java.util.UUID;

/** Upload credentials and target: access key pair, bucket, object key and the server's video id. */
public class STSInfo {
    public String ak;
    public String sk;
    public String bucket;
    public String boskey;
    public String videoId;

    public static STSInfo parseSubtitleResponse(String json, String fileName) {
        JsonUtil util = JsonUtil.getInstance();
        STSInfo info = new STSInfo();
        info.ak = util.fromJson(json, "result/ak", String.class);
        info.sk = util.fromJson(json, "result/sk", String.class);
        info.bucket = util.fromJson(json, "result/bucket", String.class);
        String keyPrefix = util.fromJson(json, "result/keyPrefix", String.class);
        // Any of the four keys missing gives null, not a partial object.
        if (info.ak == null || info.sk == null || info.bucket == null || keyPrefix == null) {
            return null;
        }
        // With keyPrefix "video/" and fileName "a.mp4" the key is "video/a.mp4". videoId is not
        // read here and stays null.
        info.boskey = keyPrefix + fileName;
        return info;
    }

    public static STSInfo buildDefaultInfo() {
        STSInfo info = new STSInfo();
        info.ak = "ugc-default-ak";
        info.sk = "ugc-default-sk";
        info.bucket = "ugc-video";
        // A random UUID keeps each default key distinct.
        info.boskey = "video/" + UUID.randomUUID() + ".mp4";
        info.videoId = "0";
        return info;
    }
}

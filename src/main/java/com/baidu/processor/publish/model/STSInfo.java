package com.baidu.processor.publish.model;

/** Upload credentials and target: access key pair, bucket, object key and the server's video id. */
public class STSInfo {
    public String ak;
    public String sk;
    public String bucket;
    public String boskey;
    public String videoId;

    /** The fixed default set, used when no upload parameters were fetched. */
    public static STSInfo buildDefaultInfo() {
        STSInfo info = new STSInfo();
        info.ak = "ugc-default-ak";
        info.sk = "ugc-default-sk";
        info.bucket = "ugc-video";
        info.boskey = "video/publish.mp4";
        info.videoId = "0";
        return info;
    }
}

/*
 * Uploads a local file to the bucket and object key carried by an STSInfo, through one BosClient
 * built in the constructor. The constructor builds that client from the STSInfo ak and sk values,
 * a fixed endpoint, a retry policy and a socket timeout. innerUpload then runs a FileUploadSession
 * on that client and tries the same upload once more if the first attempt returns false.
 */
package com.baidu.edit.multimedia.publish;

import com.baidu.processor.publish.model.STSInfo;
import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.http.DefaultRetryPolicy;
import com.baidubce.services.bos.BosClient;
import com.baidubce.services.bos.BosClientConfiguration;
import com.baidubce.util.BLog;

import java.io.File;

public class ResourceUtil {

    private static final String BOS_ENDPOINT = "bj.bcebos.com";

    private static final int RETRY_MAX = 2; // 1(原始请求)+2=3
    private static final int RETRY_DELAY = 3000; // 重试间隔时间,单位为毫秒
    public final static int DEFAULT_SOCKET_TIMEOUT_IN_MILLIS = 60 * 1000; // Socket超时时间,单位为毫秒

    private STSInfo mStsInfo;

    private BosClient bosClient;

    public ResourceUtil(STSInfo stsInfo) {
        mStsInfo = stsInfo;
        BLog.enableLog();
        DefaultBceCredentials credentials = new DefaultBceCredentials(stsInfo.ak, stsInfo.sk);
        BosClientConfiguration configuration = new BosClientConfiguration();
        configuration.setCredentials(credentials);
        configuration.setEndpoint(BOS_ENDPOINT);
        // Request-level retries are handled inside the client, separately from the one extra
        // attempt made in innerUpload.
        configuration.setRetryPolicy(new DefaultRetryPolicy(RETRY_MAX, RETRY_DELAY));
        configuration.withSocketTimeoutInMillis(DEFAULT_SOCKET_TIMEOUT_IN_MILLIS);
        bosClient = new BosClient(configuration);
    }

    public boolean innerUpload(File uploadFile) {
        FileUploadSession session = new FileUploadSession(bosClient);
        boolean uploaded = session.upload(uploadFile, mStsInfo.bucket, mStsInfo.boskey);
        if (!uploaded) {
            // The retry reuses the same session, bucket and key, and its result is returned as is.
            uploaded = session.upload(uploadFile, mStsInfo.bucket, mStsInfo.boskey);
        }
        return uploaded;
    }
}

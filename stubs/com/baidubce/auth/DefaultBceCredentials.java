package com.baidubce.auth;

/** Stand-in for the cloud-storage SDK's access-key pair. */
public class DefaultBceCredentials {
    private final String mAccessKeyId;
    private final String mSecretKey;

    public DefaultBceCredentials(String accessKeyId, String secretKey) {
        mAccessKeyId = accessKeyId;
        mSecretKey = secretKey;
    }
}

package com.baidubce.auth;

/** Stand-in for the cloud-storage SDK's access-key pair; the local store needs no key. */
public class DefaultBceCredentials {

    public DefaultBceCredentials(String accessKeyId, String secretKey) {
    }
}

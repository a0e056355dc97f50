package com.baidubce.http;

/** Stand-in for the cloud-storage SDK's retry settings; the local store does not retry. */
public class DefaultRetryPolicy {

    public DefaultRetryPolicy(int maxErrorRetry, long maxDelayInMillis) {
    }
}

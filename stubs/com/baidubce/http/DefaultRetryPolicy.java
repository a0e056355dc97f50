package com.baidubce.http;

/** Stand-in for the cloud-storage SDK's retry settings: how often and how long apart a failed request is retried. */
public class DefaultRetryPolicy {
    private final int mMaxErrorRetry;
    private final long mMaxDelayInMillis;

    public DefaultRetryPolicy(int maxErrorRetry, long maxDelayInMillis) {
        mMaxErrorRetry = maxErrorRetry;
        mMaxDelayInMillis = maxDelayInMillis;
    }
}

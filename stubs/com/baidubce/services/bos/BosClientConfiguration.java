package com.baidubce.services.bos;

import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.http.DefaultRetryPolicy;

/** Stand-in for the cloud-storage client's settings: credentials, endpoint, retry policy and socket timeout. */
public class BosClientConfiguration {
    private DefaultBceCredentials mCredentials;
    private String mEndpoint;
    private DefaultRetryPolicy mRetryPolicy;
    private int mSocketTimeoutInMillis;

    public void setCredentials(DefaultBceCredentials credentials) {
        mCredentials = credentials;
    }

    public void setEndpoint(String endpoint) {
        mEndpoint = endpoint;
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    public BosClientConfiguration withSocketTimeoutInMillis(int socketTimeoutInMillis) {
        mSocketTimeoutInMillis = socketTimeoutInMillis;
        return this;
    }
}

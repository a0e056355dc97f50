package com.baidubce.services.bos;

import com.baidubce.auth.DefaultBceCredentials;
import com.baidubce.http.DefaultRetryPolicy;

/** Stand-in for the cloud-storage client's settings; the local store uses none of them. */
public class BosClientConfiguration {

    public void setCredentials(DefaultBceCredentials credentials) {
    }

    public void setEndpoint(String endpoint) {
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
    }

    public BosClientConfiguration withSocketTimeoutInMillis(int socketTimeoutInMillis) {
        return this;
    }
}

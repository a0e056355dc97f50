package com.baidu.license.subtitle;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud speech-to-subtitle service. It has no recogniser; it answers each call
 * asynchronously on the main thread, in the forms the callers parse:
 * <ul>
 * <li>requestUploadParams: {"result":{"keyPrefix":"subtitle/&lt;n&gt;/","ak","sk","bucket":"subtitle"}}
 * (the upload target for the audio; ak and sk are "local").</li>
 * <li>requestStartResolveSubtitle(bucket, key): {"result":{"jobId":"job-&lt;n&gt;"}}; an empty
 * bucket or key fails with onFail(-1, msg).</li>
 * <li>requestSubtitleResult(jobId): first {"success":true,"result":{"job_status":"RUNNING"}}, then
 * SUCCESS with "feature_res" = {"spr_rlt":["语音识别"],"spt_end":[[0,2000]],"trans_rlt":["Speech"]}:
 * one two-second subtitle at the start. An unknown job id gives "FAILED".</li>
 * </ul>
 */
public class BDSubtitleHelper {

    private static final Map<String, Integer> JOB_POLLS = new HashMap<>();
    private static int sCounter;

    private final IBDSubtitleCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BDSubtitleHelper(IBDSubtitleCallback callback) {
        mCallback = callback;
    }

    public void requestUploadParams() {
        final String json = "{\"result\":{\"keyPrefix\":\"subtitle/" + (++sCounter) + "/\",\"ak\":\"local\","
                + "\"sk\":\"local\",\"bucket\":\"subtitle\"}}";
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.getUploadParams(json);
            }
        });
    }

    public void requestStartResolveSubtitle(String bucket, String bosKey) {
        if (TextUtils.isEmpty(bucket) || TextUtils.isEmpty(bosKey)) {
            fail("no audio object to resolve");
            return;
        }
        final String jobId = "job-" + (++sCounter);
        JOB_POLLS.put(jobId, 0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.getResolveJobResult("{\"result\":{\"jobId\":\"" + jobId + "\"}}");
            }
        });
    }

    public void requestSubtitleResult(String jobId) {
        final JSONObject reply = new JSONObject();
        try {
            JSONObject result = new JSONObject();
            Integer polls = jobId == null ? null : JOB_POLLS.get(jobId);
            if (polls == null) {
                result.put("job_status", "FAILED");
            } else if (polls == 0) {
                JOB_POLLS.put(jobId, 1);
                result.put("job_status", "RUNNING");
            } else {
                JOB_POLLS.remove(jobId);
                JSONObject feature = new JSONObject();
                feature.put("spr_rlt", new JSONArray().put("语音识别"));
                feature.put("spt_end", new JSONArray().put(new JSONArray().put(0).put(2000)));
                feature.put("trans_rlt", new JSONArray().put("Speech"));
                result.put("job_status", "SUCCESS");
                result.put("feature_res", feature.toString());
            }
            reply.put("success", true);
            reply.put("result", result);
        } catch (Exception e) {
            fail(e.getMessage());
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.getSubtitleResult(reply.toString());
            }
        });
    }

    private void fail(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onFail(-1, msg);
            }
        });
    }
}

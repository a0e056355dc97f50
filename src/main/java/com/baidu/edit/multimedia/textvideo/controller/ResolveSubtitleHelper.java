/*
 * Turns a video or audio file into timed subtitle lines through the subtitle SDK, running one step
 * after another through callbacks. A video first has its audio track extracted to .aac on an IO
 * thread. The audio is read and hashed, and then a BDSubtitleHelper is created with this object as
 * its callback to request upload credentials. getUploadParams uploads the audio, a successful
 * upload starts a resolve job, and getResolveJobResult takes the job ID and asks for the result.
 * getSubtitleResult polls every two seconds while the job is pending or running, for up to ten
 * minutes, then builds SubTitleUnit objects for onSuccess. All steps share the fields set along
 * the way and stop at the isCancelRequest checks.
 */
package com.baidu.edit.multimedia.textvideo.controller;

import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.baidu.edit.multimedia.preview.subtitle.base.BaseChangeView;
import com.baidu.license.download.utils.LogUtils;
import com.baidu.license.subtitle.BDSubtitleHelper;
import com.baidu.license.subtitle.IBDSubtitleCallback;
import com.baidu.minivideo.arface.utils.ThreadPool;
import com.baidu.processor.publish.model.STSInfo;
import com.baidu.processor.util.JsonUtil;
import com.baidu.ugc.editvideo.subtitle.SubTitleUnit;
import com.baidu.ugc.utils.FileUtils;
import com.baidu.ugc.utils.Md5;
import com.baidu.ugc.utils.ResourceReader;
import com.baidu.ugc.utils.SafeHandler;
import com.baidu.ugc.utils.VideoUtils;
import com.baiduyun.api.R;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析字幕工具类
 * 并非独立Controller
 */
public class ResolveSubtitleHelper implements IBDSubtitleCallback {

    private static final String TAG = "subtitle_uploadvideo";

    private static final String USER_INFO = "userInfo";

    private String mOriginPath;
    private String mAudioPath;

    /**
     * Milliseconds spent polling so far, counted in LOOP_STEP_TIME steps.
     */
    private int mLoopTime;

    //超时请求时间控制
    public static final int MAX_POLL_TIME = 10 * 60 * 1000;
    /**
     * With these values the runnable sends at most 300 polls: the 301st step makes mLoopTime
     * 602000, which exceeds 600000, and polling stops with an error.
     */
    public static final int LOOP_STEP_TIME = 2 * 1000;

    /**
     * Created with the no-argument constructor, so it is bound to the constructing thread's
     * Looper, and poll requests are posted there.
     */
    private Handler mHandler;
    private LoopRequesRunnable loopRequestRunnable;

    private String mAudioMd5;
    private String mJobId;

    private JsonObject jsonObject = null;
    private STSInfo stsInfo = null;
    private String keyPrefix;
    private BDSubtitleHelper bdSubtitleHelper;

    /**
     * Set by cancel and cleared by each start method; while set, onError and onFail stay silent
     * and the request steps stop early, so no failure reaches the callback after onCancel.
     */
    private boolean isCancelRequest;

    private Map<String, String> mAudioMap = new HashMap<>();
    private UploadFileHelper mUploadFileHelper;
    private SubtitleResolveCallBack mSubtitleResolveCallback;
    private UgcSubtitleEditController.SubtitleEditControllerListener mSubtitleEditControllerListener;

    public ResolveSubtitleHelper(SubtitleResolveCallBack callBack){
        this.mSubtitleResolveCallback = callBack;
        mHandler = new Handler();
        loopRequestRunnable = new LoopRequesRunnable();
    }

    /**
     * Extracts the audio on an IO thread, then posts startResolveFromAudio through SafeHandler so
     * the rest of the chain runs off the IO thread.
     */
    public void startResolveFromVideo(final String videoPath){
        isCancelRequest = false;
        mOriginPath = videoPath;
        if(!FileUtils.checkFile(videoPath)){
            onError("startExtractFromVideo videoPath not exist. path: " + videoPath);
            return;
        }
        ThreadPool.io().execute(new Runnable() {
            public void run() {
                // The audio path is the video path with its extension removed and .aac appended,
                // next to the video.
                final String audioPath = FileUtils.removeExtention(videoPath) + ".aac";
                // The result of the extraction is not checked here; if no file appears, the
                // checkFile in startResolveFromAudio reports the error.
                VideoUtils.getAudioFromVideo(videoPath, audioPath);
                SafeHandler.getInst().post(new Runnable() {
                    public void run() {
                        startResolveFromAudio(audioPath);
                    }
                });
            }
        });
    }

    /**
     * Can also be called directly with an existing audio file, which skips extraction.
     */
    public void startResolveFromAudio(String audioPath){
        isCancelRequest = false;
        if(!FileUtils.checkFile(audioPath)){
            onError("ExtractTextFromAudio error. audio path:" + audioPath);
            return;
        }
        mAudioPath = audioPath;
        //获取音频md5值
        getFileMd5(audioPath);
    }

    /**
     * Reads the whole file into memory, Base64-encodes it, URI-encodes that text and hashes it
     * into mAudioMd5. Only after that, on SafeHandler, is a fresh BDSubtitleHelper created and
     * asked for upload params, which starts the SDK callbacks.
     */
    private void getFileMd5(final String audioPath) {
        ThreadPool.io().execute(new Runnable() {
            public void run() {
                File audioFile = new File(audioPath);
                try {
                    FileInputStream fileInputStream = new FileInputStream(audioFile);
                    byte[] audioBytes = new byte[(int) audioFile.length()];
                    fileInputStream.read(audioBytes);
                    fileInputStream.close();

                    String base64Str = Uri.encode(Base64.encodeToString(audioBytes, Base64.DEFAULT));
                    mAudioMd5 = Md5.toMd5(base64Str);

                    SafeHandler.getInst().post(new Runnable() {
                        public void run() {
                            bdSubtitleHelper = new BDSubtitleHelper(ResolveSubtitleHelper.this);
                            //获取上传签名
                            bdSubtitleHelper.requestUploadParams();
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                    // Read failures are posted back, so onError runs on the same side as the other
                    // steps.
                    SafeHandler.getInst().post(new Runnable() {
                        public void run() {
                            onError("ExtractTextFromAudio error. audio path:" + audioPath);
                        }
                    });
                }
            }
        });
    }

    //获取上传签名结果
    @Override
    public void getUploadParams(String json) {
        // STS credentials are parsed using the audio file name, and keyPrefix is stored. A null
        // stsInfo is only logged and is still handed to the upload.
        stsInfo = STSInfo.parseSubtitleResponse(json, new File(mAudioPath).getName());
        keyPrefix = JsonUtil.getInstance().fromJson(json, "result/keyPrefix", String.class);
        if (stsInfo == null) {
            LogUtils.e("cccc-VideoUpload", "视频上传准备工作失败");
        }

        requestUploadAudio(mAudioPath, stsInfo);
    }

    //获取解析音频任务ID
    @Override
    public void getResolveJobResult(String json) {
        try {
            // Resetting the counter gives each new job a fresh ten-minute polling window.
            mLoopTime = 0;
            mJobId = JsonUtil.getInstance().fromJson(json, "result/jobId", String.class);
            //根据jobID申请地址
            requestSubtitleResult(mJobId);

        } catch (Exception e) {
            e.printStackTrace();
            onError("解析字幕失败");
        }
    }

    //获取字幕解析结构
    @Override
    public void getSubtitleResult(String json) {
        // Responses that arrive after cancel are dropped, so no further poll is scheduled.
        if (isCancelRequest) {
            return;
        }
        // When success is false the failure is reported and no further poll follows.
        boolean success = JsonUtil.getInstance().fromJson(json, "success", boolean.class);
        if (success) {
            String job_status = JsonUtil.getInstance().fromJson(json, "result/job_status", String.class);
            int status = -1;
            // Maps job_status to 0 success, 1 failed, 2 pending and 3 running; any other string
            // keeps -1 and falls into the failure branch.
            switch (job_status) {
                case "SUCCESS": // 任务执行成功
                    status = 0;
                    break;
                case "FAILED": // 任务执行失败
                    status = 1;
                    break;
                case "PENDING":
                    status = 2;
                    break;
                case "RUNNING":
                    status = 3;
                    break;
                default:
                    break;
            }
            switch (status) {
                case 0:

                    dealSubtitleSuccessResult(json);
                    break;
                case 2:
                case 3:
                    Log.e("cccc","轮询 "+ System.currentTimeMillis());
                    // Removing before posting keeps at most one poll queued, even if two responses
                    // arrive close together.
                    mHandler.removeCallbacks(loopRequestRunnable);
                    mHandler.postDelayed(loopRequestRunnable, LOOP_STEP_TIME);
                    break;
                case 1:
                default:
                    onError("解析字幕失败");
                    break;
            }
        } else {
            onError("解析字幕失败");
        }

    }

    /**
     * feature_res is a JSON string of parallel arrays: spr_rlt holds text lines, spt_end holds
     * [start, end] pairs and trans_rlt holds translations. Units are built only when spr_rlt and
     * spt_end have the same length, and translations are attached only when trans_rlt matches
     * spr_rlt in length. Example: three lines, three time pairs and two translations give three
     * units with no English lines.
     */
    private void dealSubtitleSuccessResult(String json) {
        String resultJson = JsonUtil.getInstance().fromJson(json, "result/feature_res", String.class);
        JSONObject jsonResult = null;
        try {
            jsonResult = new JSONObject(resultJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Missing or unparseable feature_res goes straight to the callback's onFail, without the
        // cancel check that onError applies.
        if (jsonResult == null) {
            if (mSubtitleResolveCallback != null) {
                mSubtitleResolveCallback.onFail("解析字幕失败");
            }
            return;
        }
        List<SubTitleUnit> allSubTitleUnit = new ArrayList<>();
        JSONArray sprRlt = jsonResult.optJSONArray("spr_rlt");
        JSONArray sptEnd = jsonResult.optJSONArray("spt_end");
        JSONArray tranRlt = jsonResult.optJSONArray("trans_rlt");
        final boolean hasTran = tranRlt != null && sprRlt != null && tranRlt.length() == sprRlt.length();
        if (sprRlt != null && sptEnd != null && sprRlt.length() == sptEnd.length()) {
            for (int i = 0; i < sprRlt.length(); i++) {
                SubTitleUnit subTitleUnit = new SubTitleUnit();
                subTitleUnit.line = sprRlt.optString(i);
                JSONArray timeArray = sptEnd.optJSONArray(i);

                // A time entry with fewer than two values leaves startTime and endTime unset here.
                if (timeArray != null && timeArray.length() > 1) {
                    subTitleUnit.startTime = timeArray.optLong(0);
                    subTitleUnit.endTime = timeArray.optLong(1);
                }
                if (hasTran) {
                    subTitleUnit.engLine = tranRlt.optString(i);
                }
                //设置默认颜色和大小
                subTitleUnit.textSize = BaseChangeView.DEFAULT_CHINESE_TEXT_SIZE_HORIZONTAL;
                subTitleUnit.textColor = ResourceReader.getColor(R.color.white);
                subTitleUnit.engTextSize = BaseChangeView.DEFAULT_ENG_TEXT_SIZE_HORIZONTAL;
                subTitleUnit.engTextColor = ResourceReader.getColor(R.color.white);
                allSubTitleUnit.add(subTitleUnit);
            }

            if (mSubtitleResolveCallback != null) {
                mSubtitleResolveCallback.onSuccess(allSubTitleUnit);
            }

        } else {
            onError("ExtractTextFromAudio-pollRequestResult-fail:net-error-5:" + json);
        }
    }

    /**
     * Failure reported by the SDK: its message is forwarded unless the run was cancelled, and
     * emCode is not used.
     */
    @Override
    public void onFail(int emCode, String errMsg) {
        if (isCancelRequest) {
            return;
        }
        LogUtils.d("Subtitle", "获取字幕结果失败");
        if (mSubtitleResolveCallback != null) {
            mSubtitleResolveCallback.onFail(errMsg);
        }
    }

    //申请解析音频任务
    private void requestFileJobId() {
        // Starts the server job on the uploaded object by bucket and key; the reply arrives in
        // getResolveJobResult.
        if (isCancelRequest) {
            onError("cancel request");
            return;
        }
        bdSubtitleHelper.requestStartResolveSubtitle(stsInfo.bucket, stsInfo.boskey);
    }

    //获取字幕解析结果
    private void requestSubtitleResult(String jobId) {
        if (isCancelRequest) {
            onError("cancel request");
            return;
        }
        // Without a helper no request is sent, so no further callback follows.
        if (bdSubtitleHelper != null) {
            bdSubtitleHelper.requestSubtitleResult(jobId);
        }
    }

    //上传音频，失败时回调onError
    private void requestUploadAudio(String audioPath, STSInfo stsInfo) {
        if (isCancelRequest) {
            onError("cancel request");
            return;
        }
        // The upload helper is created once and reused by later runs; a successful upload
        // continues to requestFileJobId.
        if (mUploadFileHelper == null) {
            mUploadFileHelper = new UploadFileHelper();
        }
        mUploadFileHelper.uploadFile(audioPath, stsInfo, new UploadFileHelper.UploadCallback() {
            @Override
            public void onUploadSuccess() {
                requestFileJobId();
            }

            @Override
            public void onUploadFail() {
                ResolveSubtitleHelper.this.onError("音频文件上传失败");
            }
        });
    }

    /**
     * Single failure path for this class: messages reach the callback only while the run is not
     * cancelled.
     */
    private void onError(final String errorMsg){
        if (mSubtitleResolveCallback != null
                &&!isCancelRequest) {
            mSubtitleResolveCallback.onFail(errorMsg);
        }
    }

    /**
     * Sets the flag, drops any queued poll and reports onCancel at once. Work already running on
     * the IO thread or in the SDK goes on, but the next step stops at a flag check.
     */
    public void cancel() {
        isCancelRequest = true;
        mHandler.removeCallbacks(loopRequestRunnable);
        if (mSubtitleResolveCallback != null) {
            mSubtitleResolveCallback.onCancel();
        }
    }

    /**
     * 轮询间隔执行任务
     * 用于获取字幕解析结果
     */
    private class LoopRequesRunnable implements Runnable {

        @Override
        public void run() {
            // The step is added before the check, so the limit counts elapsed waiting time, not
            // requests sent.
            mLoopTime += LOOP_STEP_TIME;
            if (mLoopTime > MAX_POLL_TIME) {
                onError("超过设置的最大轮询时间");
                return;
            }
            Log.e("cccc", "run() " + System.currentTimeMillis());
            //循环获取字幕解析结果
            requestSubtitleResult(mJobId);

        }
    }

    /**
     * onSuccess receives units in the order of the server's spr_rlt array, and onFail receives a
     * readable message.
     */
    public interface SubtitleResolveCallBack{
        void onCancel();
        void onSuccess(List<SubTitleUnit> subTitleUnits);
        void onFail(String msg);
    }
}

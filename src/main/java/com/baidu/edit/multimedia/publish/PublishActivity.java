/*
 * Merges a video from a JSON-encoded VideoMuxerData intent extra while showing progress, then lets
 * the user save the merged file to the gallery or upload it. onCreate starts VideoMuxer, whose
 * listener posts Messages to the handler field: what 0 shows merge percent, 1 shows merge success,
 * 2 shows merge failure, and 3 shows upload progress. When merging ends, getMediaInfo builds the
 * request JSON and starts a thread that fills stsInfo. upload() needs both stsInfo and
 * mOutputFile, uploads on an RxJava io thread, and on success asks for a description, sends it as
 * a local broadcast and reports completion to the server on another thread. jsonObject, stsInfo,
 * mOutputFile and progress are fields shared across these steps and threads.
 */
package com.baidu.edit.multimedia.publish;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baidu.arview.utils.FileUtils;
import com.baidu.edit.multimedia.publish.net.UploadService;
import com.baidu.edit.multimedia.view.CaptureProgressView;
import com.baidu.processor.UgcFileManager;
import com.baidu.processor.base.ActivityListManager;
import com.baidu.processor.base.SuperActivity;
import com.baidu.processor.draft.CurrentVideoBeanManager;
import com.baidu.processor.publish.model.STSInfo;
import com.baidu.processor.task.VideoSaveDCIMTask;

import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.VideoMuxerData;
import com.baidu.ugc.editvideo.muxer.VideoMuxer;
import com.baidu.ugc.utils.SafeHandler;
import com.baiduyun.api.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class PublishActivity extends SuperActivity {
    public static final String TAG = "PublishActivity";

    /**
     * During merging this bar is set to 100 minus the merge percent; during upload it follows the
     * progress counter through message 3.
     */
    private ProgressBar processProgress;
    private TextView processProgressTint;
    /**
     * Name of the private SharedPreferences file read for "user_id", which defaults to an empty
     * string when absent.
     */
    private static final String USER_INFO = "userInfo";
    private CaptureProgressView progressView;
    private LinearLayout mMergeContainer;
    private LinearLayout mPublishContainer;
    private TextView mResultProcessTint;
    private Button mPublishProcessTint;
    private ImageButton mClose;
    private Button mUploadButton;
    private Button mSaveToPhoto;
    /**
     * Request body sent by requestUploadParam and requestUploadFinish. getMediaInfo builds it
     * first, and upload's success path replaces it, so each request sends whichever object was
     * assigned last.
     */
    private JsonObject jsonObject = null;
    //视频合成路径
    private String mOutputFile;
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process);
        // The caller must supply this extra as VideoMuxerData JSON, and its photo list must hold
        // at least one entry, because the first entry is read below without a check.
        String videomuxerdataJson = getIntent().getStringExtra("muxerdata");
        Log.e(TAG, "videomuxerdataJson = " + videomuxerdataJson);
        VideoMuxerData videomuxerdata = new Gson().fromJson(videomuxerdataJson, VideoMuxerData.class);
        mImageView = findViewById(R.id.imageView);

        // The first photo's path is loaded as the preview image while the video merges.
        MultiMediaData photoData = videomuxerdata.getPhotoDataList().get(0);
        Glide.with(this).load(photoData.path).into(mImageView);
        mClose = findViewById(R.id.imageButton6);
        // Closing drops the current draft bean, deletes the private "draft" capture directory,
        // queues finishing of every tracked activity and opens the home activity by class name.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentVideoBeanManager.releaseCurrentDraftBean();

                //清除草稿
                String draftPath = UgcFileManager.getPrivateCaptureRootChildDir(PublishActivity.this, "draft").getAbsolutePath();
                FileUtils.deleteFileOrDir(draftPath);

                SafeHandler.getInst().post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityListManager.getInstance().finisAll();
                    }
                });

                Intent intent = new Intent();
                intent.setClassName(PublishActivity.this, "com.baidu.smartminivideo.HomeActivity");
                startActivity(intent);
            }
        });
        processProgress = findViewById(R.id.view_process_progress);
        processProgressTint = findViewById(R.id.view_process_progressTint);
        progressView = findViewById(R.id.btn_capture);

        mMergeContainer = findViewById(R.id.merge_container);
        mResultProcessTint = findViewById(R.id.result_processTint);

        mPublishContainer = findViewById(R.id.publish_container);
        mPublishProcessTint = findViewById(R.id.publish_processTint);
        mUploadButton = findViewById(R.id.uploadButton);
        mUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PublishActivity.this.upload();
            }
        });
        mSaveToPhoto = findViewById(R.id.saveToPhoto);
        // Saves only when the merged file exists. mOutputFile is assigned only in onMuxerEnd, so
        // nothing is saved before merging has finished.
        mSaveToPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FileUtils.isExistFile(mOutputFile)) {
                    VideoSaveDCIMTask task = new VideoSaveDCIMTask(PublishActivity.this);
                    task.execute(mOutputFile);
                }
            }
        });

        VideoMuxer videoMuxer = new VideoMuxer();
        videoMuxer.setListener(new com.baidu.ugc.api.VideoMuxer.OnMuxerListener() {
            @Override
            public void onMuxerStart() {
            }

            @Override
            public void onMuxerProgress(int progress) {
                // arg1 carries the percent, and the handler turns it into the text label, for
                // example 40 becomes "40%".
                Message message = new Message();
                message.what = 0;
                message.arg1 = progress;
                handler.sendMessage(message);

                // The bar counts down while the ring counts up: at 30 percent the bar shows 70 and
                // the ring shows 30.
                processProgress.setProgress(100 - progress);
                progressView.setProgress(progress);

            }

            @Override
            public void onMuxerEnd(String outFile) {
                //get media info
                getMediaInfo(outFile);
                mOutputFile = outFile;
                mClose.setVisibility(View.VISIBLE);
                mMergeContainer.setVisibility(View.INVISIBLE);
                mPublishContainer.setVisibility(View.VISIBLE);
                mUploadButton.setEnabled(true);
                mSaveToPhoto.setEnabled(true);
                // Forces the final state: the label reads "100%", the bar reaches 0 and the ring
                // is full, whatever the last progress callback reported.
                onMuxerProgress(100);
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onMuxerFail(String reason) {
                // The failure reason travels in obj and is appended to the merge-failure text by
                // the handler.
                Message message = new Message();
                message.what = 2;
                message.obj = reason;
                handler.sendMessage(message);
            }

            @Override
            public void onMuxerAbord() {
            }

            @Override
            public void onMuxerMusicEnd() {
            }
        });

        // Merging starts with the close button hidden and the merge view shown. onMuxerEnd
        // reverses both and shows the publish view.
        mClose.setVisibility(View.INVISIBLE);
        mMergeContainer.setVisibility(View.VISIBLE);
        mPublishContainer.setVisibility(View.INVISIBLE);
        videoMuxer.startMuxer(videomuxerdata);
    }

    /**
     * Counter shared by the upload animation and handler message 3. It climbs by one on each
     * animation frame and is set to 100 when an upload succeeds.
     */
    private int progress = 0;
    private File mFile;

    /**
     * 上传
     */
    private void upload() {
        // A second tap after a successful upload is a no-op. The success label is set only in
        // onNext, so after a failed upload this check passes and the user can retry.
        String resultString = mPublishProcessTint.getText().toString();
        if(resultString.equals("上传成功")){
            //已经上传成功
            return;
        }
        // stsInfo stays null until the thread started by getMediaInfo has run, so a tap before
        // then only relabels the button with a retry-later hint.
        if (stsInfo != null) {
            mClose.setVisibility(View.INVISIBLE);//上传时，隐藏关闭按钮
            mMergeContainer.setVisibility(View.VISIBLE);
            mPublishContainer.setVisibility(View.INVISIBLE);
            mResultProcessTint.setText("上传中…");
            // The animator works as a 100-second timer. Only its update callbacks matter: each
            // frame bumps progress and posts message 3, and the 99-to-0 values it animates are
            // never read.
            final ObjectAnimator animator = ObjectAnimator.ofInt(progress, "", 99, 0);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(100000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress++;
                    Message message = new Message();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            });
            animator.start();
            mFile = new File(mOutputFile);
            // A missing or zero-length output file starts no upload.
            if (mFile.exists() && mFile.length() > 0) {
                //上传文件
                Flowable.create(new FlowableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                        e.onNext(new ResourceUtil(stsInfo).innerUpload(mFile));
                    }
                }, BackpressureStrategy.ERROR)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onSubscribe(Subscription s) {
                                // Unbounded demand means the ERROR backpressure strategy never
                                // fails for this single item.
                                s.request(Long.MAX_VALUE);
                            }

                            @Override
                            public void onNext(Boolean isSuccess) {
                                // On success the animator is stopped early, and progress is jumped
                                // to 100 so message 3 shows completion.
                                if (isSuccess) {
                                    PublishActivity.this.mPublishProcessTint.setText("上传成功");
                                    if (animator.isRunning()) {
                                        animator.cancel();
                                        progress = 100;
                                        Message message = new Message();
                                        message.what = 3;
                                        handler.sendMessage(message);
                                        processProgress.setProgress(0);
                                    }
                                    mClose.setVisibility(View.VISIBLE);
                                    mMergeContainer.setVisibility(View.INVISIBLE);
                                    mPublishContainer.setVisibility(View.VISIBLE);
                                    processProgressTint.setText("100%");
                                    // Both dialog buttons broadcast the same storage key as
                                    // "path". The negative button sends an empty "desc", and the
                                    // positive button sends the typed text, which may also be
                                    // empty.
                                    final EditText inputServer = new EditText(PublishActivity.this);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PublishActivity.this);
                                    builder.setTitle("请输入一段描述").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer).setNegativeButton("不想写", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(PublishActivity.this);
                                            Intent intent = new Intent("com.woleyi.broadcast");
                                            intent.putExtra("path", stsInfo.boskey);
                                            intent.putExtra("desc", "");
                                            localBroadcastManager.sendBroadcast(intent);
                                        }
                                    });
                                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            String inputName = inputServer.getText().toString();
                                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(PublishActivity.this);
                                            Intent intent = new Intent("com.woleyi.broadcast");
                                            intent.putExtra("path", stsInfo.boskey);
                                            intent.putExtra("desc", inputName);
                                            localBroadcastManager.sendBroadcast(intent);
                                        }
                                    });
                                    builder.show();
                                    // Relabelling does not change the click handler: later taps
                                    // still call upload(), which returns at the success-label
                                    // check.
                                    mUploadButton.setText("返回");
                                    //获取USER_AGENT
                                    WebView webView = new WebView(getApplicationContext());
                                    String userAgent = webView.getSettings().getUserAgentString();
                                    //filetype
                                    int file_type = 0;
                                    //userId
                                    String user_id = getApplication().getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString("user_id", "");
                                    //fileId
                                    String path = mOutputFile.trim();
                                    // The file id is the text after the last '/': "/a/b/out.mp4"
                                    // gives "out.mp4", and a path with no slash gives lastIndexOf
                                    // -1, so the whole path is used.
                                    String fileId = path.substring(path.lastIndexOf("/") + 1);

                                    // Replaces the object built in getMediaInfo; requestUploadFinish() posts
                                    // whatever jsonObject holds when it runs, so these fields must
                                    // be set before the thread starts.
                                    jsonObject = new JsonObject();
                                    jsonObject.addProperty("status", "11");
                                    jsonObject.addProperty("location", "nolocation");
                                    jsonObject.addProperty("ua", userAgent);
                                    jsonObject.addProperty("file_type", "" + file_type);
                                    jsonObject.addProperty("file_id", fileId);
                                    jsonObject.addProperty("video_id", stsInfo.videoId);
                                    jsonObject.addProperty("user_id", user_id);

                                    // requestUploadFinish() calls execute(), which blocks, and Android does
                                    // not allow network calls on the main thread, so it runs on
                                    // its own thread.
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JsonObject body = requestUploadFinish();
                                                // A non-success answer has no body, and a body may lack the message.
                                                String message = body == null || !body.has("message") ? null : body.get("message").getAsString();
                                                if ("OK".equals(message)) {
                                                    Log.d(TAG, "上传成功 msg = " + message);  //上传成功
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    thread.start();

                                } else {
                                    // Failure restores the publish view and close button without
                                    // touching the button text, so the user can tap upload again.
                                    PublishActivity.this.mPublishProcessTint.setText("上传失败");
                                    Log.e(TAG, "上传失败 isSuccess = " + isSuccess);
                                    animator.cancel();
                                    mClose.setVisibility(View.VISIBLE);
                                    mMergeContainer.setVisibility(View.INVISIBLE);
                                    mPublishContainer.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Any exception from the upload, or from its delivery, is handled
                                // exactly like a false result.
                                onNext(false);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        } else {
            mUploadButton.setText("请稍后重试");
        }
    }

    /**
     * Builds the first request body from the output path and starts fetching upload credentials.
     * An empty path returns early, leaving stsInfo null, so upload() will only show the retry
     * hint.
     */
    private void getMediaInfo(final String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return;
        }

        //STS权限获取
        WebView webView = new WebView(this);
        String userAgent = webView.getSettings().getUserAgentString();
        String user_id = super.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE).getString("user_id", "");
        //filetype
        int file_type = 0;
        String path = filepath.trim();
        String fileId = path.substring(path.lastIndexOf("/") + 1);
        // These fields match the ones rebuilt after a successful upload, apart from "status" and
        // "video_id", which only the completion request carries.
        jsonObject = new JsonObject();
        jsonObject.addProperty("ua", userAgent); //客户端User-Agent
        jsonObject.addProperty("user_id", user_id); //用户ID
        jsonObject.addProperty("file_type", "" + file_type); //文件类型
        jsonObject.addProperty("file_id", fileId); //文件ID
        jsonObject.addProperty("location", "nolocation"); //地理位置

        // The fetch runs on its own thread, and stsInfo is assigned from there while upload()
        // reads it on the main thread.
        new Thread(fetchStsInfoRunnable).start();

    }

    private STSInfo stsInfo = null;

    /**
     * Runs once per completed merge, and its only effect is to replace stsInfo with the default
     * built by STSInfo.
     */
    Runnable fetchStsInfoRunnable = new Runnable() {
        @Override
        public void run() {
            stsInfo = STSInfo.buildDefaultInfo();
        }
    };


    /**
     * 向服务器请求上传参数
     */
    private JsonObject requestUploadParam() throws IOException {
        // Builds a new client on every call, with 10-second connect, write and read timeouts.
        // execute() blocks, so this must run off the main thread. It returns null for a
        // non-success response and throws IOException on a network failure.
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.connectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.writeTimeout(10, TimeUnit.SECONDS);
        okHttpClient.readTimeout(10, TimeUnit.SECONDS);

        OkHttpClient client = okHttpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UploadService.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        UploadService service = retrofit.create(UploadService.class);
        // Sends the current jsonObject as the body, so getMediaInfo must have run first for the
        // fields to be present.
        Call<JsonObject> upload = service.getUploadParam(jsonObject);
        Response<JsonObject> response = null;
        response = upload.execute();
        return response.body();
    }

    /**
     * 通知服务器上传成功
     */
    private JsonObject requestUploadFinish() throws IOException {
        // Same client setup as requestUploadParam, but it calls the upload-finish endpoint.
        // Because execute() blocks, the caller runs it on a separate thread.
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.connectTimeout(10, TimeUnit.SECONDS);
        okHttpClient.writeTimeout(10, TimeUnit.SECONDS);
        okHttpClient.readTimeout(10, TimeUnit.SECONDS);

        OkHttpClient client = okHttpClient.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UploadService.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        UploadService service = retrofit.create(UploadService.class);
        // Posts the body set on the upload success path, which replaced the one from getMediaInfo
        // just before this thread started.
        Call<JsonObject> upload = service.uploadFinish(jsonObject);
        Response<JsonObject> response = null;
        response = upload.execute();
        return response.body();
    }

    /**
     * Created during activity construction, so the no-argument Handler binds to the main looper,
     * and views can be updated from any thread that sends messages here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                processProgressTint.setText(msg.arg1 + "%");
            } else if (msg.what == 1) {
                mPublishProcessTint.setText("合成成功");
            } else if (msg.what == 2) {
                mResultProcessTint.setText("合成失败:" + msg.obj);
            } else if (msg.what == 3) {
                // The label is read back from the bar, so it shows the value the bar accepted
                // rather than the raw counter if the two differ.
                processProgress.setProgress(progress);
                processProgressTint.setText(processProgress.getProgress() + "%");
                progressView.setProgress(progress);
            }
        }
    };
}

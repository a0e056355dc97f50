/*
 * Uploads one local file with caller-supplied STS credentials and reports the outcome through
 * UploadCallback. uploadFile stores the path, credentials and callback in fields. innerUploadFile
 * then runs ResourceUtil.innerUpload on an RxJava io thread and delivers its Boolean on the
 * Android main thread. true maps to onUploadSuccess, and false or any thrown exception maps to
 * onUploadFail. requestUploadParam and requestUploadFinish each build their own OkHttp/Retrofit
 * client against UploadService.BASE_URL and post the jsonObject field with a blocking call, so
 * they cannot run on the main thread.
 */
package com.baidu.edit.multimedia.textvideo.controller;

import android.content.Context;
import android.util.Log;

import com.baidu.edit.multimedia.publish.ResourceUtil;
import com.baidu.edit.multimedia.publish.net.UploadService;
import com.baidu.processor.VideoSdkManager;
import com.baidu.processor.publish.model.STSInfo;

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
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class UploadFileHelper {

    private static final String USER_INFO = "userInfo";

    private Context mContext;
    private JsonObject jsonObject = null;
    private static final String TAG = "file_upload";

    private String mFilePath;

    private STSInfo stsInfo = null;
    private UploadCallback mUploadCallback;


    public UploadFileHelper() {
        mContext = VideoSdkManager.getAppContext();
    }

    /**
     * Each call overwrites the path, credentials and callback. An upload in flight keeps its own
     * credentials, but a later call redirects its callbacks.
     */
    public void uploadFile(String filePath, STSInfo stsInfo, UploadCallback uploadCallback) {
        mFilePath = filePath;
        this.stsInfo = stsInfo;
        mUploadCallback = uploadCallback;
        innerUploadFile(filePath);
    }

    private void innerUploadFile(final String filePath) {
        // A null filePath makes the File constructor throw a NullPointerException before any
        // callback.
        final File file = new File(filePath);
        final STSInfo stsInfo = this.stsInfo;
        // Without credentials the method returns silently, so the caller receives neither success
        // nor failure.
        if (null == stsInfo) {
            return;
        }

        Flowable.create(new FlowableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(FlowableEmitter<Boolean> e) throws Exception {
                // Runs the blocking upload on the io scheduler; its result is the only item
                // emitted.
                e.onNext(new ResourceUtil(stsInfo).innerUpload(file));
            }
        }, BackpressureStrategy.ERROR)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Unbounded demand means the single emission never trips the ERROR
                        // backpressure strategy.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(Boolean isSuccess) {
                        if (isSuccess) {
                            Log.e(TAG, "上传成功 isSuccess = " + isSuccess);
                            // mUploadCallback is read at delivery time, so it is whichever
                            // callback the latest uploadFile call stored.
                            if (null != mUploadCallback) {
                                mUploadCallback.onUploadSuccess();
                            }

                        } else {
                            Log.e(TAG, "上传失败 isSuccess = " + isSuccess);
                            if (null != mUploadCallback) {
                                mUploadCallback.onUploadFail();
                            }

                        }
                    }

                    // Exceptions thrown inside subscribe, including from innerUpload, arrive here
                    // on the main thread and are reported as onUploadFail, the same as a false
                    // result.
                    @Override
                    public void onError(Throwable t) {
                        Log.e(TAG, "上传失败");
                        t.printStackTrace();
                        if (null != mUploadCallback) {
                            mUploadCallback.onUploadFail();
                        }
                    }

                    // Left empty: the outcome is already delivered in onNext or onError, and the
                    // emitter above never signals completion.
                    @Override
                    public void onComplete() {
                    }
                });
    }

    private JsonObject requestUploadParam() throws IOException {
        // Each call builds a fresh client with 10-second connect, write and read timeouts.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时时间
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);

        //构建okhttp
        OkHttpClient client = builder.build();

        //设置根URL
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UploadService.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        UploadService uploadService = retrofit.create(UploadService.class);
        // Sends the jsonObject field as the request body. execute() blocks until a response or a
        // timeout, and throws IOException on network failure.
        Call<JsonObject> call = uploadService.getUploadParam(jsonObject);
        // Retrofit's body() is null when the server answers with a non-2xx status.
        return call.execute().body();

    }

    /**
     * Same setup as requestUploadParam, but posts jsonObject to uploadFinish. It is also blocking
     * and may return null.
     */
    private JsonObject requestUploadFinish() throws IOException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //设置超时时间
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.readTimeout(10, TimeUnit.SECONDS);

        //构建okhttp
        OkHttpClient client = builder.build();

        //设置根URL
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(UploadService.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        UploadService uploadService = retrofit.create(UploadService.class);
        Call<JsonObject> call = uploadService.uploadFinish(jsonObject);
        return call.execute().body();

    }

    /**
     * 上传回调
     */
    public interface UploadCallback {
        /**
         * 上传成功
         */
        void onUploadSuccess();

        /**
         * 上传失败
         */
        void onUploadFail();
    }
}

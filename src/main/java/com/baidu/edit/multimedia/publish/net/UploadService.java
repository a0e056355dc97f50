/*
 * Retrofit endpoints for the upload server: getUploadParam is offered as a Call or as an RxJava
 * Observable on the same path, and uploadFinish posts a JSON body.
 */
package com.baidu.edit.multimedia.publish.net;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface UploadService {

    String BASE_URL = Api.UPLOAD_BASE_URL;

    @POST("/v1/video/getUploadParam")
    Call<JsonObject> getUploadParam(@Body JsonObject bodyParams);

    @POST("/v1/video/getUploadParam")
    Observable<JsonObject> getUploadParamObservable(@Body JsonObject bodyParams);

    /**
     * 视频上传完成回调接口
     */
    @POST("/v1/video/uploadFinish")
    Call<JsonObject> uploadFinish(@Body JsonObject bodyParams);


}

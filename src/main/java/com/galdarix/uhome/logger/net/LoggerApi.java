/*
 * Declares the Retrofit endpoints for the logger. The paths are relative to the base URL passed
 * when LoggerHttp creates the API, and each call returns an RxJava Observable.
 */
package com.galdarix.uhome.logger.net;

import com.galdarix.uhome.logger.net.result.LoggerConfigResult;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import rx.Observable;

public interface LoggerApi {
    @POST("secuag/getUserUploadSwitch")
    Observable<AppServerResponse<LoggerConfigResult>> getLoggerConfig(@Body Map<String, String> data);

    @POST("secuag/uploadLogRealTime")
    Observable<AppServerResponse<String>> upLoadLog(@Body Map<String, String> file);

    /**
     * Sends userId as a header, a text part named "file" and the file part; LoggerHttp supplies
     * both parts.
     */
    @Multipart
    @POST("secuag/common/logs/upload")
    Observable<AppServerResponse<String>> upLoadLog(@Header("userId") String userId, @Part("file") RequestBody requestBody, @Part MultipartBody.Part file);
}

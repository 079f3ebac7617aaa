/*
 * Declares the Retrofit endpoints of the log service, each returning an RxJava Observable of a
 * CommonDataResponse. One endpoint fetches a user's upload switch, one posts a real-time log as a
 * string map, and one uploads a log file as multipart. The paths are relative to the base URL
 * given when the API is created.
 */
package com.galdarix.uhome.uplus.binding.util.logger.net;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.logger.net.result.LoggerConfigResult;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface LoggerApi {

    @POST("secuag/getUserUploadSwitch")
    Observable<CommonDataResponse<LoggerConfigResult>> getLoggerConfig(@Body Map<String, String> body);

    @POST("secuag/uploadLogRealTime")
    Observable<CommonDataResponse<String>> upLoadLog(@Body Map<String, String> body);

    /**
     * The user id travels as an HTTP header. The text part is named file, while the file part
     * takes its form name from the MultipartBody.Part the caller builds.
     */
    @Multipart
    @POST("secuag/common/logs/upload")
    Observable<CommonDataResponse<String>> upLoadLog(@Header("userId") String userId,
                                                     @Part("file") RequestBody description,
                                                     @Part MultipartBody.Part file);

}

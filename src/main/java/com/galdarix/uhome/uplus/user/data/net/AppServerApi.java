/*
 * Declares the Retrofit endpoints of the app server used by the user module. Each relative path is
 * resolved against BASE_URL, and each call returns an RxJava Observable that emits the decoded
 * CommonResponse or one of its subclasses.
 */
package com.galdarix.uhome.uplus.user.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.user.domain.model.UserNoDisturb;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AppServerApi {
    String BASE_URL = "https://app-server.example:7503/emuplus/";

    @POST("account/v1.0/loginRecord")
    Observable<CommonResponse> uploadLoginRecord(@Body LoginRecordRequest request);

    /**
     * 查询免打扰设置
     */
    @GET("user/getUserNoDisturb")
    Observable<NoDisturbResponse> getUserNoDisturb();

    /**
     * 保存免打扰设置
     */
    @POST("user/saveUserNoDisturb")
    Observable<CommonResponse> saveUserNoDisturb(@Body UserNoDisturb request);


    @POST("home/user/v3.0/search")
    Observable<FindUserByPhoneResponse> findUserByPhone(@Body FindUserByPhoneRequest request);



    /**
     * 查询用户开关配置表
     */
    @POST("user/switch/{accountId}/status")
    Observable<LoadUserSwitchListResponse> loadUserSwitchList(@Path("accountId") String accountId);

    @GET("user/sign/check")
    Observable<CheckSignResponse> checkSign();
}

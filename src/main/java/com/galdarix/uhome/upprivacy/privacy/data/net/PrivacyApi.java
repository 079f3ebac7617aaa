/*
 * Retrofit interface for two POST endpoints on the App server. Each returns an RxJava Observable
 * of its response, and the paths are relative to the server's base URL.
 */
package com.galdarix.uhome.upprivacy.privacy.data.net;

import com.galdarix.uhome.upprivacy.privacy.model.AgreePrivacyData;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * App服务上的隐私政策接口：上报用户的同意记录、查询最新政策。
 */
public interface PrivacyApi {
    @POST("api-gw/privacy/v1/agree")
    Observable<UploadUserAgreePrivacyResponse> uploadUserAgree(@Body List<AgreePrivacyData> agreeList);

    @POST("api-gw/privacy/v1/newest")
    Observable<GetNewestPrivacyResponse> getNewestPrivacy(@Body GetNewestPrivacyRequest request);
}

/*
 * Retrofit calls for the family list, a single family and user search. Each returns an RxJava
 * Observable, so a request is made only when it is subscribed. The paths are relative to the
 * configured base URL.
 */
package com.galdarix.uhome.uplus.business.family;

import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface HomeServerApi {

    /**
     * 获取用户所有家庭信息
     */
    @POST("family/v3.0/familyInfo")
    Observable<AppServerResponse<FamilyListResponseData>> getFamliyList();

    @POST("family/v3.0/familyInfo/{familyId}")
    Observable<AppServerResponse<MyFamily>> getFamliyInfo(@Path("familyId") String familyId);

    /**
     * 查询用户
     */
    @POST("home/user/v3.0/search")
    Observable<AppServerResponse<UserRes>> searchUser(
            @Body Map<String, String> params
    );
}

/*
 * Retrofit service for the user's do-not-disturb setting: saveUserNoDisturb POSTs the given map as
 * the request body, and getUserNoDisturb fetches the stored NoDisturbBean, each wrapped in an
 * RxJava Observable of AppServerResponse.
 */
package com.galdarix.uhome.uplus.business.setting;

import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.business.familycircle.bean.Empty;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface SettingApi {


    @POST("user/saveUserNoDisturb")
    Observable<AppServerResponse<Empty>> saveUserNoDisturb(@Body Map<String, Object> map);


    @GET("user/getUserNoDisturb")
    Observable<AppServerResponse<NoDisturbBean>> getUserNoDisturb();

}

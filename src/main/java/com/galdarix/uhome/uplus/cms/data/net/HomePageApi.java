/*
 * Retrofit interface for the home page: advert info by type, recommended home-page content, and
 * the daily sign-in switch and state calls, each returning an RxJava Observable.
 */
package com.galdarix.uhome.uplus.cms.data.net;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface HomePageApi {

    String BASE_URL = "https://api.example:7503/emuplus/secuag/";

    /**
     * A second base address on another host and path, kept beside BASE_URL.
     */
    String BASE_URL_OMS = "https://api.example:443/omsappapi/";

    /**
     * The type argument is substituted into the path, so type "x" requests advert/x/getAdvertInfo.
     */
    @GET("advert/{type}/getAdvertInfo")
    Observable<AdvertResponse> getAdvert(@Path("type") String type);

    /**
     * The HomePageInfoRequest is sent as the POST body.
     */
    @POST("recommend/v4.5/list")
    Observable<HomePageInfoResponse> getHomePageInfo(@Body HomePageInfoRequest body);

    /**
     * The daily sign-in switches (sign-in on, alert, red point).
     */
    @POST("sign/getSignSwitch")
    Observable<DailySignSwitchResponse> getDailySignSwitch();

    /**
     * Whether the signed-in user has signed today.
     */
    @POST("sign/getSignState")
    Observable<DailySignStateResponse> getDailySignState();

}

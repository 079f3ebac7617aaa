/*
 * Retrofit interface that POSTs a Request body to the ad popup path under BASE_URL and emits the
 * wrapped Response.
 */
package com.galdarix.uhome.uplus.homepageads.data.net;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 首页广告的RESTful接口
 */

public interface HomepageAdsApi {

    String BASE_URL = "https://api.example:443/";

    @POST("omsappapi/ad/popup")
    Observable<Response> queryHomePageAds(@Body Request request);
}

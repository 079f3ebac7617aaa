/*
 * Retrofit interface declaring one POST, with no request body, to the ad-binding path under
 * BASE_URL.
 */
package com.galdarix.uhome.uplus.tableadd.data.net;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface TableAddApi {
    String BASE_URL = "https://app.example:443/";

    @POST("omsappapi/ad/bind")
    Observable<TableAddResponse> queryTableAddAds();

}

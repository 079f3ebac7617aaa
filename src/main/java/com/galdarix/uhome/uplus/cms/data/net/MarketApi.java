/*
 * Retrofit interface with one POST call that sends a CommoditiesRequest as the body and returns
 * the commodities reply.
 */
package com.galdarix.uhome.uplus.cms.data.net;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MarketApi {
    String BASE_URL = "https://api.example:7503/emuplus/integral/";

    @POST("getCommodities")
    Observable<CommoditiesResponse> getCommodities(@Body CommoditiesRequest request);
}

/*
 * Retrofit interface with one GET call that returns the discovery list, resolved against BASE_URL.
 */
package com.galdarix.uhome.uplus.cms.data.net;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface DiscoveryApi {
    String BASE_URL = "https://api.example:7503/emuplus/secuag/";

    @GET("getDiscoveryList")
    Observable<DiscoveryListResponse> getDiscoveryList();
}

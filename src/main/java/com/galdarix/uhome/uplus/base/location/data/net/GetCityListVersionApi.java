/*
 * Posts with no body to a path that starts with a slash, so Retrofit resolves it from the host
 * root.
 */
package com.galdarix.uhome.uplus.base.location.data.net;

import io.reactivex.Observable;

import retrofit2.http.POST;

public interface GetCityListVersionApi {

    String BASE_URL = "https://service.example:7343";

    @POST("/serviceAgent/rest/resources/staticResource")
    Observable<GetCityListVersionResponse> getcityListVersion();
}

/*
 * Downloads from a full URL given at call time; @Streaming returns the body without buffering it
 * in memory.
 */
package com.galdarix.uhome.uplus.base.location.data.net;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface GetCityListApi {
    @GET
    @Streaming
    Observable<ResponseBody> getCityList(@Url String fileUrl);
}

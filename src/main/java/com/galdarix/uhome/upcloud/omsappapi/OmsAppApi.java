/*
 * Retrofit interface for the gateway. @Url makes each call use the full address given, and
 * @HeaderMap sends the already signed headers unchanged, so nothing here fixes a path or a header.
 */
package com.galdarix.uhome.upcloud.omsappapi;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 动态签名网关上的任意地址的GET/POST
 */
public interface OmsAppApi {
    @GET
    Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers);

    @POST
    Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @Body RequestBody body);
}

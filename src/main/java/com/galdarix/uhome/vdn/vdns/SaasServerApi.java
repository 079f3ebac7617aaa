/*
 * Retrofit declaration of the two server calls DnsTableUpdater uses: a POST that asks for the DNS
 * table download URL and version, and a streamed GET of that absolute URL.
 */
package com.galdarix.uhome.vdn.vdns;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * VDN服务器API网络访问声明。
 */
public interface SaasServerApi
{
    String BASE_URL = "https://vdn.example:7923/";

    @POST("SaasServer/v1.0/dns/getDnsJsonUrl")
    Observable<Response<ResponseBody>> checkNewDnsTable(@Body DnsTableRequest request);

    @Streaming
    @GET
    Observable<Response<ResponseBody>> downloadDnsTable(@Url String url);
}

/*
 * Retrofit definition of the jump endpoint. It is a POST that sends the account token as a header
 * and the request object as the body, alongside production and acceptance base URLs.
 */
package com.galdarix.uhome.uplus.scheme.data.api;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface OauthServerApi {

    String SERVER_BASE_URL = "https://api.example/";//正式环境

    String SERVER_BASE_URL_YS = "https://api-acceptance.example/";//验收环境

    /**
     * With a leading slash, Retrofit resolves this path from the host root, dropping any path
     * segment of the base URL.
     */
    @POST("/api-gw/oauthserver/third/party/v1/client/jump")
    Observable<OauthServerResponse> authServerJump(@Header("accountToken") String accountToken, @Body OauthServerRequest oauthServerRequest);
}

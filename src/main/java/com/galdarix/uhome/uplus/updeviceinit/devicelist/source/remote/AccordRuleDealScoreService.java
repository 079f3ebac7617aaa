/*
 * Retrofit interface that POSTs the request body as JSON to the rule path, resolved against
 * BASE_URL, and emits the server's CommonResponse.
 */
package com.galdarix.uhome.uplus.updeviceinit.devicelist.source.remote;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccordRuleDealScoreService {
    public String BASE_URL = "https://appserver.example/omsappapi/";

    @POST("rule/v1/accordRuleSendHaiBei")
    Observable<CommonResponse> accordRuleDealScore(@Body AccordRuleDealScoreRequestBody requestBody);
}

/*
 * Declares the four UMS v2 POST calls, each sending its argument as the request body and emitting
 * a CommonResponse through an rx Observable; unreg and pushMessage post raw strings.
 */
package com.galdarix.uhome.uplus.message.api;

import com.galdarix.uhome.upengine.network.CommonResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface UMessageApi {

    @POST("/ums/v2/register")
    Observable<CommonResponse> register(@Body UserInfo user);

    @POST("/ums/v2/unreg")
    Observable<CommonResponse> unreg(@Body String user);

    @POST("/ums/v2/report")
    Observable<CommonResponse> report(@Body ReportInfo reportInfo);

    @POST("/ums/v2/msgPush")
    Observable<CommonResponse> pushMessage(@Body String QueryParam);
}

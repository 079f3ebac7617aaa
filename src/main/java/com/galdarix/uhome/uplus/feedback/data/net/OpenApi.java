/*
 * Retrofit description of the open-API endpoint that posts a new feedback entry; the repository
 * passes the same app id both into the path and into the request body.
 */
package com.galdarix.uhome.uplus.feedback.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.feedback.data.net.bean.FeedbackRequest;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface OpenApi {

    String BASE_URL = "https://cloud.example:7343/";

    @POST("serviceAgent/rest/apps/{appId}/feedbacks")
    Observable<CommonResponse> sendFeedback(@Path("appId") String appId, @Body FeedbackRequest requestBody);

}

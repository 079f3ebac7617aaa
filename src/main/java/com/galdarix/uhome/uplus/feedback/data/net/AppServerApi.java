/*
 * Retrofit description of the two app-server endpoints the repository uses, both POSTs with JSON
 * bodies: one returns shared copywriting, and one returns a single user's feedback list. For the
 * list, the user id is substituted into the path and the paging values travel in the body.
 */
package com.galdarix.uhome.uplus.feedback.data.net;

import com.galdarix.uhome.uplus.feedback.data.net.bean.FeedbackListRequest;
import com.galdarix.uhome.uplus.feedback.data.net.bean.FeedbackListResponse;
import com.galdarix.uhome.uplus.feedback.data.net.bean.GeneralCopywriterRequest;
import com.galdarix.uhome.uplus.feedback.data.net.bean.GeneralCopywriterResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AppServerApi {

    String BASE_URL = "https://cloud.example:7503/emuplus/";

    @POST("secuag/CommonCopywriting")
    Observable<GeneralCopywriterResponse> getGeneralCopywriter(@Body GeneralCopywriterRequest requestBody);

    @POST("user/{userId}/suggest/getSuggestionList")
    Observable<FeedbackListResponse> getFeedbackList(@Path("userId") String userId, @Body FeedbackListRequest requestBody);

}

/*
 * Declares the Retrofit endpoints for family-circle posts. Each path is relative to the base URL
 * given when the proxy is created, and each call returns an RxJava Observable of the server's
 * AppServerResponse wrapper.
 */
package com.galdarix.uhome.uplus.business.familycircle;

import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.business.familycircle.bean.CircleBean;
import com.galdarix.uhome.uplus.business.familycircle.bean.CircleItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.Empty;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

public interface FamilyCircleApi {

    /**
     * Search and show both send the caller's map as the request body and share the CircleBean page
     * type.
     */
    @POST("homegroups/search")
    Observable<AppServerResponse<CircleBean>> searchfamilyCircle(
            @Body Map<String, Object> searchorshowrequestTransferModel
    );

    @POST("homegroups/show")
    Observable<AppServerResponse<CircleBean>> showfamilyCircle(
            @Body Map<String, Object> searchorshowrequestTransferModel
    );

    @GET("homegroups/{homegroupId}/detail")
    Observable<AppServerResponse<CircleItem>> detailfamilyCircle(
            @Path("homegroupId") long homeGroupId
    );

    @DELETE("homegroups/{homeGroupId}/destroy")
    Observable<AppServerResponse<Empty>> destroyFamilyCircle(
            @Path("homeGroupId") long homeGroupId
    );

    @POST("homegroups/comments/create")
    Observable<AppServerResponse<Empty>> familyCircleComment(
            @Body Map<String, Object> body
    );

    /**
     * The comment id goes into the path, while the body carries further fields, which
     * FamilyCircleManager fills with the group id.
     */
    @POST("homegroups/comments/{commentId}/destroy")
    Observable<AppServerResponse<Empty>> destroyFamilyComment(
            @Path("commentId") String commentid,
            @Body Map<String, Object> body
    );

    @POST("homegroups/{homeGroupId}/like")
    Observable<AppServerResponse<Empty>> familyCircleLike(
            @Path("homeGroupId") long homeGroupId
    );
}

/*
 * Retrofit interface for the family web service: deleting, inviting, adding and renaming members,
 * joining or leaving a family, renaming a family and querying the devices shared to families.
 * Family and member IDs go in path segments, and changes go in the body as string maps or as an
 * AgreeInvitationRequest. Every call except the two device queries replies with the common status
 * wrapper; those two return ShareDeviceResponse.
 */
package com.galdarix.uhome.uplus.family.data.server.api;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.family.data.server.AgreeInvitationRequest;
import com.galdarix.uhome.uplus.family.data.server.ShareDeviceResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface WebServerApi {

    /**
     * Relative paths below are appended after the ufm/v1/protected/ segment.
     */
    String BASE_URL = "https://web-server.example/ufm/v1/protected/";

    /**
     * 删除成员
     */
    @DELETE("familyService/{familyId}/{memberId}/familyMember")
    Observable<CommonResponse> deleteMember(@Path("familyId") String familyId,@Path("memberId") String memberId);

    /**
     * targetId names the person being invited, and msg becomes the request body with keys set by
     * the caller.
     */
    @POST("familyService/invitation/{familyId}/{targetId}/familyMember")
    Observable<CommonResponse> inviteMember(@Path("familyId") String familyId,@Path("targetId") String targetId,@Body Map<String,String> msg);


    @POST("familyService/agreeInvitation/{familyId}/familyMember")
    Observable<CommonResponse> joinFamily(@Path("familyId") String familyId, @Body AgreeInvitationRequest request);

    /**
     * Uses the same path as deleteMember but without the memberId segment.
     */
    @DELETE("familyService/{familyId}/familyMember")
    Observable<CommonResponse> exitFamily(@Path("familyId") String familyId);


    /**
     * The body is a map of maps, nesting one level of string pairs, the same shape as
     * updateFamilyName takes.
     */
    @PUT("familyService/{familyId}/{memberId}/familyMember")
    Observable<CommonResponse> changeMemberName(@Path("familyId") String familyId,
                                                @Path("memberId") String memberId,
                                                @Body Map<String, Map<String,String>> body);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop BASE_URL's
     * path; writing /ufm/v1/protected/ out in full puts it back under the same prefix.
     */
    @POST("/ufm/v1/protected/familyService/familyMember")
    Observable<CommonResponse> addMemberDirectly(@Body Map<String,String> body);

    /**
     * Devices shared to one family; queryAllDeviceShareToFamily uses the same path without the ID
     * to cover all families.
     */
    @GET("shareDeviceService/family/{familyId}/shareDevices")
    Observable<ShareDeviceResponse> queryDeviceInFamily(@Path("familyId") String familyId);


    @GET("shareDeviceService/family/shareDevices")
    Observable<ShareDeviceResponse> queryAllDeviceShareToFamily();

    /**
     * Renames the family given by familyId; the body has the same nested-map shape as in
     * changeMemberName.
     */
    @PUT("familyService/{familyId}/family")
    Observable<CommonResponse> updateFamilyName(@Path("familyId") String familyId, @Body Map<String,Map<String, String>> body);
}

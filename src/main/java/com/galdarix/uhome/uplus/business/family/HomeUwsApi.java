/*
 * Retrofit calls for family membership: list members, invite, accept an invitation, add a member,
 * rename a member, rename the family, remove a member and leave. Each returns an RxJava
 * Observable, so nothing is sent until it is subscribed. Every path starts with a slash, so
 * Retrofit resolves it from the host root and drops any path on the base URL.
 */
package com.galdarix.uhome.uplus.business.family;

import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.business.familycircle.bean.Empty;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Path variables fill the placeholders of the same name. inviteJoinFamily takes familyId then
 * targetId, and changeMemberName and delMember take familyId then memberId. Both rename calls send
 * a map of maps as the JSON body. exitFamily uses the member path without any member id.
 */
public interface HomeUwsApi {
    /**
     * 拉取家庭成员列表
     */
    @GET("/ufm/v1/protected/familyService/{familyId}/familyMembers")
    Observable<FamilyMemberListResp> getFamilyMemberList(@Path("familyId") String familyId);

    /**
     * 将新成员添加到家庭(邀請用戶加入家庭)
     */
    @POST("/ufm/v1/protected/familyService/invitation/{familyId}/{targetId}/familyMember")
    Observable<InviteMemberResponse> inviteJoinFamily(@Path("familyId") String familyId,
                                                      @Path("targetId") String targertId,
                                                      @Body Map<String, String> params);

    /**
     * 将被邀请人添加到家庭
     */
    @POST("/ufm/v1/protected/familyService/agreeInvitation/{familyId}/familyMember")
    Observable<AppServerResponse> agreeInvatation(@Path("familyId") String familyId,
                                                  @Body AgreeInvitationRequestData data);


    /**
     * 将新成员添加到家庭
     */
    @POST("/ufm/v1/protected/familyService/familyMember")
    Observable<InviteMemberResponse> addMember(@Body Map<String, String> params);

    /**
     * 修改家庭成员名称
     */
    @PUT("/ufm/v1/protected/familyService/{familyId}/{memberId}/familyMember")
    Observable<AppServerResponse> changeMemberName(@Path("familyId") String familyId,
                                                   @Path("memberId") String memberId,
                                                   @Body Map<String, Map<String, String>> body);

    /**
     * 修改家庭名称
     */
    @PUT("/ufm/v1/protected/familyService/{familyId}/family")
    Observable<AppServerResponse<Empty>> changeFamilyName(@Path("familyId") String familyId,
                                                          @Body Map<String, Map<String, String>> body);

    /**
     * 删除家庭成员
     */
    @DELETE("/ufm/v1/protected/familyService/{familyId}/{memberId}/familyMember")
    Observable<AppServerResponse> delMember(@Path("familyId") String familyId,
                                            @Path("memberId") String memberId);

    /**
     * 用户主动退出家庭
     */
    @DELETE("/ufm/v1/protected/familyService/{familyId}/familyMember")
    Observable<AppServerResponse> exitFamily(@Path("familyId") String familyId);
}

/*
 * Declares the Retrofit endpoints for one group: reading its details, answering an invitation,
 * applying to join, leaving and reading its announcement. ImServiceManager builds this interface
 * against BASE_URL and wraps each call into callbacks. Four of the five calls put the group id in
 * the URL path; the announcement call posts it inside the JSON body instead, and the exit call
 * sends no body at all.
 */
package com.galdarix.uhome.uplus.community.http;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupAnnouncementData;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupDetailsData;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupReplyforinviteData;
import com.galdarix.uhome.uplus.community.bean.groupbean.UserApplyForJoinGroupData;
import com.galdarix.uhome.uplus.community.bean.groupbean.UserOutGroupData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 群组IM服务
 */
public interface GroupIMServerApi {
    /**
     * Same host and path as BASE_IM_RUL in the other API interfaces; ImServiceManager passes it to
     * createRetrofitApi, and its trailing "/" keeps the relative paths resolving under "UplusIm/".
     */
    static final String BASE_URL = "https://appserver.example/UplusIm/";

    /**
     * 查询群基本资料
     */
    @GET("groups/{groupId}")
    Observable<CommonDataResponse<GroupDetailsData>> getGroupDetailApi(@Path("groupId") String groupId);


    /**
     * 邀请用户回复
     */
    @POST("groups/{groupId}/user/replyforinvite")
    Observable<CommonDataResponse<GroupReplyforinviteData>> getGroupReplyForInviteApi(@Path("groupId") String groupId, @Body Map<String, Object> request);

    /**
     * 申请入群
     */
    @POST("groups/{groupId}/user/applytojoin")
    Observable<CommonDataResponse<UserApplyForJoinGroupData>> getApplyForGroupApi(@Path("groupId") String groupId, @Body Map<String, Object> request);


    /**
     * 退出群组
     */
    @POST("groups/{groupId}/user/exit")
    Observable<CommonDataResponse<UserOutGroupData>> getUserOutGroupApi(@Path("groupId") String groupId);


    /**
     * 查询群公告: the group id travels in the body, as the older IM protocol posts it.
     */
    @POST("groups/announcement")
    Observable<CommonDataResponse<GroupAnnouncementData>> getGroupAnnouncementApi(@Body Map<String, Object> request);
}

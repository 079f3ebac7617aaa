/*
 * Declares the community server's endpoints as a Retrofit interface. Each method maps one HTTP
 * call to an RxJava Observable of AppServerResponse wrapping a typed payload. List, search and
 * comment queries post a map of fields as the request body. Group detail, like and delete calls
 * carry their id in the path, and the group list adds query parameters. Relative paths resolve
 * against the base URL given when the implementation is created. Callers compare each response's
 * return code with RET_CODE_OK to tell success from a server-side failure, and they append a
 * community id to either page constant to get a page address.
 */
package com.galdarix.uhome.uplus.business.community.http;

import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.community.bean.CommentResponseData;
import com.galdarix.uhome.uplus.community.bean.CommunityGroupBean;
import com.galdarix.uhome.uplus.business.community.bean.CommunityRecomendData;
import com.galdarix.uhome.uplus.community.bean.CommunityResponseData;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupsResponseData;
import com.galdarix.uhome.uplus.business.community.bean.LikeBean;
import com.galdarix.uhome.uplus.data.UplusResult;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * @description 社区接口定义
 */

public interface CommunityIMServerApi {

    /**
     * 返回码
     */
    String RET_CODE_OK = "00000";
    /**
     * Ends with the communityId query key, so a caller gets the detail page address by appending
     * the id string directly. The key sits after the # fragment marker, so the browser does not
     * send it to the server and only the page's own client-side routing reads it.
     */
    String DETAIL_PAGE_URL = "http://resource.vendor.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId=";   //详情页 URL
    /**
     * Built the same way as DETAIL_PAGE_URL: the community id is appended right after the trailing
     * equals sign to form the share page address, and it is likewise read inside the fragment
     * rather than sent to the server.
     */
    String SHARE_PAGE_URL = "http://resource.vendor.example/resource/uplusapp/uplusCM/pages/share/index.html#/?communityId=";   //分享页 URL

    /*网络接口*/

    /**
     * 获取社区精华内容
     */
    @POST("communities/globalhot/show")
    Observable<AppServerResponse<CommunityResponseData>> getEssenceInfo(@Body Map<String, Object> body);

    /**
     * 获取社区最新动态
     *
     * @param body 请求参数
     */
    @POST("communities/new/show")
    Observable<AppServerResponse<CommunityResponseData>> getNewInfo(@Body Map<String, Object> body);

    /**
     * 获取社区群组列表
     */
    @POST("communities/{groupId}/posts/show")
    Observable<AppServerResponse<CommunityResponseData>> getGroupListInfo(@Path("groupId") String groupId, @Body Map<String, Object> body);

    /**
     * 获取我的发布列表
     */
    @POST("communities/user/publish")
    Observable<AppServerResponse<CommunityResponseData>> getMyReleaseList(@Body Map<String, Object> body);

    /**
     * 我的评论接口
     */
    @POST("communities/comments")
    Observable<AppServerResponse<CommentResponseData>> getMyCommentIfo(@Body Map<String, Object> body);

    /**
     * 获取群组信息
     */
    @GET("communities/group/{groupId}/detail")
    Observable<AppServerResponse<CommunityGroupBean>> getGroupInfo(@Path("groupId") String groupId);

    /**
     * 获取我的群列表信息
     */
    @GET("communities/user/homeGroups/show/{userId}")
    Observable<AppServerResponse<GroupsResponseData>> getMyGroupListInfo(@Path("userId") String userId, @QueryMap Map<String, Object> params);

    /**
     * 获取圈子查找信息
     */
    @POST("communities/search")
    Observable<AppServerResponse<CommunityResponseData>> getCommunitySearchInfo(@Body Map<String, Object> body);

    /**
     * 获取圈子推荐信息
     */
    @GET("secuag/communities/home/posts")
    Observable<AppServerResponse<CommunityRecomendData>> getCommunityRecomendInfo();

    /**
     * 获取圈子喜欢或者取消喜欢信息
     */
    @POST("communities/{communityId}/like")
    Observable<AppServerResponse<LikeBean>> getLikeOrUnLike(@Path("communityId") String communityId);

    /**
     * 删除圈子
     */
    @DELETE("communities/{communityId}/destroy")
    Observable<AppServerResponse<UplusResult>> getIsDelete(@Path("communityId") String communityId);

}

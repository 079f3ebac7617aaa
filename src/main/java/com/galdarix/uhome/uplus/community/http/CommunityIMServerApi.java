/*
 * Declares the community feed, search, group and personal-post endpoints as a Retrofit interface:
 * each method becomes one HTTP call whose relative path is resolved against the base URL the
 * Retrofit instance is built with, and whose JSON reply is read into a CommonDataResponse wrapping
 * a bean. Placeholders such as {groupId} and {communityId} are filled from the @Path arguments,
 * and the request maps passed as @Body are serialized by the Retrofit converter. Every call is
 * returned as an RxJava Observable, so nothing is sent until a caller subscribes.
 */
package com.galdarix.uhome.uplus.community.http;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.uplus.community.bean.CommentResponseData;
import com.galdarix.uhome.uplus.community.bean.CommunityGroupBean;
import com.galdarix.uhome.uplus.community.bean.CommunityGuideIconData;
import com.galdarix.uhome.uplus.community.bean.CommunityRecomendData;
import com.galdarix.uhome.uplus.community.bean.CommunityResponseData;
import com.galdarix.uhome.uplus.community.bean.LikeBean;
import com.galdarix.uhome.uplus.community.bean.UplusResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupCategorieData;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupsResponseData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Paths with and without the "secuag/" prefix both resolve under BASE_IM_RUL; the DELETE call and
 * the like call send no body, only the id in the path.
 */
public interface CommunityIMServerApi {

    /**
     * Base URL for the relative paths below; Retrofit rejects a base URL that does not end in "/",
     * so the trailing slash must stay.
     */
    String BASE_IM_RUL = "https://appserver.example/UplusIm/";
    /**
     * The same base with "secuag/" appended: "communities/icon/detail" resolved against it reaches
     * the same URL as "secuag/communities/icon/detail" resolved against BASE_IM_RUL.
     */
    String BASE_IM_RUL_LOGIN_OUT = "https://appserver.example/UplusIm/secuag/";
    /**
     * Share page address ending in "communityId=", so a caller appends the id; the id sits after
     * "#", in the fragment, which browsers keep on the client rather than sending to the server.
     */
    String SHARE_PAGE_URL = "https://resource.example/resource/uplusapp/uplusCM/pages/share/index.html#/?communityId=";
    /**
     * Detail page address built the same way, with the community id appended after "communityId="
     * inside the fragment.
     */
    String DETAIL_PAGE_URL = "https://resource.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId=";


    // 社区-正式-分类标签获取
    @GET("secuag/communities/icon/detail")
    Observable<CommonDataResponse<CommunityGuideIconData>> getCommunityGuideIcon();

    // 社区-推荐-内容获取
    @GET("secuag/communities/home/posts")
    Observable<CommonDataResponse<CommunityRecomendData>> getCommunityRecomendInfo();

    // 社区-搜索-内容搜索接口
    @POST("communities/search")
    Observable<CommonDataResponse<CommunityResponseData>> getCommunitySearchInfo(@Body Map<String, Object> request);

    // 社区-精华-内容获取
    @POST("communities/globalhot/show")
    Observable<CommonDataResponse<CommunityResponseData>> getEssenceInfo(@Body Map<String, Object> request);

    // 社区-精华-内容置顶获取
    @POST("secuag/communities/globalhot/top/show")
    Observable<CommonDataResponse<CommunityResponseData>> getStickyListInfo(@Body Map<String, Object> request);

    // 社区-最新-内容获取
    @POST("communities/new/show")
    Observable<CommonDataResponse<CommunityResponseData>> getNewInfo(@Body Map<String, Object> request);

    // 社区-群组-分类获取
    @GET("groups/categories")
    Observable<CommonDataResponse<GroupCategorieData>> getGroupCategorie();

    // 社区-群组-群简介查询
    @GET("communities/group/{groupId}/detail")
    Observable<CommonDataResponse<CommunityGroupBean>> getGroupInfo(@Path("groupId") String groupId);

    // 社区-社区内-内容获取
    @POST("communities/{groupId}/posts/show")
    Observable<CommonDataResponse<CommunityResponseData>> getGroupListInfo(@Path("groupId") String groupId, @Body Map<String, Object> request);

    // 社区-社区内-精华获取
    @POST("communities/{groupId}/essence/show")
    Observable<CommonDataResponse<CommunityResponseData>> getGroupEssenceListInfo(@Path("groupId") String groupId, @Body Map<String, Object> request);

    // 我的-社区-管理-删除我的帖子和回复
    @DELETE("communities/{communityId}/destroy")
    Observable<CommonDataResponse<UplusResult>> getIsDelete(@Path("communityId")String communityId);

    // 社区-内容点赞与取消点赞接口
    @POST("communities/{communityId}/like")
    Observable<CommonDataResponse<LikeBean>> getLikeOrUnLike(@Path("communityId") String communityId);

    //社区-我的-回复-获取接口
    @POST("communities/comments")
    Observable<CommonDataResponse<CommentResponseData>> getMyCommentIfo(@Body Map<String, Object> request);

    //社区-我的-发布-获取接口
    @POST("communities/user/publish")
    Observable<CommonDataResponse<CommunityResponseData>> getMyReleaseList(@Body Map<String, Object> request);

    // 社区-群组-我的群列表
    @GET("communities/user/homeGroups/show/{userId}")
    Observable<CommonDataResponse<GroupsResponseData>> getMyGroupListInfo(@Path("userId") String userId);

    // 社区-群组-每个组可能喜欢的三个组接口
    @POST("groups/like/show")
    Observable<CommonDataResponse<GroupsResponseData>> getGroupMayLikeList(@Body Map<String, Object> request);
}

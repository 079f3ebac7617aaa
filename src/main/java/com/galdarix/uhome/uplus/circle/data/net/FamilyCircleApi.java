/*
 * Declares the Retrofit endpoints for the family circle service: listing, searching and reading
 * posts, publishing posts, likes and comments, and deleting posts and comments. Each call returns
 * an RxJava Observable, so no request goes out until it is subscribed. Ids travel either in the
 * request body or as path segments resolved against BASE_URL.
 */
package com.galdarix.uhome.uplus.circle.data.net;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.circle.data.net.bean.DeleteCommentRequest;
import com.galdarix.uhome.uplus.circle.data.net.bean.PostDetailResponse;
import com.galdarix.uhome.uplus.circle.data.net.bean.PublishCommentRequest;
import com.galdarix.uhome.uplus.circle.data.net.bean.PublishCommentResponse;
import com.galdarix.uhome.uplus.circle.data.net.bean.PublishLikeResponse;
import com.galdarix.uhome.uplus.circle.data.net.bean.PublishPostRequest;
import com.galdarix.uhome.uplus.circle.data.net.bean.SearchFamilyCircleRequest;
import com.galdarix.uhome.uplus.circle.data.net.bean.SearchFamilyCircleResponse;
import com.galdarix.uhome.uplus.circle.data.net.bean.ShowFamilyCircleRequest;
import com.galdarix.uhome.uplus.circle.data.net.bean.ShowFamilyCircleResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FamilyCircleApi {
    /**
     * base url
     */
    String BASE_URL = "https://service.example:7503/emuplus/homegroups/";

    /**
     * 获取家园圈列表
     *
     * @param request 请求
     */
    @POST("show")
    Observable<ShowFamilyCircleResponse> showFamilyCircle(@Body ShowFamilyCircleRequest request);

    /**
     * 发布家园圈请求
     *
     * @param request 请求实体
     */
    @POST("create")
    Observable<CommonResponse> distributionFamilyCircle(@Body PublishPostRequest request);

    /**
     * 家园圈点赞
     */
    @POST("{homeGroupId}/like")
    Observable<PublishLikeResponse> familyCircleLike(@Path("homeGroupId") long homeGroupId);

    /**
     * 家圈查询
     */
    @POST("search")
    Observable<SearchFamilyCircleResponse> searchFamilyCircle(@Body SearchFamilyCircleRequest request);

    /**
     * 家圈详情
     */
    @GET("{homegroupId}/detail")
    Observable<PostDetailResponse> detailFamilyCircle(@Path("homegroupId") long homeGroupId);

    /**
     * 家圈评论
     */
    @POST("comments/create")
    Observable<PublishCommentResponse> familyCircleComment(@Body PublishCommentRequest publishCommentRequest);

    /**
     * Uses HTTP DELETE and carries the post id only in the path, with no body.
     */
    @DELETE("{homeGroupId}/destroy")
    Observable<CommonResponse> destroyFamilyCircle(@Path("homeGroupId") long homeGroupId);

    /**
     * Here the comment id is a String path value, which Retrofit URL-encodes. A request body is
     * sent along with it.
     */
    @POST("comments/{commentId}/destroy")
    Observable<CommonResponse> destroyFamilyComment(@Path("commentId") String commentId, @Body DeleteCommentRequest request);
}

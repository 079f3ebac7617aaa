/*
 * Declares two Retrofit POST endpoints that take a request map as JSON body, a keyword search for
 * groups and a group recommendation list, each returned as an Observable of CommonDataResponse.
 */
package com.galdarix.uhome.uplus.community.http;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupsResponseData;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupsSearchData;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GroupAppServerApi {

    /**
     * Retrofit requires the trailing "/" on a base URL; the "secuag/" variant below only adds that
     * path segment.
     */
    String BASE_IM_RUL = "https://appserver.example/UplusIm/";
    String BASE_IM_RUL_LOGIN_OUT = "https://appserver.example/UplusIm/secuag/";

    /**
     * 群组关键字搜索
     */
    @POST("groups/search")
    Observable<CommonDataResponse<GroupsSearchData>> getGroupKeyList(@Body Map<String, Object> request);

    //群组-更多-群推荐获取接口
    @POST("groups/user/recommand")
    Observable<CommonDataResponse<GroupsResponseData>> getGroupRecommend(@Body Map<String, Object> request);

}

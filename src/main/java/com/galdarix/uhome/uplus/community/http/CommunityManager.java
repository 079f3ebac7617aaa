/*
 * Sends the community pages' queries to two servers and hands each answer to a ResultHandler. Each
 * public method builds its parameter map, often starting from page, picks the community IM client
 * or the group app client, and passes the call and a converter to request. request runs the call
 * on the io scheduler, checks the server's success flag, converts the data to the handler's result
 * type and calls onSuccess or onFailure on the main thread. getInstance creates one shared
 * manager, and removeObject clears it so the next getInstance builds both clients again.
 */
package com.galdarix.uhome.uplus.community.http;

import android.content.Context;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.uplus.community.bean.CommentResult;
import com.galdarix.uhome.uplus.community.bean.CommunityGroupBean;
import com.galdarix.uhome.uplus.community.bean.CommunityResult;
import com.galdarix.uhome.uplus.community.bean.ErrorConstants;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.LikeBean;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.UplusResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupCategorieResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupsSearchResult;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 社区数据管理器: posts, likes, comments and groups of the community from the community IM server.
 * Every answer reaches its handler on the main thread; a server code other than success, or a
 * failed request, goes to onFailure with a null result.
 */
public class CommunityManager {

    /**
     * The one shared manager, read and written only under the class lock in getInstance and
     * removeObject.
     */
    private static CommunityManager instance;

    /**
     * Client for the community IM server; every call except the two group-square ones goes through
     * it.
     */
    private final CommunityIMServerApi communityApi;
    /**
     * Client for the group app server, used only by getGroupSquareList and
     * getGroupSquareSearchList.
     */
    private final GroupAppServerApi groupApi;

    /**
     * Both clients are built by UpCloud with the base URL that each API interface declares.
     */
    private CommunityManager(Context context) {
        communityApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, CommunityIMServerApi.BASE_IM_RUL, CommunityIMServerApi.class);
        groupApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, GroupAppServerApi.BASE_IM_RUL, GroupAppServerApi.class);
    }

    /**
     * Creates the manager on the first call; later calls return the same object whatever context
     * they pass.
     */
    public static synchronized CommunityManager getInstance(Context context) {
        if (instance == null) {
            instance = new CommunityManager(context);
        }
        return instance;
    }

    /**
     * Drops the manager (a new user signed in), so the next getInstance builds its clients anew.
     */
    public void removeObject() {
        synchronized (CommunityManager.class) {
            // Clears the field only if this object is still the current one, so a stale manager
            // cannot drop a newer instance; it takes the class lock, the same lock the static
            // synchronized getInstance uses.
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Shared paging parameters that callers extend; getCommunitySearchList, for example, adds
     * keyWord for four entries.
     */
    private static Map<String, Object> page(int count, String limitTime, String loadFlag) {
        Map<String, Object> params = new HashMap<>();
        params.put("count", count);
        params.put("limitTime", limitTime);
        params.put("loadFlag", loadFlag);
        return params;
    }

    /**
     * Wraps community list data in the CommunityResult that the list handlers take.
     */
    private static CommunityResult communities(com.galdarix.uhome.uplus.community.bean.CommunityResponseData data) {
        CommunityResult result = new CommunityResult();
        result.setCommunityInfoResponseData(data);
        return result;
    }

    /**
     * Common path of every call: the request runs on the io scheduler, the response and all
     * handler calls run on the main thread, and toResult turns the response data into the
     * handler's result type.
     */
    private static <T, R extends UplusResult> void request(Observable<CommonDataResponse<T>> call, final Function<T, R> toResult,
                                                           final ResultHandler<R> handler) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonDataResponse<T>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull CommonDataResponse<T> response) {
                        // A response the server marks unsuccessful carries its own retCode and
                        // retInfo to onFailure, and toResult is never run.
                        if (!response.isSuccess()) {
                            handler.onFailure(new HDError(response.getRetCode(), response.getRetInfo()), null);
                            return;
                        }
                        R result;
                        try {
                            result = toResult.apply(response.getData());
                        } catch (Exception e) {
                            // A converter that throws is reported with the response's code and the
                            // exception message; String.valueOf turns a null message into the text
                            // null.
                            handler.onFailure(new HDError(response.getRetCode(), String.valueOf(e.getMessage())), null);
                            return;
                        }
                        handler.onSuccess(result);
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Any stream error, from the network or from parsing, is reported under
                        // TIMEOUT_ERROR with the throwable's message.
                        handler.onFailure(new HDError(ErrorConstants.TIMEOUT_ERROR, String.valueOf(throwable.getMessage())), null);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取社区精华内容
     */
    public void getCommunityHottestList(int count, String limitTime, String loadFlag, ResultHandler<CommunityResult> handler) {
        request(communityApi.getEssenceInfo(page(count, limitTime, loadFlag)), CommunityManager::communities, handler);
    }

    /**
     * 获取社区精华置顶内容
     */
    public void getHottestStickyList(String tag, ResultHandler<CommunityResult> handler) {
        // The sticky list sends only the tag, with no paging keys.
        Map<String, Object> params = new HashMap<>();
        params.put("tag", tag);
        request(communityApi.getStickyListInfo(params), CommunityManager::communities, handler);
    }

    /**
     * 获取社区最新动态内容
     */
    public void getCommunityNewestList(int count, String limitTime, String loadFlag, ResultHandler<CommunityResult> handler) {
        request(communityApi.getNewInfo(page(count, limitTime, loadFlag)), CommunityManager::communities, handler);
    }

    /**
     * 圈子搜索
     */
    public void getCommunitySearchList(int count, String keyWord, String limitTime, String loadFlag, ResultHandler<CommunityResult> handler) {
        Map<String, Object> params = page(count, limitTime, loadFlag);
        params.put("keyWord", keyWord);
        request(communityApi.getCommunitySearchInfo(params), CommunityManager::communities, handler);
    }

    /**
     * 获取社区群组列表内容
     */
    public void getCommunityGroupListInfo(String groupId, int count, String limitTime, String loadFlag, ResultHandler<CommunityResult> handler) {
        // The group id goes as a separate argument next to the paging map.
        request(communityApi.getGroupListInfo(groupId, page(count, limitTime, loadFlag)), CommunityManager::communities, handler);
    }

    /**
     * 获取社区群组精华内容
     */
    public void getCommunityEssenceListInfo(String groupId, int count, String limitTime, String loadFlag, ResultHandler<CommunityResult> handler) {
        request(communityApi.getGroupEssenceListInfo(groupId, page(count, limitTime, loadFlag)), CommunityManager::communities, handler);
    }

    /**
     * 获取社区群组信息
     */
    public void getCommunityGroupInfo(String groupId, ResultHandler<CommunityGroupBean> handler) {
        // The response data is already a CommunityGroupBean, so it is passed on unchanged.
        request(communityApi.getGroupInfo(groupId), data -> data, handler);
    }

    /**
     * 点赞与取消点赞
     */
    public void postCommunityLike(String communityId, ResultHandler<LikeBean> handler) {
        // Liking and unliking use the same call, and its LikeBean data reaches the handler
        // unchanged.
        request(communityApi.getLikeOrUnLike(communityId), data -> data, handler);
    }

    /**
     * 删除我的帖子
     */
    public void isDeleteCommunity(String communityId, ResultHandler<UplusResult> handler) {
        // Deleting a post answers with a plain UplusResult, which is passed through as is.
        request(communityApi.getIsDelete(communityId), data -> data, handler);
    }

    /**
     * 获取我的发布列表
     */
    public void getMyReleaseList(int count, String userId, String limitTime, String loadFlag, ResultHandler<CommunityResult> handler) {
        // My releases add userId to the paging map and come back as a CommunityResult.
        Map<String, Object> params = page(count, limitTime, loadFlag);
        params.put("userId", userId);
        request(communityApi.getMyReleaseList(params), CommunityManager::communities, handler);
    }

    /**
     * 获取我的评论列表
     */
    public void getMyCommentList(int count, String userId, String limitTime, String loadFlag, ResultHandler<CommentResult> handler) {
        Map<String, Object> params = page(count, limitTime, loadFlag);
        params.put("userId", userId);
        // The comment data is placed into a new CommentResult.
        request(communityApi.getMyCommentIfo(params), data -> {
            CommentResult result = new CommentResult();
            result.setData(data);
            return result;
        }, handler);
    }

    /**
     * 获取我的群组列表
     */
    public void getMyGroupList(String userId, int index, ResultHandler<GroupResult> handler) {
        request(communityApi.getMyGroupListInfo(userId), CommunityManager::groups, handler);
    }

    /**
     * 获取可能喜欢的群组
     */
    public void getGroupMayLikeList(int count, int index, ResultHandler<GroupResult> handler) {
        // These group lists page by count and index instead of limitTime and loadFlag.
        Map<String, Object> params = new HashMap<>();
        params.put("count", count);
        params.put("index", index);
        request(communityApi.getGroupMayLikeList(params), CommunityManager::groups, handler);
    }

    /**
     * 获取群组分类
     */
    public void getGroupCategorie(ResultHandler<GroupCategorieResult> handler) {
        request(communityApi.getGroupCategorie(), data -> {
            GroupCategorieResult result = new GroupCategorieResult();
            result.setData(data);
            return result;
        }, handler);
    }

    /**
     * 群组广场: the recommended groups of one query type
     */
    public void getGroupSquareList(int count, int index, int queryType, ResultHandler<GroupResult> handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("count", count);
        params.put("index", index);
        params.put("queryType", queryType);
        // Goes to the group app server, not to the community IM server.
        request(groupApi.getGroupRecommend(params), CommunityManager::groups, handler);
    }

    /**
     * 群组广场: the groups of one category
     */
    public void getGroupSquareSearchList(int count, int index, String groupCategorie, ResultHandler<GroupsSearchResult> handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("count", count);
        params.put("index", index);
        params.put("groupCategorie", groupCategorie);
        // Category search data is wrapped in a GroupsSearchResult through setGroupsData.
        request(groupApi.getGroupKeyList(params), data -> {
            GroupsSearchResult result = new GroupsSearchResult();
            result.setGroupsData(data);
            return result;
        }, handler);
    }

    /**
     * Shared wrapper for the three calls that answer with group lists: my groups, may-like and
     * square.
     */
    private static GroupResult groups(com.galdarix.uhome.uplus.community.bean.groupbean.GroupsResponseData data) {
        GroupResult result = new GroupResult();
        result.setGroupsData(data);
        return result;
    }
}

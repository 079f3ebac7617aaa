/*
 * Wraps the community server API in callback-style calls. Each public method builds a parameter
 * map, subscribes to the matching Retrofit Observable on the IO scheduler and delivers the outcome
 * to a ResultHandler on the Android main thread. A response whose return code equals RET_CODE_OK
 * goes to onSuccess, usually wrapped in a result object. Any other code becomes an HDError
 * carrying the server code and message, and a transport or conversion error becomes an empty
 * HDError. Hot and newest lists fetched with loadFlag I, and each successfully fetched group
 * detail, are also written to ACache, which the two public cache readers return later.
 */
package com.galdarix.uhome.uplus.business.community.http;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.upengine.network.HttpRequestManager;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.CommentResponseData;
import com.galdarix.uhome.uplus.business.community.bean.CommentResult;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.CommunityGroupBean;
import com.galdarix.uhome.uplus.business.community.bean.CommunityRecomendData;
import com.galdarix.uhome.uplus.business.community.bean.CommunityRecommendResult;
import com.galdarix.uhome.uplus.community.bean.CommunityResponseData;
import com.galdarix.uhome.uplus.business.community.bean.CommunityResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.business.community.bean.GroupResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupsResponseData;
import com.galdarix.uhome.uplus.business.community.bean.LikeBean;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.util.cache.ACache;
import com.galdarix.uhome.uplus.util.cache.ACacheConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description 社区数据管理器
 */
public class CommunityManager {

    /**
     * Log tag for the exception dump in getMainRecommend; it holds the fully qualified class name.
     */
    private final static String TAG = CommunityManager.class.getName();
    /**
     * Set only in the constructor, always to the application context; every ACache lookup in this
     * class goes through it.
     */
    private Context mContext;
    /**
     * volatile is needed for the double-checked locking in getInstance: it ensures a thread
     * reading the field without the lock sees a fully constructed manager.
     */
    private static volatile CommunityManager instance;
    /**
     * Retrofit proxy created once in the constructor; every request in this class goes through it.
     */
    private CommunityIMServerApi mCommunityApi;
    private Map<String, CommunitiesBean> communityMap;
    /**
     * Starts null. getMyGroupList replaces it with a new empty map on each successful load, and
     * deleteGroupInfo touches it only once it is non-null.
     */
    private Map<String, GroupInfoBean> groupMap;
    private AtomicBoolean testFamilyEnabled = new AtomicBoolean(false);
    /**
     * Current user captured once at construction, so a later sign-in change is not reflected in
     * this field.
     */
    private User user;

    /**
     * 实例
     */
    public CommunityManager(Context appContext) {
        // Holding the application context keeps the long-lived singleton from retaining whatever
        // Activity or Service context the caller passed in.
        this.mContext = appContext.getApplicationContext();
        // Base URL to which all relative paths declared in CommunityIMServerApi are appended.
        this.mCommunityApi = HttpRequestManager.getInstance(appContext).createAppServerApi(CommunityIMServerApi.class, "http://app.vendor.example:7580/UplusIm/");
        // Read once here, so the stored user reflects whoever was signed in when the first
        // getInstance call built the manager.
        this.user = UserManager.getInstance(mContext).getCurrentUser();
    }

    /**
     * 获取单例
     */
    public static CommunityManager getInstance(Context appContext) {
        // The first null check avoids taking the lock on later calls. The second check, inside the
        // lock, stops two threads that both saw null from each building an instance. Any context
        // passed after the first successful call is ignored.
        if (instance == null) {
            synchronized (CommunityManager.class) {
                if (instance == null) {
                    instance = new CommunityManager(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * 获取社区精华内容
     */

    public void getCommunityHottestList(int count, String limitTime, final String loadFlag, final ResultHandler<CommunityResult> handler) {
        // Request body for the hot list: count is how many items to ask for, and limitTime and
        // loadFlag are forwarded exactly as given.
        Map<String, Object> params = new HashMap<>();
        params.put("count", count);
        params.put("limitTime", limitTime);
        params.put("loadFlag", loadFlag);
        // The request runs on an IO thread, and observeOn moves every subscriber callback below
        // onto the main thread, so the handler is always called on the main thread.
        mCommunityApi.getEssenceInfo(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<CommunityResponseData>>() {
                               // Nothing to do here, because the single onNext emission already
                               // reported the result to the handler.
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // Any network or conversion failure ends up here and is
                                   // reported as an HDError with no code, so the handler cannot
                                   // tell one kind of failure from another.
                                   handler.onFailure(new HDError(), null);
                               }

                               @Override
                               public void onNext(AppServerResponse<CommunityResponseData> circleInfoResponseData) {
                                   // Only a return code exactly equal to RET_CODE_OK counts as
                                   // success; any other code is passed on together with the
                                   // server's message.
                                   if (circleInfoResponseData.getRetCode().equals(CommunityIMServerApi.RET_CODE_OK)) {
                                       CommunityResult mCommunityResult = new CommunityResult();
                                       mCommunityResult.setCircleInfoResponseData(circleInfoResponseData.getData());
                                       if ("I".equalsIgnoreCase(loadFlag)) {
                                           // Saved before onSuccess, so the cache already holds
                                           // this response when the handler runs; the stored array
                                           // replaces the previous hot list as a whole.
                                           saveCommunityHotInfo(circleInfoResponseData.getData().getCommunities());
                                       }
                                       handler.onSuccess(mCommunityResult);
                                   } else {
                                       handler.onFailure(new HDError(circleInfoResponseData.getRetCode(), circleInfoResponseData.getRetInfo()),
                                               null);   //请求失败
                                   }
                               }
                           }
                );
    }

    /**
     * 获取社区最新动态内容
     */
    public void getCommunityNewestList(int count, String limitTime, final String loadFlag, final ResultHandler<CommunityResult> handler) {
        Map<String, Object> params = new HashMap<>();
        params.put("count", count);
        params.put("limitTime", limitTime);
        params.put("loadFlag", loadFlag);
        // Same request shape and threading as getCommunityHottestList, but it calls the
        // newest-content endpoint.
        mCommunityApi.getNewInfo(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<CommunityResponseData>>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   handler.onFailure(new HDError(), null);
                               }

                               @Override
                               public void onNext(AppServerResponse<CommunityResponseData> circleInfoResponseData) {
                                   if (circleInfoResponseData.getRetCode().equals(CommunityIMServerApi.RET_CODE_OK)) {
                                       CommunityResult mCommunityResult = new CommunityResult();
                                       mCommunityResult.setCircleInfoResponseData(circleInfoResponseData.getData());
                                       if ("I".equalsIgnoreCase(loadFlag))
                                       {
                                           saveCommunityNewInfo(circleInfoResponseData.getData().getCommunities());
                                       }
                                       handler.onSuccess(mCommunityResult);
                                   } else {
                                       handler.onFailure(new HDError(circleInfoResponseData.getRetCode(), circleInfoResponseData.getRetInfo()),
                                               null);
                                   }
                               }
                           }
                );
    }

    /**
     * 获取社区群组列表内容
     */
    public void getCommunityGroupListInfo(String groupId, int count, String limitTime, String loadFlag, final ResultHandler<CommunityResult> handler) {
        // Same three body fields as the hot list; groupId is not in the body but fills the path
        // segment of the endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("count", count);
        params.put("limitTime", limitTime);
        params.put("loadFlag", loadFlag);
        mCommunityApi.getGroupListInfo(groupId, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<CommunityResponseData>>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   //failure
                                   handler.onFailure(new HDError(), null);
                               }

                               @Override
                               public void onNext(AppServerResponse<CommunityResponseData> circleInfoResponseData) {
                                   if (circleInfoResponseData.getRetCode().equals(CommunityIMServerApi.RET_CODE_OK)) {
                                       CommunityResult mCommunityResult = new CommunityResult();
                                       mCommunityResult.setCircleInfoResponseData(circleInfoResponseData.getData());
                                       // Group post lists are never cached, whatever loadFlag is.
                                       handler.onSuccess(mCommunityResult);
                                   } else {
                                       handler.onFailure(new HDError(circleInfoResponseData.getRetCode(), circleInfoResponseData.getRetInfo()),
                                               null);
                                   }
                               }
                           }
                );
    }

    /**
     * 获取社区群组信息
     */
    public void getCommunityGroupInfo(String groupId,final ResultHandler<CommunityGroupBean> handler) {
        // No body is sent: the group id in the path is the whole request.
        mCommunityApi.getGroupInfo(groupId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<CommunityGroupBean>>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   //failure
                                   handler.onFailure(new HDError(), null);
                               }

                               @Override
                               public void onNext(AppServerResponse<CommunityGroupBean> communityGroupResponse) {
                                   if (communityGroupResponse.getRetCode().equals(CommunityIMServerApi.RET_CODE_OK)) {
                                       // The handler runs first, so the cache write happens only
                                       // after it returns and is skipped if it throws.
                                       handler.onSuccess(communityGroupResponse.getData());
                                       // Cached under a key built from the returned bean's own
                                       // group id, not from the groupId argument.
                                       saveCommunityGroupInfo(communityGroupResponse.getData());
                                   } else {
                                       handler.onFailure(new HDError(communityGroupResponse.getRetCode(), communityGroupResponse.getRetInfo()),
                                               null);
                                   }
                               }
                           }
                );
    }
    /**
     * 获取圈子喜欢信息
     */
    public void postCommunityLike(String communityId, final ResultHandler<LikeBean> handler) {
        // Sends only the community id; whether this counts as a like or an unlike is decided by
        // the server, and the LikeBean payload is passed on without a wrapper.
        mCommunityApi.getLikeOrUnLike(communityId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<LikeBean>>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   //failure
                                   handler.onFailure(new HDError(), null);
                               }

                               @Override
                               public void onNext(AppServerResponse<LikeBean> likeBean) {
                                   if (likeBean.getRetCode().equals(CommunityIMServerApi.RET_CODE_OK)) {
                                       handler.onSuccess(likeBean.getData());
                                   } else {
                                       handler.onFailure(new HDError(likeBean.getRetCode(), likeBean.getRetInfo()),
                                               null);
                                   }
                               }
                           }
                );
    }

    /**
     * 删除圈子
     */
    public void isDeleteCommunity(String communityId, final ResultHandler<UplusResult> handler) {
        // Issues an HTTP DELETE. On success nothing local is updated, so the hot and newest caches
        // may still contain the deleted community.
        mCommunityApi.getIsDelete(communityId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<UplusResult>>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   //failure
                                   handler.onFailure(new HDError(), null);
                               }

                               @Override
                               public void onNext(AppServerResponse<UplusResult> uplusResultResponse) {
                                   if (uplusResultResponse.getRetCode().equals(CommunityIMServerApi.RET_CODE_OK)) {
                                       handler.onSuccess(uplusResultResponse.getData());
                                   } else {
                                       handler.onFailure(new HDError(uplusResultResponse.getRetCode(), uplusResultResponse.getRetInfo()),
                                               null);
                                   }
                               }
                           }
                );
    }

    /**
     * 获取我的发布列表
     */
    public void getMyReleaseList(int count, String userId, String limitTime, String loadFlag, final ResultHandler<CommunityResult> handler) {
        // Same paging fields as the public lists plus userId; the response is wrapped in a
        // CommunityResult and never cached.
        Map<String, Object> params = new HashMap<>();
        params.put("count", count);
        params.put("limitTime", limitTime);
        params.put("loadFlag", loadFlag);
        params.put("userId", userId);
        mCommunityApi.getMyReleaseList(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<CommunityResponseData>>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   handler.onFailure(new HDError(), null);
                               }

                               @Override
                               public void onNext(AppServerResponse<CommunityResponseData> circleInfoResponseData) {
                                   if (circleInfoResponseData.getRetCode().equals(CommunityIMServerApi.RET_CODE_OK)) {
                                       CommunityResult mCommunityResult = new CommunityResult();
                                       mCommunityResult.setCircleInfoResponseData(circleInfoResponseData.getData());
                                       handler.onSuccess(mCommunityResult);
                                   } else {
                                       handler.onFailure(new HDError(circleInfoResponseData.getRetCode(), circleInfoResponseData.getRetInfo()),
                                               null);
                                   }
                               }
                           }
                );
    }


    /**
     * 获取我的评论列表
     */
    public void getMyCommentList(int count, String userId, String limitTime, String loadFlag, final ResultHandler<CommentResult> handler) {
        // Same body as getMyReleaseList, but it calls the comments endpoint and wraps the payload
        // in a CommentResult through setData.
        Map<String, Object> params = new HashMap<>();
        params.put("count", count);
        params.put("limitTime", limitTime);
        params.put("loadFlag", loadFlag);
        params.put("userId", userId);
        mCommunityApi.getMyCommentIfo(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<CommentResponseData>>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   handler.onFailure(new HDError(), null);
                               }

                               @Override
                               public void onNext(AppServerResponse<CommentResponseData> circleInfoResponseData) {
                                   if (circleInfoResponseData.getRetCode().equals(CommunityIMServerApi.RET_CODE_OK)) {
                                       CommentResult mCommentResult = new CommentResult();
                                       mCommentResult.setData(circleInfoResponseData.getData());
                                       handler.onSuccess(mCommentResult);
                                   } else {
                                       handler.onFailure(new HDError(circleInfoResponseData.getRetCode(), circleInfoResponseData.getRetInfo()),
                                               null);
                                   }
                               }
                           }
                );
    }

    /**
     * 获取我的群组列表
     */
    public void getMyGroupList(String userId, int index, final ResultHandler<GroupResult> handler) {
        // Because of @QueryMap, index and userId are sent as query parameters, and userId also
        // fills the path segment.
        Map<String, Object> params = new HashMap<>();
        params.put("index", index);
        params.put("userId", userId);
        mCommunityApi.getMyGroupListInfo(userId, params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<GroupsResponseData>>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   handler.onFailure(new HDError(), null);
                               }

                               @Override
                               public void onNext(AppServerResponse<GroupsResponseData> mGroupsResponseData) {
                                   if (mGroupsResponseData.getRetCode().equals(CommunityIMServerApi.RET_CODE_OK)) {
                                       GroupResult mGroupResult = new GroupResult();
                                       mGroupResult.setmGroupsData(mGroupsResponseData.getData());
                                       // Each successful load replaces groupMap with a fresh empty
                                       // map, so entries held before are dropped; the fetched
                                       // groups themselves are not put into it.
                                       groupMap = new HashMap<String, GroupInfoBean>();
                                       handler.onSuccess(mGroupResult);
                                   } else {
                                       handler.onFailure(new HDError(mGroupsResponseData.getRetCode(), mGroupsResponseData.getRetInfo()),
                                               null);
                                   }
                               }
                           }
                );
    }


    /**
     * 圈子搜索
     */
    public void getCommunitySearchList(int count, String keyWord, String limitTime, String loadFlag, final ResultHandler<CommunityResult> handler) {
        // keyWord carries the search text alongside the usual count, limitTime and loadFlag
        // fields.
        Map<String, Object> params = new HashMap<>();
        params.put("count", count);
        params.put("keyWord", keyWord);
        params.put("limitTime", limitTime);
        params.put("loadFlag", loadFlag);
        mCommunityApi.getCommunitySearchInfo(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<CommunityResponseData>>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   handler.onFailure(new HDError(), null);
                               }

                               @Override
                               public void onNext(AppServerResponse<CommunityResponseData> circleInfoResponseData) {
                                   if (circleInfoResponseData.getRetCode().equals(CommunityIMServerApi.RET_CODE_OK)) {
                                       CommunityResult mCommunityResult = new CommunityResult();
                                       mCommunityResult.setCircleInfoResponseData(circleInfoResponseData.getData());
                                       handler.onSuccess(mCommunityResult);
                                   } else {
                                       handler.onFailure(new HDError(circleInfoResponseData.getRetCode(), circleInfoResponseData.getRetInfo()),
                                               null);
                                   }
                               }
                           }
                );
    }

    /**
     * 获取圈子推荐
     */

    public void getMainRecommend(final ResultHandler<CommunityRecommendResult> handler) {
        // Takes no arguments, so the endpoint path alone defines the request.
        mCommunityApi.getCommunityRecomendInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<CommunityRecomendData>>() {
                               @Override
                               public void onCompleted() {
                               }

                               @Override
                               public void onError(Throwable e) {
                                   handler.onFailure(new HDError(), null);
                               }

                               @Override
                               public void onNext(AppServerResponse<CommunityRecomendData> mCommunityRecomendData) {

                                   // Unlike the other methods, onNext here is wrapped in
                                   // try/catch. An exception from reading the response or from the
                                   // handler itself is logged and swallowed instead of reaching
                                   // onError, so the handler may receive neither callback.
                                   try {
                                       if (mCommunityRecomendData.getRetCode().equals(CommunityIMServerApi.RET_CODE_OK)) {
                                           CommunityRecommendResult mCommunityRecommendResult = new CommunityRecommendResult();
                                           mCommunityRecommendResult.setData(mCommunityRecomendData.getData());
                                           handler.onSuccess(mCommunityRecommendResult);
                                       } else {
                                           handler.onFailure(new HDError(mCommunityRecomendData.getRetCode(), mCommunityRecomendData.getRetInfo()),
                                                   null);
                                       }
                                   } catch (Exception e) {
                                       // The marker lines bracket the stack trace so it stands out
                                       // in logcat.
                                       Log.e(TAG, "-----------------------Exception Start----------------------");
                                       Log.e(TAG, Log.getStackTraceString(e));
                                       Log.e(TAG, "-----------------------Exception End------------------------");
                                   }
                               }
                           }
                );
    }

    /**
     * 从本地缓存中拿热门圈子信息
     */
    public List<CommunitiesBean> getComHotListFromCache() {
        // Reads the array written by saveCommunityHotInfo. The cast relies on this key holding
        // CommunitiesBean[], which is the only thing this class stores under it.
        String key = ACacheConstants.getCommunityHotCache();
        CommunitiesBean[] communityHotArr = (CommunitiesBean[]) ACache.get(mContext).getAsObjectArray(key);
        // null means nothing is cached under the key. A hit is copied into an ArrayList because
        // Arrays.asList is fixed-size and callers may add or remove items.
        return communityHotArr == null ? null : new ArrayList<>(Arrays.asList(communityHotArr));
    }

    /**
     * 保存热门圈子信息到本地缓存
     *
     */
    private void saveCommunityHotInfo(List<CommunitiesBean> list) {
        // Stored as an array rather than a List so getComHotListFromCache can read it back with
        // getAsObjectArray and cast it. An empty list stores an empty array, which reads back as
        // an empty list, not null.
        CommunitiesBean[] communityNewArr = list.toArray(new CommunitiesBean[list.size()]);
        String key = ACacheConstants.getCommunityHotCache();
        ACache.get(mContext).put(key, communityNewArr);
    }

    /**
     * 从本地缓存中拿最新圈子信息
     */
    public List<CommunitiesBean> getComNewListFromCache() {
        // Counterpart of getComHotListFromCache for the newest-list key, with the same null and
        // copy rules.
        String key = ACacheConstants.getCommunityNewCache();
        CommunitiesBean[] communityNewArr = (CommunitiesBean[]) ACache.get(mContext).getAsObjectArray(key);
        return communityNewArr == null ? null : new ArrayList<>(Arrays.asList(communityNewArr));
    }

    /**
     * 保存最新圈子信息到本地缓存
     *
     */
    private void saveCommunityNewInfo(List<CommunitiesBean> list) {
        // Same array conversion as saveCommunityHotInfo, under the newest-list key, so a save
        // replaces the previously cached newest list.
        CommunitiesBean[] communityNewArr = list.toArray(new CommunitiesBean[list.size()]);
        String key = ACacheConstants.getCommunityNewCache();
        ACache.get(mContext).put(key, communityNewArr);
    }

    /**
     * 保存群组信息到本地缓存，有效期一天（秒）
     *
     * @param groupBean 群组信息
     */
    private void saveCommunityGroupInfo(CommunityGroupBean groupBean) {
        // The key includes the group id, so each group has its own entry and fetching the same
        // group again overwrites it.
        String key = ACacheConstants.getComGroupInfoCache(groupBean.getGroupId());
        // 86400 = 24 × 60 × 60, one day counted from this write; once that time has passed, a read
        // of this key returns nothing.
        ACache.get(mContext).put(key, groupBean, 86400);
    }

    /**
     * 删除群组
     *
     * @param groupNo 群id
     */
    public void deleteGroupInfo(String groupNo) {
        // groupMap stays null until getMyGroupList succeeds once, so calling this earlier does
        // nothing. An unknown groupNo also leaves the map unchanged.
        if (groupMap != null) {
            groupMap.remove(groupNo);
        }

    }


}

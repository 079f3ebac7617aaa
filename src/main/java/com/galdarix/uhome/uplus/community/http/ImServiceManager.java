/*
 * Wraps the group API in an app-wide singleton that turns each Retrofit Observable into
 * ResultHandler callbacks. Each group method runs the network work on the io scheduler and
 * delivers on the Android main thread, then maps the CommonDataResponse: on isSuccess the payload
 * goes into a result bean passed to onSuccess, otherwise retCode and retInfo become an HDError,
 * and a transport exception becomes an HDError named after its class. The stored Context serves
 * the whitelist cache and the group refresh after a join request succeeds. A separate check tests
 * message text against a cached domain whitelist.
 */
package com.galdarix.uhome.uplus.community.http;

import android.content.Context;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupAnnouncementData;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupAnnouncementResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupDetailsData;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupDetailsResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupReplyforinviteData;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupReplyforinviteResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.UserApplyForJoinGroupData;
import com.galdarix.uhome.uplus.community.bean.groupbean.UserApplyForJoinGroupResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.UserOutGroupData;
import com.galdarix.uhome.uplus.community.bean.groupbean.UserOutGroupResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.galdarix.uhome.uplus.util.RegExpValidator;
import com.galdarix.uhome.uplus.util.cache.ACache;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ImServiceManager {

    private GroupIMServerApi groupIMServerApi;
    private Context context;
    /**
     * Single shared instance, created by the first getInstance call and never replaced.
     */
    private static ImServiceManager imServiceManager;

    private ImServiceManager(Context context) {
        this.context = context;
        // Built once per instance, with relative paths resolved under GroupIMServerApi.BASE_URL.
        groupIMServerApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, GroupIMServerApi.BASE_URL, GroupIMServerApi.class);
    }

    /**
     * Lazily builds the instance; the Context from the first call is the one kept, and later
     * callers' contexts are ignored.
     */
    public static ImServiceManager getInstance(Context context) {
        if (imServiceManager == null) {
            imServiceManager = new ImServiceManager(context);
        }
        return imServiceManager;
    }

    /**
     * 查询群基本资料
     */
    public void getGroupDetails(String groupId, ResultHandler<GroupDetailsResult> result) {
        // subscribeOn runs the HTTP call on an io thread and observeOn moves every callback to the
        // main thread, so handlers may update the UI directly; a null handler makes the reply be
        // dropped.
        groupIMServerApi.getGroupDetailApi(groupId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonDataResponse<GroupDetailsData>>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull CommonDataResponse<GroupDetailsData> groupDetailsData) {
                GroupDetailsResult uplusGroupDetails = new GroupDetailsResult();
                //请求数据成功
                if (groupDetailsData.isSuccess()) {
                    if (result != null) {
                        uplusGroupDetails.setGroupDetailsData(groupDetailsData.getData());
                        result.onSuccess(uplusGroupDetails);
                    }
                } else {
                    //请求数据失败
                    if (result != null) {
                        // A reply the server marks unsuccessful is reported with its own retCode
                        // and retInfo; the second argument is always null here.
                        result.onFailure(new HDError(groupDetailsData.getRetCode(), groupDetailsData.getRetInfo()), null);
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                if (result != null) {
                    // Network or conversion failures arrive here instead of onNext; the
                    // exception's simple class name becomes the error code, for example
                    // "SocketTimeoutException", with its message as the text.
                    result.onFailure(new HDError(throwable.getClass().getSimpleName(), throwable.getMessage()), null);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 判断消息是否含有不在白名单中的域名: the domain whitelist is the one the older IM service caches
     * (ACache "im_white_list"); with none cached every host is allowed. A host passes when it is a
     * whitelisted domain ("*." and "." prefixes dropped) or lies under one.
     */
    public boolean hasIllegalUrl(String content) {
        // The unchecked cast relies on the cache holding a List of String under "im_white_list";
        // with no list, or an empty one, no host is flagged.
        @SuppressWarnings("unchecked")
        List<String> whiteList = (List<String>) ACache.get(context).getAsObject("im_white_list");
        if (whiteList == null || whiteList.isEmpty()) {
            return false;
        }
        // Checks each host found in the text in turn and returns true at the first one no
        // whitelist entry accepts; text with no hosts returns false.
        for (String host : RegExpValidator.getHostList(content)) {
            boolean matched = false;
            for (String domain : whiteList) {
                // Both sides are trimmed and lower-cased with Locale.ROOT, so "IMG.Example.com "
                // and "img.example.com" compare equal whatever the device locale.
                String h = host == null ? "" : host.trim().toLowerCase(Locale.ROOT);
                String d = domain == null ? "" : domain.trim().toLowerCase(Locale.ROOT);
                // Strips every leading "*" and ".", so "*.example.com" and ".example.com" both
                // reduce to "example.com".
                while (d.startsWith("*") || d.startsWith(".")) {
                    d = d.substring(1);
                }
                // Accepts an exact match or a subdomain: with d = "example.com", "img.example.com"
                // passes because it ends with ".example.com", while "badexample.com" fails since
                // the dot is required; an empty host or domain never matches.
                if (!h.isEmpty() && !d.isEmpty() && (h.equals(d) || h.endsWith("." + d))) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询群公告
     */
    public void getGroupAnnouncement(String groupId,
            com.galdarix.uhome.uplus.community.old.business.ResultHandler<GroupAnnouncementResult> result) {
        // The announcement call carries the group id in the body rather than the path, and reports
        // through the old.business ResultHandler and HDError types instead of the ones the other
        // methods use.
        HashMap<String, Object> request = new HashMap<>();
        request.put("groupId", groupId);
        groupIMServerApi.getGroupAnnouncementApi(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonDataResponse<GroupAnnouncementData>>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
            }

            @Override
            public void onNext(@NonNull CommonDataResponse<GroupAnnouncementData> response) {
                // A null handler makes the reply be ignored; the error path below checks it the
                // same way.
                if (result == null) {
                    return;
                }
                if (response.isSuccess()) {
                    GroupAnnouncementResult announcement = new GroupAnnouncementResult();
                    announcement.setGroupAnnouncementData(response.getData());
                    result.onSuccess(announcement);
                } else {
                    result.onFailure(new com.galdarix.uhome.uplus.community.old.business.HDError(
                            response.getRetCode(), response.getRetInfo()), null);
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                if (result != null) {
                    result.onFailure(new com.galdarix.uhome.uplus.community.old.business.HDError(
                            throwable.getClass().getSimpleName(), throwable.getMessage()), null);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 用户回复邀请入群
     */
    public void userReplyGroup(int isAgree, final String groupId, ResultHandler<GroupReplyforinviteResult> result) {
        // isAgree goes into the body unchanged and the group id into the path; this method, like
        // the join and exit methods, calls result without a null check, so result must not be
        // null.
        HashMap<String, Object> jsonRequest = new HashMap<>();
        jsonRequest.put("isAgree", isAgree);
        groupIMServerApi.getGroupReplyForInviteApi(groupId, jsonRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonDataResponse<GroupReplyforinviteData>>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull CommonDataResponse<GroupReplyforinviteData> groupReplyforinviteData) {
                GroupReplyforinviteResult userReplyGroup = new GroupReplyforinviteResult();
                if (groupReplyforinviteData.isSuccess()) {
                    userReplyGroup.setGroupReplyforinviteData(groupReplyforinviteData.getData());
                    result.onSuccess(userReplyGroup);
                } else {
                    result.onFailure(new HDError(groupReplyforinviteData.getRetCode(), groupReplyforinviteData.getRetInfo()), null);
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                result.onFailure(new HDError(throwable.getClass().getSimpleName(), throwable.getMessage()), null);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 申请加入群
     *
     * @param reason  理由
     * @param groupId 群Id
     */
    public void applyForJoinGroup(String reason, final String groupId, ResultHandler<UserApplyForJoinGroupResult> result) {
        HashMap<String, Object> jsonRequest = new HashMap<>();
        // The reason text is posted under the "reason" key as given; a null reason is stored as a
        // null map value.
        jsonRequest.put("reason", reason);
        groupIMServerApi.getApplyForGroupApi(groupId, jsonRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonDataResponse<UserApplyForJoinGroupData>>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull CommonDataResponse<UserApplyForJoinGroupData> userApplyForJoinGroupData) {
                UserApplyForJoinGroupResult uplusApplyForJoinGroup = new UserApplyForJoinGroupResult();
                if (userApplyForJoinGroupData.isSuccess()) {
                    uplusApplyForJoinGroup.setUserApplyForJoinGroupData(userApplyForJoinGroupData.getData());
                    result.onSuccess(uplusApplyForJoinGroup);
                    // onSuccess runs before this refresh, so the handler sees the result first;
                    // the group is then refreshed through IMGroupManager with no callback of its
                    // own.
                    IMGroupManager.getInstance(context).refreshGroup(groupId, null);
                } else {
                    result.onFailure(new HDError(userApplyForJoinGroupData.getRetCode(), userApplyForJoinGroupData.getRetInfo()), null);
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                result.onFailure(new HDError(throwable.getClass().getSimpleName(), throwable.getMessage()), null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 退出群
     */
    public void userOutGroup(String groupId, ResultHandler<UserOutGroupResult> result) {
        // Leaving sends no body; only the group id in the path identifies the group.
        groupIMServerApi.getUserOutGroupApi(groupId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CommonDataResponse<UserOutGroupData>>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull CommonDataResponse<UserOutGroupData> userOutGroupData) {

                UserOutGroupResult uplusUserOutGroup = new UserOutGroupResult();
                if (userOutGroupData.isSuccess()) {
                    uplusUserOutGroup.setUserOutGroupData(userOutGroupData.getData());
                    result.onSuccess(uplusUserOutGroup);
                } else {
                    result.onFailure(new HDError(userOutGroupData.getRetCode(), userOutGroupData.getRetInfo()), null);
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                // Transport failures map to HDError the same way as in getGroupDetails, by
                // exception class name and message.
                result.onFailure(new HDError(throwable.getClass().getSimpleName(), throwable.getMessage()), null);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}

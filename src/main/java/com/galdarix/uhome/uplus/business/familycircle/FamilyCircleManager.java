/*
 * Wraps the family-circle endpoints for use by the presenters. A lazily built singleton holds the
 * Retrofit proxy, and each method turns its arguments into path values or a body map. It then
 * returns the request set to run on the IO scheduler and deliver on the Android main thread. The
 * methods are package-private, so only classes in this package can call them, and nothing is sent
 * until a caller subscribes.
 */
package com.galdarix.uhome.uplus.business.familycircle;

import android.content.Context;

import com.galdarix.uhome.upengine.network.HttpRequestManager;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.business.familycircle.bean.CircleBean;
import com.galdarix.uhome.uplus.business.familycircle.bean.CircleItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.Empty;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FamilyCircleManager {

    FamilyCircleApi familyCircleApi;
    private static volatile FamilyCircleManager instance;

    public FamilyCircleManager(Context context) {
        this.familyCircleApi = HttpRequestManager
                .getInstance(context)
                .createAppServerApi(FamilyCircleApi.class, "http://appserver.example:7500/api/");
    }

    /**
     * Builds the instance once under double-checked locking on the volatile field. The first
     * call's context, reduced to its application context, is the one kept, so a null context fails
     * only on that first call.
     */
    public static FamilyCircleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FamilyCircleManager.class) {
                if (instance == null) {
                    instance = new FamilyCircleManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Every method applies the same scheduler pair, so subscribers may touch views directly in
     * their callbacks.
     */
    Observable<AppServerResponse<Empty>> destroyFamilyCircle(long homeGroupId) {
        return familyCircleApi.destroyFamilyCircle(homeGroupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the content, the circle id and the replied user's id and name as one body; null values
     * go into the map as they are.
     */
    Observable<AppServerResponse<Empty>> familyCircleComment(String content, long homeGroupId, String repliedUserId, String repliedUserName) {
        Map<String , Object> body = new HashMap<String, Object>();
        body.put("content", content);
        body.put("homeGroupId", homeGroupId);
        body.put("repliedUserId", repliedUserId);
        body.put("repliedUserName", repliedUserName);
        return familyCircleApi.familyCircleComment(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The comment id goes into the path, and only the circle id goes into the body, under
     * homeGroupId.
     */
    Observable<AppServerResponse<Empty>> destroyFamilyComment(String commentid,long groupid) {
        Map<String , Object> body = new HashMap<String, Object>();
        body.put("homeGroupId", groupid);
        return familyCircleApi.destroyFamilyComment(commentid,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    Observable<AppServerResponse<Empty>> familyCircleLike(long homeGroupId) {
        return familyCircleApi.familyCircleLike(homeGroupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the search body from page size, keyword, limit time, load flag and search type, each
     * under its own key.
     */
    Observable<AppServerResponse<CircleBean>> searchfamilyCircle(int count, String keyWord,String limitTime, String loadFlag, int searchType) {
        Map<String , Object> searchorshowrequestTransferModel = new HashMap<String, Object>();
        searchorshowrequestTransferModel.put("count", count);
        searchorshowrequestTransferModel.put("keyWord", keyWord);
        searchorshowrequestTransferModel.put("limitTime", limitTime);
        searchorshowrequestTransferModel.put("loadFlag", loadFlag);
        searchorshowrequestTransferModel.put("searchType", searchType);
        return familyCircleApi.searchfamilyCircle(searchorshowrequestTransferModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    Observable<AppServerResponse<CircleBean>> showfamilyCircle(int count,String limitTime, String loadFlag) {
        Map<String , Object> searchorshowrequestTransferModel = new HashMap<String, Object>();
        searchorshowrequestTransferModel.put("count", count);
        searchorshowrequestTransferModel.put("limitTime", limitTime);
        searchorshowrequestTransferModel.put("loadFlag", loadFlag);
        return familyCircleApi.showfamilyCircle(searchorshowrequestTransferModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    Observable<AppServerResponse<CircleItem>> detailfamilyCircle(long homegroupId) {
        return familyCircleApi.detailfamilyCircle(homegroupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Creates family-circle posts. A lazily built singleton owns a Retrofit proxy of the creation
 * endpoint, and its one method packs the arguments into a body map. It returns a request that runs
 * on the IO scheduler and delivers on the Android main thread.
 */
package com.galdarix.uhome.uplus.business.familycircle;

import android.content.Context;

import com.galdarix.uhome.upengine.network.HttpRequestManager;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.business.familycircle.bean.Empty;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FamilyCircleDistributionManager {

    FamilyCircleDistributionApi familyCircleDistributionApi;
    private static volatile FamilyCircleDistributionManager instance;

    public FamilyCircleDistributionManager(Context context) {
        this.familyCircleDistributionApi = HttpRequestManager
                .getInstance(context)
                .createAppServerApi(FamilyCircleDistributionApi.class, "http://appserver.example:7500/api/");
    }

    /**
     * Double-checked locking on the volatile field builds the instance once. Only the first
     * caller's application context is used, and later contexts are ignored.
     */
    public static FamilyCircleDistributionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FamilyCircleDistributionManager.class) {
                if (instance == null) {
                    instance = new FamilyCircleDistributionManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is sent until the returned Observable is subscribed. The body carries the keys
     * content, type and urls, with the arguments placed as given.
     */
    public Observable<AppServerResponse<Empty>> distributionFamilyCircle(String content, Number type, Object[] urls) {

        Map<String , Object> searchorshowrequestTransferModel = new HashMap<String, Object>();
        searchorshowrequestTransferModel.put("content", content);
        searchorshowrequestTransferModel.put("type", type);
        searchorshowrequestTransferModel.put("urls", urls);
        return familyCircleDistributionApi.distributionFamilyCircle(searchorshowrequestTransferModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Holds one lazily created client for the UMS endpoints and wraps each call so that it is
 * subscribed on the io scheduler and delivers its result on the Android main thread. getInstance
 * must run first: it builds the api from umsUrl through HttpRequestManager, and each public method
 * then forwards to UMessageApi.
 */
package com.galdarix.uhome.uplus.message.api;

import android.content.Context;

import com.galdarix.uhome.upengine.network.CommonResponse;
import com.galdarix.uhome.upengine.network.HttpRequestManager;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * UMS服务
 */
public class UMessageManager {
    private static UMessageManager instance;
        /**
         * Read only when the single instance is built, so changing it after the first getInstance
         * call does not affect the existing api.
         */
        public static String umsUrl = "http://push-server.example:80";

    private UMessageApi uMessageApi;

    private UMessageManager(Context context){
        this.uMessageApi = HttpRequestManager.getInstance(context).createPushServerApi(UMessageApi.class, umsUrl);
    }

    /**
     * The context is used only on the first call; later calls return the same instance and ignore
     * their argument.
     */
    public static UMessageManager getInstance(Context context){
        if(instance == null){
            instance = new UMessageManager(context);
        }
        return instance;
    }


    public Observable<CommonResponse> register(UserInfo user) {
        return uMessageApi.register(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CommonResponse> unreg(String familyId) {
        return uMessageApi.unreg(familyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CommonResponse> report(ReportInfo reportInfo) {
        return uMessageApi.report(reportInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CommonResponse> pushMessage(String queryParam){
        return uMessageApi.pushMessage(queryParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

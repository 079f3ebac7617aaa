/*
 * Wraps the app server's do-not-disturb calls behind one process-wide instance: the first
 * getInstance builds the SettingApi from the HTTP request manager and the app server base URL, and
 * later calls reuse it. Both methods return the API's Observable subscribed on the io scheduler
 * and observed on the Android main thread, so subscribers can update views directly in their
 * callbacks.
 */
package com.galdarix.uhome.uplus.business.setting;

import android.content.Context;

import com.galdarix.uhome.upengine.network.HttpRequestManager;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASUrl;
import com.galdarix.uhome.uplus.business.familycircle.bean.Empty;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Reads and saves the user's do-not-disturb setting on the app server; answers arrive on the
 * main thread.
 */
public class SettingManager {

    private static SettingManager instance;

    public static SettingManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingManager.class) {
                if (instance == null) {
                    // Keeps only the application context, so the long-lived instance holds no
                    // Activity.
                    instance = new SettingManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private final SettingApi settingApi;

    private SettingManager(Context context) {
        settingApi = HttpRequestManager.getInstance(context).createAppServerApi(SettingApi.class, ASUrl.getBaseUrl());
    }

    /**
     * The end time is the first argument and the start time the second; status goes into the
     * request as an int.
     */
    public Observable<AppServerResponse<Empty>> saveUserNoDisturb(String endTime, String startTime, int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("status", status);
        return settingApi.saveUserNoDisturb(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<AppServerResponse<NoDisturbBean>> getUserNoDisturb() {
        return settingApi.getUserNoDisturb().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

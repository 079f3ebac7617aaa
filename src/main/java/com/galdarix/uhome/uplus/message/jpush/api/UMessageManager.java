/*
 * Wraps the message server's three POST endpoints behind one Retrofit interface. UpCloud creates
 * that interface once, against umsUrl, in the private constructor. Each public method returns a
 * cold Observable that runs the request on the io scheduler and delivers its result on the Android
 * main thread, so no request is sent until the caller subscribes.
 */
package com.galdarix.uhome.uplus.message.jpush.api;

import android.content.Context;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.message.api.ReportInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The message server's calls: report a message's status, send a message, fetch a message. The
 * answers arrive on the main thread.
 */
public class UMessageManager {

    /**
     * Public and mutable, but it is read only when the singleton is built. Changing it afterwards
     * does not change where requests go.
     */
    public static String umsUrl = "http://push-server.example:80";

    private static UMessageManager instance;

    private final UMessageApi uMessageApi;

    private UMessageManager() {
        uMessageApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, umsUrl, UMessageApi.class);
    }

    /**
     * Built on first use with the server address umsUrl has then.
     */
    public static synchronized UMessageManager getInstance(Context context) {
        if (instance == null) {
            // Created only on the first call; later calls return the same instance whatever
            // context they pass.
            instance = new UMessageManager();
        }
        return instance;
    }

    public Observable<CommonResponse> report(ReportInfo reportInfo) {
        return uMessageApi.report(reportInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CommonResponse> pushMessage(String message) {
        return uMessageApi.pushMessage(message)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UMessageResponse> getMessage(ContentInfo contentInfo) {
        return uMessageApi.getMessage(contentInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each path starts with "/", so Retrofit resolves it against the host of umsUrl and drops any
     * path part of the base URL.
     */
    interface UMessageApi {

        @POST("/ums/v2/report")
        Observable<CommonResponse> report(@Body ReportInfo reportInfo);

        /**
         * The String is sent as the whole request body; how it is encoded depends on the
         * converters UpCloud registers.
         */
        @POST("/ums/v2/msgPush")
        Observable<CommonResponse> pushMessage(@Body String message);

        @POST("/ums/v2/getMsg")
        Observable<UMessageResponse> getMessage(@Body ContentInfo contentInfo);
    }
}

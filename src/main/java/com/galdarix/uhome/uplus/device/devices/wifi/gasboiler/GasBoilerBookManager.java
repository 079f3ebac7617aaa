/*
 * Wraps GasBoilerBookApi in a process-wide singleton that schedules each booking request. Every
 * public method calls the matching Retrofit method and returns its Observable. The request runs on
 * the io scheduler and results are delivered on the Android main thread. Callers must subscribe to
 * start the call. Create and switch pack their value arguments into a HashMap sent as the body,
 * while list and delete use only path and query parameters.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.gasboiler;

import android.content.Context;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.upcloud.common.CommonResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约能力类
 */

public class GasBoilerBookManager {

    private static final String TAG = GasBoilerBookManager.class.getSimpleName();

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile GasBoilerBookManager instance;
    public static final String SUCCESS = "00000";
    public static final String ALL_WEEKDAY = "1111111";

    /**
     * This is built in the field initializer, so the API client is created once, together with the
     * singleton, on the first getInstance call.
     */
    GasBoilerBookApi mGasBoilerBookApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class,
            GasBoilerBookApi.BASE_URL, GasBoilerBookApi.class);

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static GasBoilerBookManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GasBoilerBookManager.class) {
                if (instance == null) {
                    instance = new GasBoilerBookManager();
                }
            }
        }

        return instance;
    }

    /**
     * 预约查询（新）
     *
     * @return response
     */
    public Observable<GasBoilerBookListResponseData> getGasBoilerBookList(String deviceId, String weekday, String typeId) {
        return mGasBoilerBookApi.getGasBoilerBookList(deviceId, weekday, typeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 预约创建（新）
     *
     * @return response
     */
    public Observable<CommonResponse> createGasBoilerBook(String deviceId, String userId, String typeId, String
            beginTime, String endTime, String data, String weekday, String name) {
        // The keys match the field names of GasBoilerBookData; deviceId, userId and typeId go in
        // the path and query instead of the body.
        Map<String, String> params = new HashMap<>();
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        params.put("data", data);
        params.put("weekday", weekday);
        params.put("name", name);
        return mGasBoilerBookApi.createGasBoilerBook(deviceId, userId, typeId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 预约开关（新）
     *
     * @return response
     */
    public Observable<CommonResponse> switchGasBoilerBook(String deviceId, String typeId, String bookStatus, String
            weekday) {
        // Only bookStatus and weekday go in the body; deviceId and typeId travel in the path and
        // query.
        Map<String, String> params = new HashMap<>();
        params.put("bookStatus", bookStatus);
        params.put("weekday", weekday);
        return mGasBoilerBookApi.switchGasBoilerBook(deviceId, typeId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 预约删除（新）
     *
     * @return response
     */
    public Observable<CommonResponse> deleteGasBoilerBook(String deviceId, String bookID, String userId) {
        // bookID and userId are sent as query parameters, and this call has no body.
        return mGasBoilerBookApi.deleteGasBoilerBook(deviceId, bookID, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

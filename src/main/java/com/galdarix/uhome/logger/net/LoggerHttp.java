/*
 * Calls LoggerApi through HttpRequestManager: it fetches the logging switch and uploads either a
 * JSON body or a zipped log file. Each request runs on the io scheduler and delivers its result on
 * the Android main thread. A switch fetch saves the status through LoggerConfig. A successful file
 * upload stores a new LAST_UPLOAD_TIME, which resets the hourly rule in Logger.isNeedUpLoadLog.
 * Other results are reported through LoggerCallBack.
 */
package com.galdarix.uhome.logger.net;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.logger.Logger;
import com.galdarix.uhome.logger.LoggerConfig;
import com.galdarix.uhome.logger.SPUtils;
import com.galdarix.uhome.logger.net.result.LoggerConfigResult;
import com.galdarix.uhome.upengine.network.HttpRequestManager;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoggerHttp {
    private final static String TAG = LoggerHttp.class.getName();
    private static final String BASE_URL = "https://api.example:7503/emuplus/";
    private static final String RESULT_SUCCESS = "00000";

    public static void getLoggerConfig(final Context context, final String userId) {
        // Sets Logger's user id before the request, so later log files and uploads use the new id
        // even if this fetch fails.
        Logger.updateUserId(userId);
        LoggerApi loggerApi = HttpRequestManager.getInstance(context).createOpenApi(LoggerApi.class, BASE_URL);
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        loggerApi.getLoggerConfig(map).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AppServerResponse<LoggerConfigResult>>() {
            @Override
            public void onCompleted() {

            }

            // A network error is only logged, so the switch value saved earlier stays in effect.
            @Override
            public void onError(Throwable e) {
                if (e.getMessage() != null) {
                    Log.e(TAG,  e.getMessage());
                }
            }

            @Override
            public void onNext(AppServerResponse<LoggerConfigResult> response) {
                try {
                    // "00000" is the only return code treated as success; any other code leaves
                    // the stored switch unchanged.
                    if (response.getRetCode().equals(RESULT_SUCCESS)) {
                        LoggerConfigResult result = response.getData();
                        int status = 0;
                        // A non-numeric status keeps 0 and is saved, which turns the switch
                        // closed.
                        try {
                            status = Integer.parseInt(result.getSwitchStatus());
                        } catch (NumberFormatException e) {

                        }
                        LoggerConfig.saveSwitchStatus(context, status);
                    } else {
                        Log.e(TAG, "getLoggerConfig fail code = " + response.getRetCode() + " info=" + response.getRetInfo());
                    }

                } catch (Exception e) {
                    Log.e(TAG, "-----------------------Exception Start----------------------");
                    Log.e(TAG, Log.getStackTraceString(e));
                    Log.e(TAG, "-----------------------Exception End------------------------");
                }
            }
        });
    }

    public static void upLoadLog(Context context, final LoggerCallBack callBack) {
        LoggerApi loggerApi = HttpRequestManager.getInstance(context).createOpenApi(LoggerApi.class, BASE_URL);
        HashMap<String, String> map = new HashMap<>();
        // Sends an empty JSON map; the result is passed to callBack on the main thread.
        loggerApi.upLoadLog(map).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AppServerResponse<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callBack.onError(e);
            }

            @Override
            public void onNext(AppServerResponse<String> response) {
                if (response.getRetCode().equals(RESULT_SUCCESS)) {
                    onSuccess(callBack);
                } else {
                    onFailure(response, callBack);
                }
            }
        });
    }

    public static void upLoadFileLog(final Context context, String userId, File file, final LoggerCallBack callBack) {
        LoggerApi loggerApi = HttpRequestManager.getInstance(context).createOpenApi(LoggerApi.class, BASE_URL);
        // The whole file is the request body, and the part is sent under the form name "file_1"
        // with the file's own name.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file_1", file.getName(), requestFile);
        // This text part carries the string "file_1" and goes into the multipart part named
        // "file".
        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), "file_1");
        loggerApi.upLoadLog(userId, description, body).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callBack.onError(e);
                    }

                    @Override
                    public void onNext(AppServerResponse<String> response) {
                        try {
                            if (response.getRetCode().equals(RESULT_SUCCESS)) {
                                onSuccess(callBack);
                                // Writes the time after the success callback, so the next hourly
                                // check in Logger counts from this upload.
                                long time = System.currentTimeMillis();
                                SPUtils.put(context, Logger.LAST_UPLOAD_TIME, time);
                            } else {
                                onFailure(response, callBack);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "-----------------------Exception Start----------------------");
                            Log.e(TAG, Log.getStackTraceString(e));
                            Log.e(TAG, "-----------------------Exception End------------------------");
                            callBack.onError(e);
                        }
                    }
                });
    }

    /**
     * Skips the call when callBack is null.
     */
    private static void onFailure(AppServerResponse<String> response, LoggerCallBack callBack) {
        if (callBack != null) {
            callBack.onFailure(response.getRetCode(), response.getRetInfo());
        }
    }

    private static void onSuccess(LoggerCallBack callBack) {
        if (callBack != null) {
            callBack.onSuccess();
        }
    }

}

/*
 * Sends log-service requests through a Retrofit API that UpCloud builds against a fixed base URL:
 * it fetches the upload switch, posts a real-time log, and uploads a log file. Each request runs
 * on the io scheduler and delivers its results on the Android main thread, so callbacks and
 * persistence happen there. A reply counts as success only when its retCode equals the success
 * constant. Success and failure are forwarded through two helpers that tolerate a null
 * LoggerCallBack. The switch fetch saves the parsed status through LoggerConfig, and a successful
 * file upload records the time in SPUtils under last_upload_time.
 */
package com.galdarix.uhome.uplus.binding.util.logger.net;

import android.content.Context;

import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.logger.Logger;
import com.galdarix.uhome.logger.LoggerConfig;
import com.galdarix.uhome.logger.SPUtils;
import com.galdarix.uhome.logger.net.result.LoggerConfigResult;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LoggerHttp {
    /**
     * Compared by exact string equality, so any other text, even a numerically equal one, counts
     * as failure.
     */
    private static final String RESULT_SUCCESS = "00000";

    private static final String BASE_URL = "https://api.example:7503/service/";

    private static final String TAG = LoggerHttp.class.getName();

    /**
     * Logger's user id is updated before the request, so it changes even if the request later
     * fails. The switch is saved only on a success reply, and this method reports nothing to the
     * caller.
     */
    public static void getLoggerConfig(final Context context, String userId) {
        Logger.updateUserId(userId);

        LoggerApi loggerApi = UpCloud.getInstance()
                .createRetrofitApi(BASE_URL, LoggerApi.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // The network call runs on the io pool, and onNext runs on the main thread, where the
        // switch is saved.
        loggerApi.getLoggerConfig(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonDataResponse<LoggerConfigResult>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport errors are only printed, and the saved switch keeps its
                        // previous value.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(CommonDataResponse<LoggerConfigResult> loggerConfigResultCommonDataResponse) {
                        try {
                            // A null retCode or null data throws here and ends in the outer catch,
                            // which only logs it.
                            if (loggerConfigResultCommonDataResponse.getRetCode().equals(RESULT_SUCCESS)) {
                                LoggerConfigResult data = loggerConfigResultCommonDataResponse.getData();
                                // Falls back to 0 when the status is not an integer. For example,
                                // "1" saves 1, while "on" or null throws NumberFormatException and
                                // saves 0.
                                int switchStatus = 0;
                                try {
                                    switchStatus = Integer.parseInt(data.getSwitchStatus());
                                } catch (NumberFormatException ignored) {
                                }
                                LoggerConfig.saveSwitchStatus(context, switchStatus);
                            } else {
                                Log.logger().error(TAG, "getLoggerConfig fail code = "
                                        + loggerConfigResultCommonDataResponse.getRetCode() + " info="
                                        + loggerConfigResultCommonDataResponse.getRetInfo());
                            }
                        } catch (Exception e) {
                            Log.logger().error(TAG, "-----------------------Exception Start----------------------");
                            e.printStackTrace();
                            Log.logger().error(TAG, "-----------------------Exception End------------------------");
                        }
                    }
                });
    }

    /**
     * Sends an empty map, because no fields are added before the call. The outcome reaches the
     * callback through onSuccess, onFailure or onError.
     */
    public static void upLoadLog(Context context, final LoggerCallBack callBack) {
        LoggerApi loggerApi = UpCloud.getInstance()
                .createRetrofitApi(BASE_URL, LoggerApi.class);
        HashMap<String, String> map = new HashMap<>();
        loggerApi.upLoadLog(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonDataResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(CommonDataResponse<String> stringCommonDataResponse) {
                        // The constant comes first, so a null retCode counts as failure instead of
                        // throwing.
                        if (RESULT_SUCCESS.equals(stringCommonDataResponse.getRetCode())) {
                            onSuccess(callBack);
                        } else {
                            onFailure(stringCommonDataResponse, callBack);
                        }
                    }
                });
    }

    /**
     * Uploads the file as multipart with the user id in a header. last_upload_time is written only
     * after a success reply.
     */
    public static void upLoadFileLog(final Context context,
                                     String userId,
                                     File file,
                                     final LoggerCallBack callBack) {
        LoggerApi loggerApi = UpCloud.getInstance()
                .createRetrofitApi(BASE_URL, LoggerApi.class);
        // OkHttp reads the file contents when it writes the request on the io thread, not at this
        // point.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The file goes under the form field file_1 with its own name, and the separate text part
        // named file carries the string file_1.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file_1", file.getName(), requestFile);
        RequestBody name = RequestBody.create(MediaType.parse("multipart/form-data"), "file_1");
        loggerApi.upLoadLog(userId,name,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonDataResponse<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.onError(e);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(CommonDataResponse<String> stringCommonDataResponse) {
                        try {
                            if (stringCommonDataResponse.getRetCode().equals(RESULT_SUCCESS)) {
                                // The callback runs before the timestamp is saved, so a callback
                                // that reads last_upload_time still sees the previous value.
                                onSuccess(callBack);
                                long currentTime = System.currentTimeMillis();
                                SPUtils.put(context, "last_upload_time", currentTime);
                            } else {
                                onFailure(stringCommonDataResponse, callBack);
                            }
                        } catch (Exception e) {
                            // Any exception here, including one thrown by the callback's onSuccess
                            // or by a null retCode, is passed to the callback's onError.
                            Log.logger().error(TAG, "-----------------------Exception Start----------------------");
                            e.printStackTrace();
                            Log.logger().error(TAG, "-----------------------Exception End------------------------");
                            if (callBack != null) {
                                callBack.onError(e);
                            }
                        }
                    }
                });
    }

    /**
     * Passes the server code and info through unchanged, and does nothing when no callback was
     * given.
     */
    private static void onFailure(CommonDataResponse<String> stringCommonDataResponse, LoggerCallBack callBack) {
        if (callBack != null) {
            callBack.onFailure(stringCommonDataResponse.getRetCode(), stringCommonDataResponse.getRetInfo());
        }
    }

    private static void onSuccess(LoggerCallBack callBack) {
        if (callBack != null) {
            callBack.onSuccess();
        }
    }
}

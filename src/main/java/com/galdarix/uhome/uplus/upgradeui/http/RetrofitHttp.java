/*
 * Builds one Retrofit client for the version server and offers two calls. checkVersion turns a
 * request into an Observable of ServiceVersionData and stores the recommended app version.
 * popupReport sends a report on the IO scheduler and only logs what comes back. getInstance picks
 * the base URL from the upgrade environment and can move it to the host given by the
 * upcloud.server system property, then creates the single instance on first use. Every request
 * passes through RetryInterceptor, which repeats requests whose HTTP response is unsuccessful.
 */
package com.galdarix.uhome.uplus.upgradeui.http;

import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.upgrade.manager.UpgradeManager;
import com.galdarix.uhome.uplus.upgrade.model.ServiceVersionData;
import com.galdarix.uhome.uplus.upgrade.model.UpVersionRequest;
import com.galdarix.uhome.uplus.upgrade.model.UpgradeEnv;
import com.galdarix.uhome.uplus.upgradeui.http.entity.ReportRequest;
import com.galdarix.uhome.uplus.upgradeui.http.entity.UpVersionServerApi;
import com.galdarix.uhome.uplus.upgradeui.util.UpgradeUILog;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit网络请求
 */

public class RetrofitHttp {

    /**
     * Rewritten on every getInstance call but read only by the constructor, so the client keeps
     * the URL computed when the instance was first built.
     */
    public static String baseUrl = "https://upgrade.example/api-gw/upmapi/";
    /**
     * Storage key for the latest server app version; checkVersion writes an empty string when the
     * server reports failure.
     */
    private static final String KEY_NEW_VERSION = "appVersion_myTab_newVersion";
    /**
     * Seconds, used only for the connect timeout; read and write timeouts stay at OkHttp's
     * defaults.
     */
    private static final int DEFAULT_TIMEOUT = 10;

    private static RetrofitHttp sIsntance;
    private UpVersionServerApi apiService;

    public static RetrofitHttp getInstance() {
        // Anything other than PRODUCT, including every non-production environment value, selects
        // the UAT server.
        if (UpgradeManager.getInstance().getConfig().getUpgradeEnv() == UpgradeEnv.PRODUCT) {
            baseUrl = "https://upgrade.example/api-gw/upmapi/";
        } else {
            baseUrl = "https://upgrade-uat.example/api-gw/upmapi/";
        }
        // 系统属性 upcloud.server 设置时改连本机的替身服务器, 路径不变
        String localServer = System.getProperty("upcloud.server");
        if (localServer != null && !localServer.isEmpty()) {
            // Keeps the path of the chosen environment URL and takes scheme, host and port from
            // the property. For example, with scheme http, host localhost and port 8080 the path
            // stays /api-gw/upmapi/. A value that HttpUrl cannot parse throws
            // IllegalArgumentException here.
            baseUrl = HttpUrl.get(localServer).newBuilder().encodedPath(HttpUrl.get(baseUrl).encodedPath()).build().toString();
        }
        // Double-checked creation: the outer check skips the lock once the instance exists, and
        // the inner check stops two racing callers from both constructing it.
        if (sIsntance == null) {
            synchronized (RetrofitHttp.class) {
                if (sIsntance == null) {
                    sIsntance = new RetrofitHttp();
                }
            }
        }
        return sIsntance;
    }

    private RetrofitHttp() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor(2))
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(baseUrl)
                .build();
        apiService = retrofit.create(UpVersionServerApi.class);
    }

    /**
     * 版本检测
     */
    public Observable<ServiceVersionData> checkVersion(UpVersionRequest versionRequest) {
        // just plus flatMap creates the API call per subscription. No scheduler is set here, and
        // the RxJava2 adapter made by create() runs synchronously, so the subscriber's subscribeOn
        // decides which thread makes the request.
        return Observable.just(versionRequest)
                .flatMap((UpVersionRequest request) -> apiService.checkVersion(request))
                .map(versionResponse -> {
                    UpgradeUILog.logger().info("checkVersion map versionResponse=" + versionResponse);
                    // A response that arrives always yields a non-null ServiceVersionData; an
                    // unsuccessful one yields an empty object. A network error skips this map and
                    // goes to onError, so storage is then left unchanged.
                    if (versionResponse != null && versionResponse.isSuccess()) {
                        // getServerVersion returns an empty string when any link of the
                        // recommended version chain is missing, so a successful response without a
                        // recommendation also clears the stored version.
                        UpStorageInjection.INSTANCE.getStorage().putStringValue(KEY_NEW_VERSION, getServerVersion(versionResponse.getServiceVersionData()));
                        ServiceVersionData versionData = versionResponse.getServiceVersionData();
                        return versionData != null ? versionData : new ServiceVersionData();
                    } else {
                        UpStorageInjection.INSTANCE.getStorage().putStringValue(KEY_NEW_VERSION, "");
                        return new ServiceVersionData();
                    }
                })
                .doOnNext(versionData -> UpgradeUILog.logger().info("checkVersion doOnNext versionInfo=" + versionData))
                .doOnError((throwable) -> UpgradeUILog.logger().error("checkVersion doOnError error=" + throwable));
    }

    /**
     * 升级弹窗埋点上报
     */
    public void popupReport(ReportRequest reportRequest) {
        UpgradeUILog.logger().info("popupReport reportRequest=" + reportRequest);
        // Sends and forgets: the Disposable is dropped, the call runs on the IO scheduler, and
        // errors are only logged, so callers never learn the outcome.
        apiService.popupReport(reportRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(reportResponse ->
                        UpgradeUILog.logger().info("popupReport reportResponse=" + reportResponse),
                        throwable -> UpgradeUILog.logger().error("popupReport error=" + throwable));
    }

    /**
     * 获取检测到的新版本号APP版本号
     */
    private String getServerVersion(ServiceVersionData serviceVersionData) {
        // Walks the null-guarded chain data → recommend version → app version.
        if (serviceVersionData != null && serviceVersionData.getRecommendVersion() != null && serviceVersionData.getRecommendVersion().getAppVersion() != null)
            return serviceVersionData.getRecommendVersion().getAppVersion();
        return "";
    }

    /**
     * A non-static inner class, so each interceptor is tied to the RetrofitHttp instance that
     * created it.
     */
    public class RetryInterceptor implements Interceptor {

        private int maxRetry;//最大重试次数

        public RetryInterceptor(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();
            // First attempt. An IOException thrown by proceed, here or in the loop, goes straight
            // to the caller without a retry.
            Response response = chain.proceed(request);
            int retryNum = 0;//假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）

            // Retries only on non-2xx responses. With maxRetry 2, a failing server is hit three
            // times and the third unsuccessful response is returned as is.
            while (!response.isSuccessful() && retryNum < maxRetry) {
                retryNum++;
                UpgradeUILog.logger().info("retryNum=" + retryNum);
                // Releases the previous response's body and connection before the next attempt
                // reuses the chain.
                response.close();
                response = chain.proceed(request);
            }
            return response;
        }
    }
}

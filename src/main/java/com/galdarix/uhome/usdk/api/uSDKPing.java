/*
 * Pings a list of URLs through one shared instance and reports converted results or mapped error
 * codes to the caller's callback. pingWithURLs first checks that uSDKManager is started, then
 * builds a fresh PingClient for each call, replaces the one in mPingClient and starts it. stopPing
 * acts on whichever client that field holds at the time. Results and failures arrive
 * asynchronously through the client's callback.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.net.PingClient;
import com.galdarix.library.common.net.PingResult;
import com.galdarix.uhome.usdk.api.callback.CallbackWrapper2;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.ArrayList;
import java.util.List;

public class uSDKPing {

    /**
     * Holder class, so the instance is created on the first getInstance call and class loading
     * gives a thread-safe one-time setup.
     */
    private static class SingletonHolder {
        private static uSDKPing instance = new uSDKPing();
    }

    /**
     * ping包的发送次数
     */
    private int pingPkgCount = 3;
    /**
     * ping包的长度
     */
    private int pingPkgLength = 64;


    private uSDKPing() {

    }

    public static uSDKPing getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * ping urls，并将结果通过callback返回
     *
     * @param urls           url数组
     * @param resultCallback 回调接口
     */
    public synchronized void pingWithURLs(List<String> urls, final IuSDKResultCallback<List<uSDKPingResult>> resultCallback) {
        final List<uSDKPingResult> results = new ArrayList<>();

        // Without a started SDK no client is built; the caller gets ERR_USDK_UNSTARTED, or nothing
        // if it passed no callback.
        if (!uSDKManager.getSingleInstance().isStarted()) {
            if (resultCallback != null) {
                resultCallback.onFail(uSDKErrorConst.ERR_USDK_UNSTARTED);
            }
            return;
        }

        // This wrapper maps a uSDKError code through ErrorConst into a uSDKErrorConst; the
        // PingClient callback below reports to resultCallback directly.
        callbackActuator = new CallbackWrapper2<>(new ICallback<List<uSDKPingResult>>() {
            @Override
            public void onSuccess(List<uSDKPingResult> results) {
                notifySuccess(results);
            }

            public void notifySuccess(List<uSDKPingResult> results) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(results);
                } else {
                    uSDKLogger.w("callback is null");
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (resultCallback != null) {
                    resultCallback.onFail(uSDKErrorConst.getErrorConst(
                            ErrorConst.getErrorConstById(error.getCode())));
                } else {
                    uSDKLogger.w("callback is null");
                }
            }
        });

        // Each call pings every URL with pingPkgCount (3) packets of pingPkgLength (64), an
        // outTime of 5000 and progress reporting off.
        mPingClient = new PingClient.Builder()
                .urls(urls).outTime(5000L).pingPkg(pingPkgCount, pingPkgLength).enableProgress(false)
                .build();

        mPingClient.pingWithURLs(new PingClient.IPingCallback() {
            @Override
            public void onSuccess(List<PingResult> pingResults) {
                // Each PingResult is wrapped, not copied, so the uSDKPingResult values read
                // through to the client's objects.
                for (PingResult pingResult : pingResults) {
                    uSDKPingResult item = new uSDKPingResult(pingResult);
                    results.add(item);
                }
                if (resultCallback != null) {
                    resultCallback.onSuccess(results);
                }
            }

            @Override
            public void onFail(String message) {
                // Only two failure messages reach the caller, matched ignoring case; "ping fail"
                // and any other text produce no callback at all.
                if ("in ping".equalsIgnoreCase(message)) {
                    if (resultCallback != null) {
                        resultCallback.onFail(uSDKErrorConst.ERR_USDK_PING_IS_IN_WORKING);
                    }
                } else if ("ping stop".equalsIgnoreCase(message)) {
                    if (resultCallback != null) {
                        resultCallback.onFail(uSDKErrorConst.ERR_USDK_PING_IS_STOPED);
                    }
                } else if ("ping fail".equalsIgnoreCase(message)) {
                    //什么都不做
                }
            }

            @Override
            public void onProgress(double progress) {

            }
        });

    }

    private CallbackWrapper2<List<uSDKPingResult>> callbackActuator;

    /**
     * Volatile because stopPing is not synchronized and may read the field while pingWithURLs
     * replaces it.
     */
    private volatile PingClient mPingClient;

    /**
     * 停止ping监测
     */
    public void stopPing(IuSDKCallback callback) {
        // 未启动且没有回调时仍继续尝试停止
        if (!uSDKManager.getSingleInstance().isStarted() && callback != null) {
            callback.onCallback(uSDKErrorConst.ERR_USDK_UNSTARTED);
            return;
        }

        // A null client, or one not currently pinging, counts as already stopped and reports
        // RET_USDK_OK.
        if (mPingClient != null && mPingClient.inPing()) {
            // The reason "ping stop" is the same text that the ping callback's onFail maps to
            // ERR_USDK_PING_IS_STOPED.
            mPingClient.stopPing("ping stop");
            if (callback != null) {
                callback.onCallback(uSDKErrorConst.ERR_USDK_PING_IS_STOPED);
            }
        } else {
            if (callback != null) {
                //没有开启或已经停止了
                callback.onCallback(uSDKErrorConst.RET_USDK_OK);
            }
        }
    }
}

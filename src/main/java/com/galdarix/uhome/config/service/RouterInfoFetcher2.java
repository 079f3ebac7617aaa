/*
 * Fetches the router's SSID, BSSID and password from the native "local" module, bounded by an
 * overall BaseTimer. queryRouter validates the timeout, stores the callback, starts the timer and
 * sends the first DeviceGetWifiInfoReq. A native timeout schedules another request one second
 * later, repeating until a result arrives or the timer fires; four other native codes map to
 * router-info errors. On success, the phone's current SSID and BSSID are compared with the
 * returned ones to set the used flag. Success, failure and timeout() all report through the stored
 * callback, and isTimeout checks keep late responses from reporting after the timer has fired.
 */
package com.galdarix.uhome.config.service;

import android.content.Context;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.BaseTimer;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.config.entity.ConfigRouterInfo;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.req.DeviceGetWifiInfoReq;
import com.galdarix.uhome.config.json.resp.DeviceGetWifiInfoResp;
import com.galdarix.uhome.config.service.session.RouterQuery;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.util.concurrent.TimeUnit;

/**
 * 获取路由器的SSID和BSSID
 */
public class RouterInfoFetcher2 extends BaseTimer implements RouterQuery {

    /**
     * This and the three codes below are native error codes that requestWifiInfo translates into
     * ErrorConst values.
     */
    private final static int CODE_GET_ROUTER_INFO_FAIL = -23020;

    private final static int CODE_NOT_SUPPORT_ROUTER_INFO = -23003;

    private final static int CODE_GET_ROUTER_INFO_TIMEOUT = -23302;

    private final static int CODE_ROUTER_INFO_ERROR = -23303;

    static {
        ConfigProtocol.registerPasswordAutoFilling();
    }

    /**
     * When true, the timeout must lie between 1 and 60, and the trace id is replaced from
     * TraceFactory before each request.
     */
    private final boolean fromAddedRouter;

    private String traceId;

    /**
     * Written in queryRouter and read from response, retry and timer callbacks.
     */
    private volatile ICallback<ConfigRouterInfo> callback;

    public RouterInfoFetcher2(boolean fromAddedRouter, String traceId) {
        this.fromAddedRouter = fromAddedRouter;
        this.traceId = traceId;
    }

    /**
     * 获取路由器的信息
     *
     * @param timeout  超时时间
     * @param callback 获取结果回调，返回路由器信息
     */
    @Override
    public void queryRouter(int timeout, ICallback<ConfigRouterInfo> callback) {

        // Zero or negative timeouts are always rejected; e.g. 90 passes here but fails the next
        // check when fromAddedRouter is set.
        if (timeout <= 0) {
            CallbackCaller.onFailure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        if (fromAddedRouter && ((timeout < 1) || (timeout > 60))) {
            CallbackCaller.onFailure(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        this.callback = callback;
        // Started before the first request, so every retry counts against the same budget.
        this.startTimer(timeout, TimeUnit.SECONDS);

        requestWifiInfo();
    }

    @Override
    public String getRouterId() {
        return this.traceId;
    }

    private void deliverRouterInfo(DeviceGetWifiInfoResp resp, boolean used) {
        // timeout() has already reported a result once the overall timer has fired.
        if (isTimeout()) {
            uSDKLogger.w("Lan: already timeout!");
            return;
        }
        ConfigRouterInfo routerInfo
                = new ConfigRouterInfo(resp.getSsid(), resp.getBssid(), resp.getPassword(), used);

        callback.onSuccess(routerInfo);

        cancel();
    }

    private void requestWifiInfo() {

        if (fromAddedRouter) {
            // Runs for retries too, so each attempt may carry a fresh trace id.
            this.traceId = TraceFactory.getSingleInstance().getWifiInfoOfAddedSR().getTraceId();
        }

        DeviceGetWifiInfoReq req = new DeviceGetWifiInfoReq();
        req.setModule("local");
        // Each native attempt gets 15 seconds, whatever the overall timeout is.
        req.setTimeout(15);
        req.setNativeSender(SDKBaseNativeService.getInstance());
        MessageCommunication.newInstance().sendRequest(req, 15, (resp) -> {
            uSDKError error = ErrorUtil.resp2Error(resp);

            if (uSDKError.RET_USDK_OK.sameAs(error)) {
                handleWifiInfo((DeviceGetWifiInfoResp) resp);
                TraceFactory.getSingleInstance().getWifiInfoOfAddedSS(traceId, "", "00000", false);
            } else {
                TraceFactory.getSingleInstance().getWifiInfoOfAddedSS(traceId, "", resp.getErrNo() + "", false);
                // Only a native timeout is retried; all other errors end the query or are ignored.
                if (error.sameAs(ErrorConst.ERR_USDK_TIMEOUT)) {
                    scheduleRetry();
                } else {
                    if (isTimeout()) {
                        uSDKLogger.w("Lan: already timeout!");
                        return;
                    }
                    // Codes other than these four report nothing here, so the caller hears only
                    // when the overall timer fires.
                    if (error.getCode() == CODE_NOT_SUPPORT_ROUTER_INFO) {
                        failWith(ErrorConst.ERR_USDK_NOT_SUPPORT_GET_ROUTER_INFO);
                    } else if (error.getCode() == CODE_GET_ROUTER_INFO_FAIL){
                        failWith(ErrorConst.ERR_USDK_GET_ROUTER_INFO_FAIL);
                    } else if (error.getCode() == CODE_ROUTER_INFO_ERROR) {
                        failWith(ErrorConst.ERR_USDK_GET_ROUTER_INFO_FAIL);
                    } else if (error.getCode() == CODE_GET_ROUTER_INFO_TIMEOUT) {
                        failWith(ErrorConst.ERR_USDK_GET_ROUTER_INFO_TIMEOUT);
                    }
                }
            }
        });
    }

    private void scheduleRetry() {
        if (isTimeout()) {
            uSDKLogger.w("Lan: already timeout!");
            return;
        }

        // The next attempt runs one second later on an async task; the timer check above stops the
        // chain once the budget is spent.
        uSDKAsyncTask.execute(this::requestWifiInfo, 1, TimeUnit.SECONDS);
    }

    private void handleWifiInfo(DeviceGetWifiInfoResp resp) {

        final boolean used;

        final Context context = SDKRuntime.getInstance().getContext();

        String ssid = NetUtil.getApSSID(context);

        String bssid = NetUtil.getBSSID(context);

        uSDKLogger.d("Lan native ssid = %s, bssid = %s", ssid, bssid);

        // When the phone's SSID is unknown and its BSSID blank, no comparison is possible, and the
        // info is marked as used.
        if (StringUtil.equals(NetUtil.UNKNOWN_SSID, ssid) && StringUtil.isNullOrBlank(bssid)) {
            deliverRouterInfo(resp, true);
            return;
        }

        // Used is false only when both the SSID and the BSSID match the phone's current network,
        // e.g. same SSID but another BSSID gives true.
        if (StringUtil.equals(ssid, resp.getSsid())
                && StringUtil.equals(bssid, resp.getBssid())) {

            used = false;
        } else {
            used = true;
        }

        deliverRouterInfo(resp, used);
    }

    private void failWith(ErrorConst ec) {
        CallbackCaller.onFailure(callback, ec.toError());
        cancel();
    }

    @Override
    public void timeout() {
        failWith(ErrorConst.ERR_USDK_GET_ROUTER_INFO_TIMEOUT);
    }

    @Override
    public boolean isRouterReady() {
        return false;
    }
}

/*
 * Reads Wi-Fi details from the router at the address NetUtil.getRouterIp returns, using three
 * native requests chained through callbacks: connect, get router info, then disconnect.
 * queryRouter validates the timeout, fixes an overall deadline and picks a trace id;
 * queryRouterInfo then starts the chain. The oneKeyAutoConfigWIFI flag on the stored
 * ConfigRouterInfo is set true only when the info step succeeds and reports password support. That
 * flag decides whether the caller gets success or ERR_USDK_GET_ROUTER_INFO_FAIL. Failures at the
 * connect or info step are reported as DI traces. Overlapping queries on one instance share
 * traceId, the deadline and routerInfo.
 */
package com.galdarix.uhome.config.service;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.config.entity.ConfigRouterInfo;
import com.galdarix.uhome.config.json.ConfigProtocol;
import com.galdarix.uhome.config.json.ResponseCallback;
import com.galdarix.uhome.config.json.req.ConnectRouterReq;
import com.galdarix.uhome.config.json.req.DisconnectRouterReq;
import com.galdarix.uhome.config.json.req.GetRouterInfoReq;
import com.galdarix.uhome.config.json.resp.ConnectRouterResp;
import com.galdarix.uhome.config.json.resp.DisconnectRouterResp;
import com.galdarix.uhome.config.json.resp.GetRouterInfoResp;
import com.galdarix.uhome.config.service.session.RouterQuery;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceEntity;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.trace.exception.CallTraceSDKException;
import com.galdarix.uhome.trace.service.TraceNodeType;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKBaseNativeService;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

/**
 * 获取WIFI路由器的相关信息，包括连接和断连路由SDK。
 */
public class RouterInfoFetcher implements RouterQuery {

    private static final int DEFAULT_ROUTER_PORT = 56793;

    static {
        // Runs once when the class loads, so the router request types are registered before any
        // instance sends one.
        ConfigProtocol.registerRouterProtocol();
    }

// ---------------------------------------------------------------------------------------------------------------------
// static creator

    public static RouterQuery create() {
        // Each call returns a new fetcher with its own state.
        return new RouterInfoFetcher();
    }

// ---------------------------------------------------------------------------------------------------------------------
// field

    /**
     * 自身状态的辅助参数
     */

    private ConfigRouterInfo routerInfo;

    /**
     * Starts empty. It is taken from the added-router Wi-Fi trace node when one exists; otherwise
     * it keeps its previous value.
     */
    private String traceId;

    /**
     * Budget for the whole query in seconds, also used as the wait for the connect reply.
     */
    private int timeoutSeconds;
    /**
     * Absolute end time of the query. The info request waits only for whatever time remains before
     * it.
     */
    private long deadlineMillis;

// ---------------------------------------------------------------------------------------------------------------------
// constructor

    private RouterInfoFetcher() {
        // Starts with empty info, so isRouterReady and updateRouterInfo have an object to work on
        // before any reply.
        this.routerInfo = new ConfigRouterInfo();
        this.traceId = "";
    }

// ---------------------------------------------------------------------------------------------------------------------
// public methods

    /**
     * 异步获取WIFI路由器的信息。SDK从路由器的默认端口56793获取路由器信息。
     *
     * @param timeoutSeconds 超时时间，有效范围1~60秒。
     * @param callback 回调，详情参考{@link ConfigRouterInfo}。
     */
    @Override
    public void queryRouter(int timeoutSeconds, ICallback<ConfigRouterInfo> callback) {

        // Accepts 1 through 60 inclusive. A value of 0 or 61 fails here, before the deadline,
        // timeout or trace id change.
        uSDKError verifyFail = checkTimeout(timeoutSeconds);

        if (verifyFail != null) {
            CallbackCaller.onFailure(callback, verifyFail);
            return;
        }

        // Example: timeoutSeconds 30 at time T gives a deadline of T + 30000 ms. The 1000L literal
        // keeps the product in long arithmetic.
        this.deadlineMillis = System.currentTimeMillis() + timeoutSeconds * 1000L;

        this.timeoutSeconds = timeoutSeconds;

        final TraceNode wifi = TraceFactory.getSingleInstance().getWifiInfoOfAddedSR();
        if (wifi != null) {
            this.traceId = wifi.getTraceId();
        }


        queryRouterInfo(this.traceId, callback);
    }

    /**
     * 获取链路信息。
     *
     * @return "链路信息"。
     */
    @Override
    public String getRouterId() {
        return this.traceId;
    }

    @Override
    public boolean isRouterReady() {
        // True only when the last query's info step succeeded with password support. A failed step
        // sets the flag false on the kept info.
        return this.routerInfo != null && this.routerInfo.isOneKeyAutoConfigWIFI();
    }

// ---------------------------------------------------------------------------------------------------------------------
// private methods

    private uSDKError checkTimeout(int timeoutSeconds) {

        if (timeoutSeconds < 1 || timeoutSeconds > 60) {
            return ErrorConst.ERR_USDK_INVALID_PARAM.toError();
        }

        return null;
    }

    private void queryRouterInfo(String traceId, ICallback<ConfigRouterInfo> callback) {

        Context context = SDKRuntime.getInstance().getContext();
        // A null ip becomes an empty string in the send helpers.
        final String ip = NetUtil.getRouterIp(context);
        final int port = DEFAULT_ROUTER_PORT;
        uSDKLogger.d("start working with <%s:%d>", ip, port);

        // If the connect fails, the chain stops without sending a disconnect, and the error is
        // reported with the connect-step marker.
        sendConnectRouter(traceId, ip, port, (resp, err) -> {
            if (err.sameAs(ErrorConst.RET_USDK_OK)) {
                // 连接成功
                connectAndQueryPassword(traceId, ip, port, callback);
            } else {
                // 连接路由失败
                updateRouterInfo(false, null);

                final uSDKError e = ErrorConst.ERR_USDK_GET_ROUTER_INFO_FAIL.toError();

                reportRouterFailure(e.getCode() + "", traceId, false);

                notifyFailure(callback, e);
            }
        });

    }

    /**
     * With a reply, the info is rebuilt and the network-switch check runs. Without one, only the
     * flag on the existing info changes, so earlier Wi-Fi fields stay. The flag is written last
     * and overrides the value toRouterInfo copied from the reply.
     */
    private void updateRouterInfo(boolean success,GetRouterInfoResp of) {

        if (of != null) {
            this.routerInfo = toRouterInfo(of);
            checkNetworkSwitch(of);
        }

        this.routerInfo.setOneKeyAutoConfigWIFI(success);
    }

    private void notifyFailure(ICallback<ConfigRouterInfo> callback, uSDKError err) {
        // The callback is invoked directly here, with no thread hop.
        callback.onFailure(err);
    }

    private void notifySuccess(String traceId, ICallback<ConfigRouterInfo> callback) {

        // The success code "00000" is recorded on the Wi-Fi trace before the caller is told of
        // success.
        reportWifiInfo(traceId, "00000");

        callback.onSuccess(routerInfo);
    }

    private void checkNetworkSwitch(GetRouterInfoResp of) {

        Context context = SDKRuntime.getInstance().getContext();

        String ssid = NetUtil.getApSSID(context);
        String bssid = NetUtil.getBSSID(context);

        uSDKLogger.d("Lan native ssid = %s, bssid = %s", ssid, bssid);

        // When the phone reports the unknown SSID and a blank BSSID, its current network cannot be
        // compared, so a switch is requested.
        if (StringUtil.equals(NetUtil.UNKNOWN_SSID, ssid) && StringUtil.isNullOrBlank(bssid)) {
            this.routerInfo.setNeedSwitchNetwork(true);
            return;
        }

        // 如果ssid或者bssid和路由器上准备的ssid或者bssid都不匹配，则需要切换网络
        boolean need = !StringUtil.equals(ssid, of.getRouter24GSsid())
                && !StringUtil.equals(ssid, of.getRouter5GSsid())
                || !StringUtil.equals(bssid, of.getRouter24GBssid())
                && !StringUtil.equals(bssid, of.getRouter5GBssid());

        // && binds tighter than ||, so need is true when the SSID matches neither band or the
        // BSSID matches neither band. For example, an SSID equal to the 2.4G SSID with a BSSID
        // matching neither band still needs a switch.
        this.routerInfo.setNeedSwitchNetwork(need);
    }

    private void connectAndQueryPassword(String traceId, String ip, int port, ICallback<ConfigRouterInfo> callback) {

        // The disconnect is sent whatever the info step's outcome, and its own reply is ignored.
        // The result comes from the flag that updateRouterInfo left on routerInfo.
        sendGetRouterInfo(traceId, (resp, err) -> {

            // 获取路由信息成功且支持获取密码
            if (err.sameAs(ErrorConst.RET_USDK_OK) && resp.isSupportGetRouterPwd()) {
                updateRouterInfo(true, resp);
            } else {
                updateRouterInfo(false, null);

                // The reported code comes from the response error. It is the OK code when only
                // password support was missing.
                reportRouterFailure(err.getCode() + "", traceId, true);
            }

            sendDisconnectRouter(traceId, ip, port, (resp1, err1) -> {

                if (this.routerInfo.isOneKeyAutoConfigWIFI()) {
                    notifySuccess(traceId, callback);
                } else {
                    notifyFailure(callback, ErrorConst.ERR_USDK_GET_ROUTER_INFO_FAIL.toError());
                }
            });
        });
    }

    private void sendConnectRouter(String traceId, String ip, int port, ResponseCallback<ConnectRouterResp> callback) {

        ip = ip == null ? "" : ip;

        ConnectRouterReq req = new ConnectRouterReq();

        req.setTraceId(traceId);
        req.setModule("local");
        // The request carries its own value of 3, while the wait for the reply uses the whole
        // query budget.
        req.setTimeout(3);
        req.setIp(ip);
        req.setPort(port);
        req.setNativeSender(SDKBaseNativeService.getInstance());

        MessageCommunication.newInstance().sendRequest(req, timeoutSeconds, resp -> callback.parseResponse((ConnectRouterResp)resp));
    }

    private void sendDisconnectRouter(String traceId, String ip, int port, ResponseCallback<DisconnectRouterResp> callback) {

        ip = ip == null ? "" : ip;

        DisconnectRouterReq req = new DisconnectRouterReq();

        req.setTraceId(traceId);
        req.setModule("local");
        req.setTimeout(3);
        req.setIp(ip);
        req.setPort(port);
        req.setNativeSender(SDKBaseNativeService.getInstance());

        // The disconnect reply gets a fixed wait of 5 rather than the query budget.
        MessageCommunication.newInstance().sendRequest(req, 5, resp -> callback.parseResponse((DisconnectRouterResp)resp));

    }

    private void sendGetRouterInfo(String traceId, ResponseCallback<GetRouterInfoResp> callback) {

        String token = SDKRuntime.getInstance().getToken();

        GetRouterInfoReq req = new GetRouterInfoReq();

        req.setTraceId(traceId);
        req.setModule("local");
        req.setTimeout(9);
        req.setToken(token);
        req.setNativeSender(SDKBaseNativeService.getInstance());

        // Remaining budget in whole seconds, truncated. With a 30 s deadline and 4.5 s spent on
        // the connect, 25500 / 1000 gives 25. Once the deadline has passed, the value is zero or
        // negative.
        int timeout = (int)((deadlineMillis - System.currentTimeMillis()) / 1000);

        MessageCommunication.newInstance().sendRequest(req, timeout, resp -> callback.parseResponse((GetRouterInfoResp)resp));
    }

    /**
     * 上报路由错误信息。
     *
     * @param result 路由错误码。
     * @param zlink 链路ID，为空时新建一条DI链路。
     * @param isInAS 是否在获取路由信息阶段失败，否则为连接路由阶段失败。
     */
    private void reportRouterFailure(String result, String zlink, boolean isInAS) {

        // Without a trace id, a new DI trace is created so the failure still has a trace id to
        // report under.
        if (TextUtils.isEmpty(zlink)) {
            zlink = Trace.createDITrace().getTraceId();
        }

        // 设置错误内容
        JSONObject errorMessageJson = new JSONObject();
        errorMessageJson.put("error", isInAS ? "router_ad_get_step" : "router_conn_step");

        // 设置trace内容
        String traceId = result;

        // The error code string is sent as the trace code and the step marker as ipm.
        // CallTraceSDKException is swallowed, so a reporting failure does not interrupt the query
        // flow.
        try {
            TraceEntity.newBuilder("getWifiInfoFromRouterFailed", TraceNodeType.DI, "local")
                    .setIpm(errorMessageJson.toJSONString())
                    .setCode(traceId)
                    .setDid("")
                    .build().sendDI("bind", zlink);
        } catch (CallTraceSDKException e) { /* ignore */ }

    }

    private void reportWifiInfo(String traceId, String result) {
        final TraceFactory traceFactory = TraceFactory.getSingleInstance();
        traceFactory.getWifiInfoOfAddedSS(traceId, "", result, true);
    }

    private ConfigRouterInfo toRouterInfo(GetRouterInfoResp resp) {

        // A null reply yields empty info rather than null.
        if (resp == null) {
            return new ConfigRouterInfo();
        }

        // The constructor's false is replaced right after by the reply's password-support value.
        // The 5G fields are set separately.
        ConfigRouterInfo info = new ConfigRouterInfo(resp.getRouter24GSsid(), resp.getRouter24GBssid(), resp.getRouter24GPwd(), false);

        info.setOneKeyAutoConfigWIFI(resp.isSupportGetRouterPwd());

        info.setSsid5G(resp.getRouter5GSsid());
        info.setBssid5G(resp.getRouter5GBssid());
        info.setPassword5G(resp.getRouter5GPwd());

        return info;
    }
}

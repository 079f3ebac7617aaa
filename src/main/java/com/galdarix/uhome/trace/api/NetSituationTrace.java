/*
 * Measures network quality at intervals and reports it to the trace service. The singleton
 * registers app, screen and connectivity listeners when it is first enabled. Listener events,
 * login and enable all call doWork, which starts a timer only while tracing is enabled, a gateway
 * URL is set and the app is in foreground with the screen on. Each tick pings the gateway with one
 * packet and, when a router IP is known, the router with four. A per-tick reporter waits for every
 * ping callback and then sends type, RSSI, latency and loss on a background task. The listeners
 * also emit DI nodes for app-state and network changes.
 */
package com.galdarix.uhome.trace.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.net.ConnectStatus;
import com.galdarix.library.common.net.IConnectStatusObserver;
import com.galdarix.library.common.net.NetworkMonitor;
import com.galdarix.library.common.net.WifiState;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.SharedStore;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.service.TraceService;
import com.galdarix.uhome.usdk.api.uSDKPingResult;
import com.galdarix.uhome.usdk.api.uSDKSinglePingResult;
import com.galdarix.uhome.usdk.base.api.ISystemListener;
import com.galdarix.uhome.usdk.base.api.SDKManager;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.service.AppMonitor;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.service.ScreenMonitor;
import com.galdarix.uhome.usdk.utils.PingClientProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NetSituationTrace {

    private static final String MAIN_TAG = "TRACE";
    private static final String SUB_TAG  = "NET";

    private static final String PERMISSION_READ_PHONE_STATE             = "android.permission.READ_PHONE_STATE";
    private static final String SHARED_PREFERENCE_IS_PERMISSION_REFUSED = "isRefusedPermission";

    private static final long PING_PERIOD    = 1000L * 60L * 1L;    // ping 周期
    private static final long PING_OVERTIME  = 1000L * 5L;          // 单次 ping 超时时间
    private static final long PING_INTERVAL  = 1000L;               // 单次 ping 间隔时间

    /**
     * Only builds the listener objects; they are registered the first time setEnable changes the
     * state to true.
     */
    private NetSituationTrace(){
        initSystemListener();
    }

    /**
     * Sentinel used when no Context is available; in that case the "dbm" entry is left out of the
     * report.
     */
    private static final int ERROR_RSSI = 9527;

    /**
     * The instance is created when this holder class is first loaded, on the first
     * getSingleInstance call, and class initialisation makes that happen once.
     */
    static final class InstanceHolder {
        private static NetSituationTrace instance = new NetSituationTrace();
    }

    /**
     * False by default; need() reads it on every doWork and on every timer tick.
     */
    private boolean enable;

    public static NetSituationTrace getSingleInstance(){
        return InstanceHolder.instance;
    }

    private void registerSystemListener(){
        SDKManager.getInstance().addSystemListener(mSystemListener);
        NetworkMonitor.getSingleInstance().addNetworkObserve(SDKRuntime.getInstance().getContext(), mIConnectStatusObserver);
    }

    private void cancelSystemListener(){
        SDKManager.getInstance().rmSystemListener(mSystemListener);
        NetworkMonitor.getSingleInstance().rmNetworkObserve(SDKRuntime.getInstance().getContext(), mIConnectStatusObserver);
    }

    /**
     * doWork runs even when the value is unchanged, so a repeated setEnable(true) can restart a
     * stopped loop. Listeners are registered or removed only on a real change, which keeps them
     * from being added twice. Disabling does not stop the timer directly; the next tick sees
     * need() fail and cancels it.
     */
    public void setEnable(boolean enable) {
        boolean oldEnable = this.enable;
        this.enable = enable;

        doWork();
        if(oldEnable == enable){
            return;
        }
        if(enable){
            registerSystemListener();
        }else{
            cancelSystemListener();
        }
        uSDKLogger.d(MAIN_TAG, SUB_TAG, "enable:" + enable);
    }

    /**
     * mGatewayUrl is the address the cached gateway client was built for. mGatewayUrlNew is the
     * latest one from userLogin and is cleared by userLogout. Comparing the two decides when the
     * client is rebuilt.
     */
    private String      mGatewayUrl;
    private String      mGatewayUrlNew;
    private PingClientProxy mClientGateway;

    private String      mRouterUrl;
    private PingClientProxy mClientRouter;

    /**
     * loop is true while a timer is scheduled; it is read and written only under lock, which also
     * covers starting and stopping the timer.
     */
    private boolean loop         = false;
    private Timer   mTimer       = new Timer();
    private Object  lock         = new Object();

    private void cancelTimer(){
        if(mTimer!=null){
            mTimer.cancel();
        }
    }

    /**
     * A cancelled java.util.Timer accepts no new tasks, so a new one is created each time. The
     * task runs at once (delay 0) and then every PING_PERIOD.
     */
    private void scheduleTimer(TimerTask task){
        cancelTimer();
        mTimer = new Timer();
        mTimer.schedule(task, 0, PING_PERIOD);
    }

    public void userLogin(String gateway){
        uSDKLogger.d(MAIN_TAG, SUB_TAG, "user login " + String.valueOf(gateway));
        mGatewayUrlNew = gateway;
        doWork();
    }

    /**
     * Only clears the URL; a running timer stops at its next tick, when need() returns false.
     */
    public void userLogout(){
        mGatewayUrlNew = null;
    }

    /**
     * Under lock this starts at most one timer. It returns early when the conditions fail or a
     * loop is already scheduled.
     */
    private void doWork(){
        synchronized (lock){
            if(!need()){
                return;
            }
            if(loop){
                return;
            }

            loop = true;

            scheduleTimer(new TimerTask() {
                @Override
                public void run() {
                    workLoop();
                }
            });
        }
    }

    /**
     * The stop check is made under lock, so it cannot race with doWork starting a new timer.
     * Cancelling from inside the timer's own task is allowed by java.util.Timer. The pings
     * themselves run outside the lock.
     */
    private void workLoop(){
        synchronized (lock){
            if(!need()){
                if(loop){
                    cancelTimer();
                }
                loop = false;
                return;
            }
        }

        uSDKLogger.d(MAIN_TAG, SUB_TAG, "loop once ...");

        final PingClientProxy clientGateway = getGatewayClient();
        PingClientProxy clientRouter        = getRouterClient();
        // A new reporter is made for each tick and holds the token current at that moment, so
        // results from different ticks never mix.
        final NetSituationReporter reporter = new NetSituationReporter(SDKRuntime.getInstance().getToken());

        if(clientGateway == null){
            return;
        }
        // Every addPending must come before any ping starts, so the reporter waits for every
        // callback before sending.
        reporter.addPending();
        if(clientRouter != null){
            reporter.addPending();
        }
        clientGateway.pingWithURLs(new PingClientProxy.IPingCallback(){
            @Override
            public void onSuccess(final List<uSDKPingResult> results) {
                uSDKLogger.d(MAIN_TAG, SUB_TAG, "ping gateway success");
                // Only the first result is used, because this client was built with a single URL.
                reporter.setGatewayResult(results.get(0));
            }

            @Override
            public void onFail(String errorMsg) {
                uSDKLogger.d(MAIN_TAG, SUB_TAG, "ping gateway fail!");
                // A failure still calls setGatewayResult so the pending count drops and the report
                // is still sent. A null result is reported as its -1 and ilost 1.
                reporter.setGatewayResult(null);
            }

            @Override
            public void onProgress(double progress) {}

        });

        if(clientRouter != null){
            clientRouter.pingWithURLs(new PingClientProxy.IPingCallback(){
                @Override
                public void onSuccess(final List<uSDKPingResult> results) {
                    uSDKLogger.d(MAIN_TAG, SUB_TAG, "ping router success");
                    reporter.setRouterResult(results.get(0));
                }

                @Override
                public void onFail(String errorMsg) {
                    uSDKLogger.d(MAIN_TAG, SUB_TAG, "ping router fail!!");
                    reporter.setRouterResult(null);
                }

                @Override
                public void onProgress(double progress) {}

            });
        }
    }

    /**
     * Rebuilds the client only when the login URL has changed. For example, login "a" builds on
     * the next tick, repeated ticks reuse it, and login "b" builds a new one. An empty URL clears
     * the cache.
     */
    private PingClientProxy getGatewayClient(){
        String gatewayNew = mGatewayUrlNew;
        if(TextUtils.isEmpty(gatewayNew)){
            mGatewayUrl     = null;
            mClientGateway  = null;
            return null;
        }
        String gateway = mGatewayUrl;
        if(!TextUtils.equals(gateway, gatewayNew)){
            gateway         = gatewayNew;

            mGatewayUrl     = gateway;

            List<String> url = new ArrayList<>();
            url.add(mGatewayUrl);
            mClientGateway = new PingClientProxy.Builder().pingPkg(1 , 64).interval(PING_INTERVAL).outTime(PING_OVERTIME).urls(url).enableProgress(false).build();
        }
        return mClientGateway;
    }

    /**
     * The router IP is looked up on every tick, and the client is rebuilt whenever that IP differs
     * from the cached one.
     */
    private PingClientProxy getRouterClient(){
        final String routerIp = NetUtil.getRouterIp(SDKRuntime.getInstance().getContext());
        if(TextUtils.isEmpty(routerIp)){
            mRouterUrl      = null;
            mClientRouter   = null;
            return null;
        }
        if(!TextUtils.equals(routerIp, mRouterUrl)){
            mRouterUrl    = routerIp;
            List<String>  url = new ArrayList<>();
            url.add(mRouterUrl);
            // Sends four packets per tick, against one for the gateway; the router loss default of
            // "4" in the report matches this.
            mClientRouter = new PingClientProxy.Builder().pingPkg(4 , 64).interval(PING_INTERVAL).outTime(PING_OVERTIME).urls(url).enableProgress(false).build();
        }
        return mClientRouter;
    }

    /**
     * All three must hold: tracing enabled, a gateway URL set by login, and app in foreground with
     * the screen on.
     */
    private boolean need(){
        if(!enable){
            return false;
        }
        if(TextUtils.isEmpty(mGatewayUrlNew)){
            return false;
        }

        return isForeground();
    }

    private boolean isForeground(){
        return AppMonitor.getSingleInstance().isForeground() && ScreenMonitor.getSingleInstance().isScreenOn();
    }

    /**
     * mConnectStatus is the latest status from the network observer and mOldConnectStatus the one
     * before it. Both feed netEventDi, and mConnectStatus also feeds appStateDi.
     */
    private ConnectStatus                 mConnectStatus;
    private ConnectStatus                 mOldConnectStatus;
    private ISystemListener               mSystemListener;
    private IConnectStatusObserver        mIConnectStatusObserver;

    private void initSystemListener()
    {
        mSystemListener = new ISystemListener()
        {
            @Override
            public void onAppStateChanged(final boolean foreground) {
                // A node is sent on both foreground and background changes, but only entering the
                // foreground refreshes the network state and tries to restart the loop.
                appStateDi(Trace.createDITrace(), foreground);

                if(foreground){
                    NetUtil.notifyNetwork(SDKRuntime.getInstance().getContext(), NetUtil.getActiveNetworkInfo(SDKRuntime.getInstance().getContext()), true);
                    doWork();
                }
            }

            @Override
            public void onScreenStateChanged(boolean screenOn)
            {
                if(screenOn){
                    doWork();
                }
            }

        };
        mIConnectStatusObserver = new IConnectStatusObserver() {
            @Override
            public void onNetworkStateChange(ConnectStatus connectStatus) {
            // The statuses are shifted before netEventDi so that the node can report both the old
            // and the new network.
            mOldConnectStatus = mConnectStatus;
            mConnectStatus = connectStatus;
            netEventDi();

            // The loop is only restarted when an access point is enabled or a network is
            // available.
            if(connectStatus.isApEnable() || connectStatus.isAvailable()){
                doWork();
            }
            }

            @Override
            public void onWifiStateChange(WifiState wifiState) {
            }
        };
    }

    /**
     * Returns a numeric code: -1 for no active network and 1 for Wi-Fi. Mobile gives NetUtil's
     * value plus 2 unless it is 0; for example 2 becomes 4. Any other type gives the raw
     * ConnectivityManager type.
     */
    private int getNetworkType(final Context context){
        int type;
        NetworkInfo networkInfo = NetUtil.getActiveNetworkInfo(context);
        if (networkInfo != null) {
            if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = NetUtil.getMobileNetworkType(context);
                if (type != 0) {
                    type += 2;
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = 1;
            } else {
                type = networkInfo.getType();
            }
        } else {
            type = -1;
        }

        return type;
    }

    private int getSimOperatorName(final Context context){
        return 0;
    }

    /**
     * Sends a "netevt" node named by the new network type. Its ipm holds new and old IP, new and
     * old SSID, and the old type; empty strings stand for a missing status.
     */
    private void netEventDi(){
        Trace trace = Trace.createDITrace();
        if(trace == null){
            return;
        }
        DITraceNode node = new DITraceNode(
                "netevt",
                this.getNetworkType(mConnectStatus),
                "",
                "",
                VersionManager.getInstance().getSDKVersion());
        Map<String, Object> extra = new HashMap<>(5);
        extra.put("newIP", mConnectStatus != null ? mConnectStatus.getNetworkIp() : "");
        extra.put("oldIP", mOldConnectStatus != null ? mOldConnectStatus.getNetworkIp() : "");
        extra.put("newSSID", mConnectStatus != null ? mConnectStatus.getNetworkName() : "");
        extra.put("oldSSID", mOldConnectStatus != null ? mOldConnectStatus.getNetworkName() : "");
        extra.put("oldNet", this.getNetworkType(mOldConnectStatus));
        node.add("ipm", JSON.toJSONString(extra));
        node.add("sys", TraceNodeSystem.USDK.name());
        trace.addDITraceNode(node);
    }

    /**
     * A disconnected state takes priority over the connection type, and a null status or an
     * unlisted type gives "Unknown".
     */
    private String getNetworkType(ConnectStatus status){
        if(status == null){
            return "Unknown";
        }
        if(NetworkInfo.State.DISCONNECTED == status.getState()){
            return "NotReachable";
        }
        switch (status.getType()){
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "WWAN";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            default:
                return "Unknown";
        }
    }

    /**
     * Uses the last status seen by the network observer. Before the first network event, IP, SSID
     * and net are all empty strings.
     */
    private void appStateDi(Trace trace, boolean isForeground){
        if(trace == null){
            return;
        }
        DITraceNode node = new DITraceNode(
                "appevt",
                isForeground ? "EnterForeground" : "EnterBackground",
                null,
                null,
                VersionManager.getInstance().getSDKVersion());
        Map<String, Object> extra = new HashMap<>(3);
        extra.put("IP", mConnectStatus == null ? "" : mConnectStatus.getNetworkIp());
        extra.put("SSID", mConnectStatus == null ? "" : mConnectStatus.getNetworkName());
        extra.put("net", mConnectStatus != null ? getNetworkType(mConnectStatus) : "");
        node.add("ipm", JSON.toJSONString(extra));
        node.add("sys", TraceNodeSystem.USDK.name());
        trace.addDITraceNode(node);
    }

    /**
     * Created once per tick. The ping callbacks may call the setters from other threads; report()
     * is synchronized so the countdown and the send decision happen once.
     */
    final class NetSituationReporter{

        String token;
        uSDKPingResult gatewayResult;
        uSDKPingResult routerResult;

        private NetSituationReporter(String token){
            this.token = token;
        }

        final void setGatewayResult(uSDKPingResult gatewayResult){
            this.gatewayResult = gatewayResult;
            report();
        }

        final void setRouterResult(uSDKPingResult routerResult){
            this.routerResult = routerResult;
            report();
        }

        /**
         * Counts pings whose callback has not yet arrived; addPending raises it before the pings
         * start and each callback lowers it.
         */
        private int pendingCount = 0;

        final synchronized void addPending(){
            pendingCount ++;
        }

        // 所有 ping 结果返回后才上送
        private synchronized void report(){
            // For example, with gateway and router, two addPending calls give 2. The first
            // callback brings it to 1 and returns; the second brings it to 0 and sends.
            -- pendingCount;
            if(pendingCount > 0){
                return;
            }

            // With an empty token the pings were made but nothing is reported.
            if(TextUtils.isEmpty(token)){
                uSDKLogger.d(MAIN_TAG, SUB_TAG, "try send trace with null token so return direct");
                return;
            }

            new uSDKAsyncTask()
            {
                @Override
                public Object doInBackground(Object[] params) {
                    NetSituationReporter reporter = NetSituationReporter.this;
                    HashMap<String, String> netSituation = new HashMap<>();

                    // 上送网络类型
                    netSituation.put("ntype", String.valueOf(getNetworkType(SDKRuntime.getInstance().getContext())));

                    // 上送 WiFi 信号
                    Context context = SDKRuntime.getInstance().getContext();
                    int wifiRssi;
                    if (null == context){
                        wifiRssi = ERROR_RSSI;
                    } else {
                        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        WifiInfo info = null==wifiManager ? null : wifiManager.getConnectionInfo();
                        // Missing connection info gives 0, which is still reported; only the
                        // no-Context sentinel removes "dbm".
                        wifiRssi = info != null ? info.getRssi() : 0;
                        uSDKLogger.d(MAIN_TAG, SUB_TAG, "wifi rssi："+String.valueOf(wifiRssi));
                    }
                    if(wifiRssi != ERROR_RSSI){
                        netSituation.put("dbm", String.valueOf(wifiRssi));
                    }

                    // 上送运营商名称
                    netSituation.put("sp", String.valueOf(getSimOperatorName(SDKRuntime.getInstance().getContext())));

                    uSDKPingResult gatewayResult = reporter.gatewayResult;
                    // Defaults used when the gateway ping failed: no latency (-1) and one lost
                    // packet, matching the single packet sent. Otherwise ilost is sent minus
                    // received.
                    String        its = "-1";
                    String        ilost = "1";
                    if(gatewayResult != null){
                        // The average time is reported only when isUnreachable finds at least one
                        // reply under 5000 ms; otherwise -1.
                        its = isUnreachable(reporter.gatewayResult) ? "-1" : String.valueOf(reporter.gatewayResult.getAverageTimeCost());
                        ilost = String.valueOf(reporter.gatewayResult.getSendCount() - reporter.gatewayResult.getReceiveCount());
                        if(reporter.gatewayResult.getSendCount() == 0){
                            // 未发送时记为 1
                            ilost = "1";
                        }
                    }

                    netSituation.put("its", its);
                    netSituation.put("ilost", ilost);

                    uSDKPingResult routerResult = reporter.routerResult;

                    String        ats = "-1";
                    // Router defaults are -1 and 4 lost, for four packets. Unlike the gateway,
                    // there is no special case for zero packets sent.
                    String        alost = "4";
                    if(routerResult != null){
                        ats = isUnreachable(reporter.routerResult) ? "-1":String.valueOf(reporter.routerResult.getAverageTimeCost());
                        alost = String.valueOf(reporter.routerResult.getSendCount() - reporter.routerResult.getReceiveCount());
                    }

                    netSituation.put("ats", ats);
                    netSituation.put("alost", alost);

                    netSituation.put("tk", reporter.token);

                    // 日志中不输出 token
                    Map<String, String> logged = new HashMap<>(netSituation);
                    logged.remove("tk");
                    uSDKLogger.d(MAIN_TAG, SUB_TAG, "send netSituation " + logged.toString());

                    TraceService.getInstance().addNetNode(netSituation);
                    return null;
                }
            }.execute();
        }

        /**
         * Unreachable unless some single ping took less than 5000 ms; a null result or an empty or
         * missing map counts as unreachable. For example, times of 5200 and 300 ms mean reachable.
         */
        boolean isUnreachable(final uSDKPingResult rlts) {
            boolean ret = true;
            if (rlts == null) {
                return ret;
            }

            Map<Integer, uSDKSinglePingResult> map = rlts.getSequenceNumber2Result();
            if (map != null && !map.isEmpty()) {
                Iterator iter = map.entrySet().iterator();

                while (iter.hasNext()) {
                    Map.Entry ent = (Map.Entry) iter.next();
                    uSDKSinglePingResult value = (uSDKSinglePingResult) ent.getValue();
                    if (value != null && value.getTimeUse() < 5000.0D) {
                        ret = false;
                        break;
                    }
                }
            }

            return ret;
        }
    }
    /**
     * Reads the stored refused flag from SharedStore, or false when there is no Context. ready is
     * set to true by every construction.
     */
    static final class PermissionCheck{
        String  permissionName;
        boolean refusedPermission;
        boolean ready;
        PermissionCheck(String permissionName){
            if(SDKRuntime.getInstance().getContext() == null){
                this.refusedPermission = false;
            }else{
                this.refusedPermission  = SharedStore.getInstance(SDKRuntime.getInstance().getContext()).getBoolean(SHARED_PREFERENCE_IS_PERMISSION_REFUSED, false);
            }
            this.permissionName     = permissionName;
            this.ready              = true;
        }
    }

    /**
     * Built during singleton construction, so it reads the stored flag at that moment.
     */
    private PermissionCheck mReadPhoneStateCheck = new PermissionCheck(PERMISSION_READ_PHONE_STATE);
}

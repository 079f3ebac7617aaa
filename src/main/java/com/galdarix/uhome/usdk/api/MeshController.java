/*
 * Runs the BLE mesh side of the SDK: a chain of states fetches the mesh net info from the cloud,
 * initialises the mesh stack and HAL with it, and starts the proxy search. Callbacks that wait on
 * that chain sit in an expiring map keyed by sequence number; they are answered together by
 * netCallback, or one by one when they expire. Search results reach requestRefresh, which picks a
 * proxy (manual config first, else the strongest RSSI not recently dropped or under OTA), asks the
 * network manager to use it and arms a 28-second fallback timer. Once the proxy connects, a task
 * sets the proxy filter every 5 seconds until onGetProxyUnicast supplies the unicast, which
 * checkProxyDevice then maps in the proxy cache. Disconnects, Bluetooth changes, OTA and batch
 * binding reset or pause this cycle through shared flags, and destroy tears it all down.
 */
package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.DeduplicationTask;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.AutoExpirationMap;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.common.util.TimeUtil;
import com.galdarix.library.common.util.Timer;
import com.galdarix.uhome.control.base.mesh.MeshNetInfo;
import com.galdarix.uhome.control.cloud.api.CloudApiManager;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.control.local.search.MeshProxyCache;
import com.galdarix.uhome.mesh.api.ConfigClientModel;
import com.galdarix.uhome.mesh.api.MeshNetworkManager;
import com.galdarix.uhome.mesh.api.callback.MeshConfigCallback;
import com.galdarix.uhome.mesh.api.callback.MeshNetworkCallback;
import com.galdarix.uhome.mesh.api.model.InitNodeParam;
import com.galdarix.uhome.mesh.api.model.MeshDeviceNode;
import com.galdarix.uhome.mesh.bridge.RtkCoreMeshWrapper;
import com.galdarix.uhome.mesh.service.MeshNativeService;
import com.galdarix.uhome.search.api.BleSearchBackend;
import com.galdarix.uhome.search.api.MeshProxyListener;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.search.service.MeshSearchService;
import com.galdarix.uhome.search.service.entity.ProxyInfo;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.handler.BtStateNotifier;
import com.galdarix.uhome.usdk.base.handler.IBtStateNotifier;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.RetryDo;
import com.galdarix.uhome.usdk.bind.MeshBindTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

/**
 * mesh模块: 状态流转
 * 1. NetInfoState: 获取mesh网络初始化信息
 * 2. CreateNetState: 初始化mesh网络
 * 3. SearchState: 开启mesh proxy搜索
 */
public class MeshController extends MeshConfigCallback implements BleSearchBackend {

    private static final long WAIT_SECONDS = 30L;
    /**
     * Window after lastProxyTime in which checkProxyDevice may keep waiting for the cache mapping;
     * once it is passed, the proxy connection is closed.
     */
    private static final long PROXY_TIMEOUT_MS = 5000;
    /**
     * Sentinel for proxyUnicast meaning no proxy unicast is known yet; getSearchType hands it out
     * as is.
     */
    private static final int NO_PROXY = -1;
    /**
     * How long an address that just disconnected stays in unfriendlyProxies and is skipped by
     * selectBestProxy.
     */
    private static final long UNFRIENDLY_TIMEOUT_MS = 5000;

    /**
     * Marks a state that was asked to run while already running; netCallback ignores this code, so
     * the callbacks queued for the run in progress are not answered with it.
     */
    private static final int ERR_BUSY = ErrorConst.ERR_USER_BEGIN.getErrorId() + 1;

    /**
     * Set by each constructor call, so it refers to the last controller built; the static
     * resumeAfterBatchBind reaches the controller through it.
     */
    private static MeshController instance;

    /**
     * Current step of the chain; each step replaces it with the next one. destroy sets it to null
     * and init puts a fresh NetInfoState back.
     */
    volatile BaseState netState;

    // 是否已启动mesh网络
    private boolean meshEnabled;
    // stop() sets it, the manager's session start clears it
    private volatile boolean stopped;
    /**
     * BLE address of the proxy being set up or connected; doRefreshProxy and onProxyConnected
     * write it, and resetProxyState and resetProxy clear it.
     */
    private volatile String proxyAddress;
    // 当前proxy连接ID
    private volatile int proxyUnicast;
    /**
     * Loaded once by getProxyProvider; while it is non-null, doRefreshProxy always uses its
     * address instead of choosing among search results.
     */
    private MeshConfigInfo manualProxy;
    /**
     * Armed after each setProxyNode call; when it fires, resetProxy drops the attempt unless a
     * unicast arrived in the meantime.
     */
    private Timer refreshTimer;
    /**
     * Address excluded from proxy selection; setting it blank may restart the search through
     * setOtaDeviceAddress.
     */
    private String otaDeviceAddress;
    private final AtomicBoolean otaRunning = new AtomicBoolean();
    /**
     * True once setProxyNode returned OK, which makes doRefreshProxy return early until resetProxy
     * or resetProxyState clears it.
     */
    private final AtomicBoolean proxySet = new AtomicBoolean();
    /**
     * Maps the notifier's state 2 to onBleOff and state 1 to onBleOn; any other value is only
     * logged.
     */
    private final IBtStateNotifier btStateListener = state -> {
        uSDKLogger.d("change ble state = " + state);
        if (state == 2) {
            onBleOff();
        } else if (state == 1) {
            onBleOn();
        }
    };

    /**
     * Registered with the network manager by registerListeners and unhooked first thing in
     * destroy.
     */
    final MeshNetworkCallback networkCallback = new MeshNetworkCallback() {

        @Override
        public void onProxyConnected(String address) {
            uSDKLogger.d("Mesh device: proxy %s connected!", address);
            proxyConnected.set(true);
            proxyAddress = address;

            // 停止搜索并取消刷新定时器
            stopBleSearch();
            cancelRefreshTimer();

            // During batch configuring the filter task is not started here; resumeAfterBatchBind
            // starts it when binding ends.
            if (MeshBindTask.isConfiguring()) {
                uSDKLogger.w("Mesh device: proxy %s connected when batch binding!", address);
                return;
            }

            // The task keeps setting the filter until onGetProxyUnicast fills proxyUnicast, then
            // stops itself.
            startWhiteListTask();
        }

        @Override
        public void onProxyDisConnected(String address) {
            uSDKLogger.d("Mesh device: proxy %s disconnected!", address);

            MeshProxyCache.getInstance().clearProxy();

            // During batch configuring only the flags are reset: the address is not marked
            // unfriendly and no search is started.
            if (MeshBindTask.isConfiguring()) {
                resetProxyState();
                uSDKLogger.w("Mesh device: proxy %s disconnected when batch binding!", address);
                return;
            }

            // 过滤频繁断开的proxy
            if (!StringUtil.isNullOrBlank(address)) {
                // For UNFRIENDLY_TIMEOUT_MS the address is skipped by selectBestProxy, unless
                // every candidate is filtered out.
                unfriendlyProxies.put(address, address, UNFRIENDLY_TIMEOUT_MS);
            }

            // Clears all proxy flags and searches again, unless an OTA is running.
            resetAndSearch();
            MeshProxyCache.getInstance().clearProxy();
        }

        @Override
        public void onIvIndexUpdate(long value) {
            // The new IV index is kept in netInfo only after the cloud accepts it.
            sendIvIndexToCloud(value);
        }

    };

    /**
     * Fans each result out to every registered callback, taking them out of callbacks first.
     */
    private ICallback<Void> netCallback = new ICallback<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
            // takeCallbacks empties the map before the loop, so each waiting callback is answered
            // at most once.
            for (ICallback<Void> callback : takeCallbacks()) {
                notifySuccess(callback, aVoid);
            }
        }

        @Override
        public void onFailure(uSDKError error) {
            // A busy error comes from a duplicate run; skipping it leaves the queued callbacks
            // waiting for the outcome of the run already in progress.
            if (error.getCode() != ERR_BUSY) {
                for (ICallback<Void> callback : takeCallbacks()) {
                    notifyFailure(callback, error);
                }
            }
        }
    };

    // remove(sn) can return null if the entry expired during iteration; such entries are skipped.
    private List<ICallback<Void>> takeCallbacks() {
        List<ICallback<Void>> list = new ArrayList<>();
        for (Integer sn : callbacks.keySet()) {
            ICallback<Void> callback = callbacks.remove(sn);
            if (callback != null) {
                list.add(callback);
            }
        }
        return list;
    }
    /**
     * Bind records keyed by unicast; a newer record for the same unicast replaces the older one.
     * CreateNetState passes their nodes to the stack as known nodes, and only destroy clears them.
     */
    private Map<Integer, NodeState> pendingNodes = new ConcurrentHashMap<>();

    // proxy连接状态
    private AtomicBoolean proxyConnected = new AtomicBoolean(false);

    // proxy 刷新任务
    DeduplicationTask refreshTask;
    // mesh网络回调
    AutoExpirationMap<Integer, ICallback<Void>> callbacks;
    // 不友好Proxy
    AutoExpirationMap<String, String> unfriendlyProxies;
    /**
     * Cloud net info, kept across state rebuilds so that NetInfoState can skip the fetch; destroy
     * clears it.
     */
    private MeshNetInfo netInfo;
    private int sequence;
    /**
     * Pending checkProxyDevice retry, cancelled before each new one so that at most one retry is
     * queued.
     */
    ScheduledFuture<?> scanFuture;
    WhiteListTask whiteListTask;
    /**
     * Time the current unicast arrived; it starts the PROXY_TIMEOUT_MS window in checkProxyDevice.
     */
    long lastProxyTime;

    MeshController() {
        // 30 * 1000 = 30 000 ms.
        refreshTask = new DeduplicationTask(this::doRefreshProxy, 30 * 1000);

        callbacks = new AutoExpirationMap<Integer, ICallback<Void>>() {
            @Override
            public void onTimeout(Integer sn, ICallback<Void> callback) {
                notifyTimeout(sn, callback);
            }

            private void notifyTimeout(Integer sn, ICallback<Void> callback) {
                uSDKLogger.d("startMeshNet callback fail sn = %d", sn);
                notifyFailure(callback, ErrorConst.ERR_USDK_TIMEOUT.toError());
            }
        };

        // 不友好 proxy
        unfriendlyProxies = new AutoExpirationMap<String, String>() {
            @Override
            public void onTimeout(String s, String s2) {
                notifyRemoved(s, s2);
            }

            private void notifyRemoved(String address, String s2) {
                uSDKLogger.d("remove proxy address %s form unfrendyProxyAddressMap", address);
            }
        };

        // No unicast is known until onGetProxyUnicast supplies one.
        proxyUnicast = NO_PROXY;  // 没有相应地址
        instance = this;
        // MeshBindTask calls this static hook, which uses instance to find the controller.
        MeshBindTask.setTimeoutListener(MeshController::resumeAfterBatchBind);
    }

    /**
     * Must run before startMeshNet, because it creates the first state. meshEnabled is false
     * afterwards, so startMesh does nothing until startMeshNet has run again.
     */
    public void init() {
        netState = new NetInfoState();
        meshEnabled = false;
        // Returns the cached manual proxy if there is one, else loads it.
        manualProxy = getProxyProvider();
    }

    /**
     * Restarts the mesh net, and once that succeeds resets the proxy flags and searches again; a
     * failure is dropped.
     */
    private void onBleOff() {
        startMesh(new ICallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                resetAndSearch();
            }

            @Override
            public void onFailure(uSDKError error) {
            }
        });
    }

    private void onBleOn() {
        // Ignored during batch configuring, so the binding keeps its proxy state.
        if (MeshBindTask.isConfiguring()) {
            uSDKLogger.w("Close bt when batch binding ignored!");
            return;
        }
        // Interrupts a pending checkProxyDevice retry before the flags are cleared.
        cancelScan(true);
        resetProxyState();
    }

    private void requestRefresh() {
        // While the 28-second check is pending, the current proxy attempt keeps its full window.
        if (isRefreshTimerTicking()) {
            uSDKLogger.w("refreshProxyConnect return by timer is ticking!");
            return;
        }

        // Passes true when no proxy has been set yet.
        refreshTask.execute(!proxySet.get());
    }

    private void doRefreshProxy() {
        // Checks in order: a unicast already known, a proxy already set, a proxy connected, OTA
        // running, binding in progress; any of these ends the call without touching the proxy.
        synchronized (this) {
            uSDKLogger.d("refreshProxyConnect doRefreshProxyConnect start!");
            if (proxyUnicast != NO_PROXY) {
                return;
            }

            if (proxySet.get()) {
                uSDKLogger.d("refreshProxyConnect has set node to proxy!");
                return;
            }

            if (proxyConnected.get()) {
                // 已经存在proxy
                uSDKLogger.d("refreshProxyConnect in proxyConnected so return");
                return;
            }

            if (otaRunning.get()) {
                uSDKLogger.d("refreshProxyConnect in OTA so no proxy connect");
                return;
            }

            if (MeshBindTask.isConfiguring() || MeshBindTask.isBinding()) {
                uSDKLogger.d("refreshProxyConnect inBinding so no proxy connect");
                return;
            }

            // 选择有效
            MeshConfigInfo manual = manualProxy;
            String address;
            if (manual == null) {
                // Can return null only when the search list is empty.
                ProxyInfo best = selectBestProxy();
                if (best == null) {
                    // 没有搜索到Proxy
                    uSDKLogger.i("refreshProxyConnect but proxy null!");
                    return;
                }

                address = best.getAddress();
                // selectBestProxy falls back to the unfiltered first entry, which may be the OTA
                // device itself; in that case the flags are reset and the search starts again.
                if (StringUtil.equals(otaDeviceAddress, address)) {
                    uSDKLogger.w("refreshProxyConnect ignore last ota dev<%s>", address);
                    resetAndSearch();
                    return;
                }
            } else {
                address = manual.getProxyAddr();
                uSDKLogger.d("refreshProxyConnect to manual proxy %s", address);
            }

            uSDKLogger.d("refreshProxyConnect to info %s", address);
            // proxySet becomes true only on OK, but proxyAddress and the timer are set in either
            // case, so a failed call is retried by resetProxy 28 seconds later.
            ErrorConst ec = MeshNetworkManager.getInstance().setProxyNode(address);
            if (ErrorConst.RET_USDK_OK == ec) {
                proxySet.set(true);
            }
            uSDKLogger.d("refreshProxyConnect ret %s", ec);
            proxyAddress = address;

            synchronized (this) {
                // 定时检测是否连接Proxy成功, 切断不存在proxy数据
                cancelRefreshTimer();
                String localAddress = address;
                // 28 seconds after this call, resetProxy checks whether a unicast arrived and
                // otherwise drops this address and refreshes again.
                refreshTimer = TimeUtil.timer(28, TimeUnit.SECONDS, () -> resetProxy(localAddress));
            }
        }
    }

    /**
     * Drops null or address-less entries, unfriendly addresses and the OTA device, then picks the
     * highest RSSI. A strictly greater value is needed to win, so ties keep the earlier entry:
     * RSSIs -70, -55, -55 give the entry at index 1.
     */
    private ProxyInfo selectBestProxy() {
        List<ProxyInfo> meshProxyList = SearchManager.getInstance().getMeshProxyList();
        if (meshProxyList.size() == 0) {
            // 没有发现proxy设备
            uSDKLogger.d("refreshProxyConnect but no one proxy find ");
            return null;
        }

        // 过滤
        List<ProxyInfo> filter = new ArrayList<>();
        for (ProxyInfo info : meshProxyList) {
            if (info == null || TextUtils.isEmpty(info.getAddress())) {
                continue;
            }

            if (unfriendlyProxies.containsKey(info.getAddress())) {
                uSDKLogger.d("refreshProxyConnect ignore temporary proxy<%s>", info.getAddress());
                continue;
            }

            if (StringUtil.equals(otaDeviceAddress, info.getAddress())) {
                uSDKLogger.d("refreshProxyConnect ignore ota dev<%s>", info.getAddress());
                continue;
            }

            filter.add(info);
        }

        // 过滤为空,仍然返回未过滤前第一个
        if (filter.isEmpty()) {
            return meshProxyList.get(0);
        }

        // 寻找最合适proxy
        if (filter.size() == 1) {
            return filter.get(0);
        }

        ProxyInfo rlt = filter.get(0);
        for (int i = 1; i < filter.size(); i++) {
            ProxyInfo info = filter.get(i);
            if (info.getRssi() > rlt.getRssi()) {
                rlt = info;
            }
            // Logs every candidate except the first, which is the starting pick.
            uSDKLogger.d("refreshProxyConnect info node = %s, avgRssi = %d!", info.getAddress(), info.getRssi());
        }


        uSDKLogger.d("refreshProxyConnect optimal node = %s, avgRssi = %d!",
                rlt.getAddress(), rlt.getRssi());

        return rlt;
    }

    /**
     * Clears the field only when the timer was still ticking.
     */
    private synchronized void cancelRefreshTimer() {
        if (refreshTimer != null && refreshTimer.isTicking()) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private boolean isRefreshTimerTicking() {
        return refreshTimer != null && refreshTimer.isTicking();
    }

    /**
     * Fires from the 28-second timer. When a unicast is known the proxy is kept; otherwise the set
     * flag and address are cleared and a new refresh is requested.
     */
    private void resetProxy(String address) {
        uSDKLogger.d("reset setProxyFinish to false proxyAddress = %s, crtAddress = %s",
                proxyUnicast, address);
        if (proxyUnicast != NO_PROXY) {
            // 存在连接的proxy
            return;
        }

        proxySet.set(false);
        proxyAddress = null;

        // Cancelled before requestRefresh, whose ticking check would otherwise block the refresh.
        cancelRefreshTimer();

        // 1 刷新proxy连接逻辑
        requestRefresh();
        disconnectProxy(address);
    }

    private void disconnectProxy(String address) {
        RtkCoreMeshWrapper.getInstance().disconnectAndCloseGatt(address);
    }

    /**
     * Retries every 1000 ms until the cache holds the proxy device. Example: unicast at t=0 gives
     * checks near 0, 1, 2, 3, 4 and 5 s; the first check where lastProxyTime + 5000 is below the
     * clock closes the connection.
     */
    private void checkProxyDevice() {
        int deviceId = proxyUnicast;
        if (deviceId == NO_PROXY) {
            // 尚未获取到proxy地址
            return;
        }

        // 如果超时,断开
        if (lastProxyTime + PROXY_TIMEOUT_MS < System.currentTimeMillis()) {
            RtkCoreMeshWrapper.getInstance().closeConnect();
            uSDKLogger.d("retry setProxyDeviceToVirtualSearch timeout so disconnect current proxy<%d>", deviceId);
            return;
        }

        // 检测Proxy节点是否存在
        MeshProxyCache cache = MeshProxyCache.getInstance();
        // A unicast that is not a cloud element address releases the proxy instead of mapping it.
        if (!cache.isCloudElementAddr(deviceId)) {  // 不存在proxy
            // 释放当前proxy
            releaseProxy();
            uSDKLogger.w("Mesh device: device<%s> not in device list!", deviceId);
            return;
        }

        // 设置Mesh proxy node虚拟映射表
        cache.setProxyDeviceAsync(deviceId, proxyAddress);

        // 检测是否存在映射, 存在映射,继续其他操作
        if (cache.getProxyDevice() != null) {
            return;
        }

        // 重新进行定时检查
        cancelScan(false);
        scanFuture = uSDKAsyncTask.execute(this::checkProxyDevice, 1000L, TimeUnit.MILLISECONDS);
    }

    private void cancelScan(boolean interrupt) {
        if (scanFuture != null && !scanFuture.isDone()) {
            scanFuture.cancel(interrupt);
        }
    }

    private void startWhiteListTask() {
        WhiteListTask task = new WhiteListTask();
        // First run right away, then every 5 seconds until the task stops itself; whiteListTask
        // then points to this newest task.
        uSDKAsyncTask.scheduleWithFixedDelay(task, 0, 5, TimeUnit.SECONDS);
        whiteListTask = task;
    }

    /**
     * Puts all proxy flags back to no proxy and drops the fallback timer; the search is not
     * touched.
     */
    private void resetProxyState() {
        proxyConnected.set(false);
        proxyUnicast = NO_PROXY;
        proxySet.set(false);
        cancelRefreshTimer();

        proxyAddress = null;
    }

    private void resetAndSearch() {
        resetProxyState();
        // During OTA only the flags are reset; setOtaDeviceAddress with a blank address restarts
        // the search later.
        if (!otaRunning.get()) {
            startBleSearch();
        }
    }

    private void registerListeners() {
        BtStateNotifier.getInstance().addNotifier(btStateListener);
        ConfigClientModel.getInstance().registerCallback(this);
        MeshNetworkManager.getInstance().setNetworkCallback(networkCallback);
    }

    @Override
    public void onGetProxyUnicast(int unicastId) {
        // A unicast without a connected proxy, or during batch configuring, is only logged.
        if (!proxyConnected.get()) {
            // 不存在Proxy连接
            uSDKLogger.w("refreshProxyConnect current proxy %d but %s unconnected!", unicastId, proxyAddress);
            return;
        }

        if (MeshBindTask.isConfiguring()) {
            uSDKLogger.w("refreshProxyConnect current proxy %d when batch bind!", unicastId);
            return;
        }

        proxyUnicast = unicastId;
        // Starts the PROXY_TIMEOUT_MS window that checkProxyDevice checks.
        lastProxyTime = System.currentTimeMillis();
        checkProxyDevice();
        // With the unicast known, the filter task has nothing left to do.
        stopWhiteListTask();
        uSDKLogger.d("refreshProxyConnect current proxy address %d", proxyUnicast);
    }

    /**
     * Marks a BLE OTA running or ended; while it runs no proxy search or proxy refresh starts.
     */
    public void setOta(boolean ota) {
        otaRunning.set(ota);
    }

    public void setOtaDeviceAddress(String otaDeviceAddress) {
        this.otaDeviceAddress = otaDeviceAddress;
        // OTA结束且没有proxy时重新搜索
        if (StringUtil.isBlank(otaDeviceAddress) && refreshTimer == null && proxyUnicast == NO_PROXY) {
            resetAndSearch();
        }
    }

    private void stopWhiteListTask() {
        if (whiteListTask != null) {
            whiteListTask.stop();
        }
    }

    void stopBleSearch() {
        // isEnabled returns true in this class, so this guard passes unless it is overridden.
        if (!isEnabled()) {
            uSDKLogger.e("mesh not ready so stopBleMeshSearch return");
            return;
        }
        SearchManager.getInstance().stopBleMeshProxySearch(new ICallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                uSDKLogger.d("stopBleMeshSearch when onProxyConnected success");
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.w("stopBleMeshSearch when onProxyConnected fail %s", error);
            }
        });
    }

    /**
     * Search without a user callback; its results still trigger refreshes through onDeviceAdd.
     */
    void startBleSearch() {
        if (!isEnabled()) {
            uSDKLogger.e("mesh not ready so startBleMeshSearch return");
            return;
        }
        startMeshProxySearch(null);
    }

    /**
     * SearchState passes a callback to learn whether the search started; every found device then
     * requests a proxy refresh unless an OTA is running.
     */
    private void startMeshProxySearch(ICallback<Void> userCallback) {
        SearchManager.getInstance().startBleMeshProxySearch(new MeshProxyListener() {
            @Override
            public void onSuccess(Void aVoid) {
                if (userCallback != null) {
                    userCallback.onSuccess(aVoid);
                }
                uSDKLogger.d("startBleMeshSearch when onProxyDisConnected success");
            }

            @Override
            public void onFailure(uSDKError error) {
                if (userCallback != null) {
                    userCallback.onFailure(error);
                }
                uSDKLogger.w("startBleMeshSearch when onProxyDisConnected fail %s", error);
            }

            @Override
            public void onDeviceAdd(ProxyInfo deviceInfo) {
                uSDKLogger.d("initListener onDeviceAdd address = %s, searchLatch = %s",
                        deviceInfo.getAddress(), otaRunning.get());
                if (!otaRunning.get()) {
                    // requestRefresh returns early while the 28-second timer ticks.
                    requestRefresh();
                }
            }
        });
    }

    private void sendIvIndexToCloud(long newIvIndex) {
        // With no net info there is no net id to report the index for.
        if (netInfo == null) {
            uSDKLogger.w("sendNewIvIndex error, but netInfo is null");
            return;
        }

        CloudControlService.getInstance().updateIvIndex(newIvIndex, netInfo.getNetId(), resp -> {
            if (resp.getErrNo() == ErrorConst.RET_USDK_OK.getErrorId()) {
                uSDKLogger.d("reqUpdateIvIndex <%d> to cloud OK", newIvIndex);
                netInfo.setIvIndex(newIvIndex);
            } else {
                uSDKLogger.e("reqUpdateIvIndex <%d> to cloud ret <%s>", newIvIndex, resp.getErrNo());
            }
        });
    }

    // mesh是否需要
    private boolean isMeshNeeded() {
        // True only after startMeshNet, with Bluetooth on and the cloud connected; each fetch
        // attempt and CreateNetState check it.
        if (!meshEnabled) {
            return false;
        }

        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.d("meshNeed:is bluetooth not enable so");
            return false;
        }

        uSDKCloudConnectionState state = uSDKDeviceManager.getSingleInstance().getCloudConnectionState();
        if (state != uSDKCloudConnectionState.CLOUD_CONNECTION_STATE_CONNECTED) {
            uSDKLogger.d("meshNeed:cloud connect state is not connected");
            return false;
        }

        return true;
    }

    /**
     * Wraps before overflow: values run 0 to Integer.MAX_VALUE - 1, then the next call resets the
     * counter and returns 0 again.
     */
    private synchronized int nextSequence() {
        if (sequence >= Integer.MAX_VALUE) {
            sequence = 0;
        }
        return sequence++;
    }

    /**
     * As written here isEnabled answers true, so the direct path runs; the queued path keeps the
     * callback for timeout seconds and runs the current state.
     */
    private void startMeshNet(ICallback<Void> callback, int timeout) {
        meshEnabled = true;

        if (isEnabled()) {
            uSDKLogger.d("startMeshNet callback success Direct");
            // 已就绪,启动mesh模块后直接回调
            MeshNetworkManager.getInstance().startMeshModule(null);
            notifySuccess(callback, null);
            return;
        }

        if (callback != null) {
            int sn = nextSequence();
            uSDKLogger.d("startMeshNet callback sn = %d", sn);
            // timeout is in seconds: 15 gives 15 000 ms before the callback fails with a timeout.
            callbacks.put(sn, callback, timeout * 1000);
        }

        try {
            // Any exception, including a null netState after destroy, becomes ERR_INTERNAL for
            // this callback.
            netState.execute();
        } catch (Exception e) {
            uSDKError error = ErrorConst.ERR_INTERNAL.toError();
            error.setFailureReason(e.getMessage());
            notifyFailure(callback, error);
            e.printStackTrace();
        }
    }

    /**
     * True when the unicast is unknown, or when the recorded node differs from this one.
     */
    private boolean needsBind(MeshDeviceNode node) {
        if (node == null) {
            return false;
        }

        NodeState status = pendingNodes.get(node.getUnicast());
        if (status == null) {
            return true;
        }

        return !Objects.equals(status.node, node);
    }

    /**
     * True only when a record for this unicast exists and its add succeeded.
     */
    private boolean isNodeBound(MeshDeviceNode node) {
        if (node == null) {
            return false;
        }

        NodeState status = pendingNodes.get(node.getUnicast());
        if (status == null) {
            return false;
        }

        if (status.bound) {
            return true;
        }

        return false;
    }

    /**
     * Skips the work only when the recorded node equals this one and its add succeeded; otherwise
     * the mesh net is started with a 15-second wait and the node is added.
     */
    void bindNode(final MeshDeviceNode node, final ICallback<Void> callback) {
        if (node == null) {
            // A null node is rejected before anything is recorded.
            callback.onFailure(ErrorConst.ERR_USDK_INVALID_PARAM.toError());
            return;
        }

        if (needsBind(node) || !isNodeBound(node)) {
            startMeshNet(new ICallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    // The record is stored before the add, so a failed add still leaves a node
                    // that the next stack init passes as known.
                    NodeState status = new NodeState();
                    status.node = node;
                    status.bound = false;
                    pendingNodes.put(node.getUnicast(), status);

                    addKnownNode(node, new ICallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            notifySuccess(callback, null);
                            status.bound = true;
                        }

                        @Override
                        public void onFailure(uSDKError error) {
                            notifyFailure(callback, error);
                            status.bound = false;
                        }
                    });
                }

                @Override
                public void onFailure(uSDKError error) {
                    notifyFailure(callback, error);
                }
            }, 15);
        } else {
            notifySuccess(callback, null);
        }
    }

    /**
     * Does nothing until startMeshNet has set meshEnabled, for example through startSearch or
     * bindNode.
     */
    public void startMesh(ICallback<Void> callback) {
        if (!meshEnabled) {
            uSDKLogger.d("afterStart is false so return");
            return;
        }

        startMeshNet(callback, 15);
    }

    /**
     * timeout is in seconds, as startMeshNet expects.
     */
    @Override
    public void startSearch(ICallback<Void> callback, int timeout) {
        startMeshNet(callback, timeout);
    }

    @Override
    public int getSearchType() {
        // Returns the proxy unicast, or NO_PROXY when none is known.
        return proxyUnicast;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Returns an empty list for an unknown, non-group or memberless device; otherwise the member
     * ids in list order.
     */
    @Override
    public List<String> getSubDevices(String groupId) {
        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(groupId);
        if (device == null) {
            return Collections.emptyList();
        }

        if (!device.isGroup()) {
            return Collections.emptyList();
        }

        List<uSDKDevice> m = device.getGroupMemberList();
        if (m == null || m.size() == 0) {
            return Collections.emptyList();
        }

        List<String> memberList = new ArrayList<>();
        for (uSDKDevice subDevice : m) {
            memberList.add(subDevice.getDeviceId());
        }
        return memberList;
    }

    private void addKnownNode(MeshDeviceNode node, ICallback<Void> callback) {
        // A null node counts as nothing to add and is reported as success.
        if (node == null) {
            notifySuccess(callback, null);
            return;
        }

        MeshNetworkManager.getInstance().addKnownNodes(node, ec -> {
            if (ec == ErrorConst.RET_USDK_OK) {
                notifySuccess(callback, null);
            } else {
                notifyFailure(callback, ec.toError());
            }
        });
    }

    /**
     * Result of one bindNode call for a unicast: the node sent and whether its add succeeded.
     */
    private static class NodeState {

        MeshDeviceNode node;
        boolean bound;

    }

    // 功能: 请求mesh网络
    private void fetchMeshNetInfo(ICallback<MeshNetInfo> callback) {
        new RetryDo<MeshNetInfo>(RetryDo.forever(), 1000) {

            @Override
            public void onceBegin(long seconds) {
                if (!isMeshNeeded()) {
                    onceEnd(new CommonResult<>(ErrorConst.ERR_INTERNAL.toError()));
                    return;
                }

                uSDKLogger.d("getMeshNetInfo once");
                CloudApiManager.getInstance().loadCloudInfo(new ICallback<MeshNetInfo>() {
                    @Override
                    public void onSuccess(MeshNetInfo info) {
                        CommonResult<MeshNetInfo> result = new CommonResult<>(ErrorConst.RET_USDK_OK.toError(), info);
                        onceEnd(result);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        onceEnd(new CommonResult<>(error));
                    }
                });
            }

            @Override
            public void finish(CommonResult<MeshNetInfo> result) {
                if (result.getError().sameAs(ErrorConst.RET_USDK_OK)) {
                    notifySuccess(callback, result.getData());
                } else {
                    notifyFailure(callback, result.getError());
                }
            }

        }.start();
    }

    // mesh网络状态
    // 1. 获取mesh网络状态
    class NetInfoState extends BaseState<MeshNetInfo> {

        @Override
        void execute() {
            // A second call during a fetch fails with ERR_BUSY, which netCallback ignores.
            if (running) {
                uSDKLogger.i("getMeshInfo duplicate so return");
                notifyFailure(netCallback, new uSDKError(ERR_BUSY, "isRunning"));
                return;
            }

            // 标记正在执行
            running = true;

            uSDKLogger.d("MeshNetInfoGetState start");

            // 已经获取
            if (netInfo != null) {
                // Cached info from an earlier run skips the cloud fetch.
                netState = new CreateNetState();
                netState.execute();
                return;
            }

            fetchMeshNetInfo(new ICallback<MeshNetInfo>() {
                @Override
                public void onSuccess(MeshNetInfo info) {
                    uSDKLogger.d("getMeshNetInfo success:" + info);
                    netInfo = info;

                    // 3. 进入mesh网络
                    netState = new CreateNetState();
                    netState.execute();

                    ready = true;
                    running = false;
                }

                @Override
                public void onFailure(uSDKError error) {
                    uSDKLogger.d("getMeshNetInfo fail:" + error);
                    running = false;
                    ready = false;

                    // The fetch failed, so all waiting callbacks get the error.
                    notifyFailure(netCallback, error);
                }
            });
        }

        @Override
        boolean isReady() {
            return ready;
        }

    }

    /**
     * 初始化网络
     */
    class CreateNetState extends BaseState<Void> {

        @Override
        void execute() {
            if (ready) {
                uSDKLogger.d("create Mesh net after mesh create success");
                notifySuccess(netCallback, null);
                return;
            }

            // mesh没有的时候return;
            if (!isMeshNeeded()) {
                uSDKLogger.i("create Mesh but is no mesh net need so return");
                notifyFailure(netCallback, ErrorConst.ERR_INTERNAL.toError());
                return;
            }

            if (netInfo == null) {
                uSDKLogger.e("create Mesh net but netInfo null");
                netState = new NetInfoState();
                netState.execute();
                return;
            }

            if (running) {
                uSDKLogger.i("create Mesh net duplicate so return");
                notifyFailure(netCallback, new uSDKError(ERR_BUSY));
                return;
            }
            running = true;

            // 1. 初始化Stack, 网络数据
            uSDKLogger.d("init mesh stack begin");
            // Listeners are registered before initStack, so the stack's callbacks have somewhere
            // to go.
            registerListeners();

            List list = Collections.singletonList(netInfo.getNetKey());
            List appKeyDataList = Collections.singletonList(netInfo.getAppKey());
            // Nodes recorded by bindNode are passed as known nodes, including those whose add
            // failed.
            List<MeshDeviceNode> knownNodes = ListUtil.transform(ListUtil.trim(new ArrayList<>(pendingNodes.values())), state -> state.node);
            InitNodeParam param = new InitNodeParam.Builder()
                    .unicast(netInfo.getElementAddr())
                    .ivIndex(netInfo.getIvIndex())
                    .ttl(netInfo.getTtl())
                    .knownNode(knownNodes)
                    .netKey(list)
                    .appKey(appKeyDataList)
                    .build();

            MeshNetworkManager.getInstance().initStack(param, ec -> {
                uSDKLogger.d("initStack ret:%s", ec);

                if (ec == ErrorConst.RET_USDK_OK) {
                    // 初始化HAL, 最多重试10次
                    int count = 0;
                    // initHal is called at most 10 times with a 10 ms pause after each failure,
                    // about 100 ms at most, and the chain then moves on.
                    while (MeshNativeService.getInstance().initHal(
                            netInfo.getNetKey().getIndex(),
                            netInfo.getAppKey().getIndex(),
                            netInfo.getElementAddr()) != 0) {

                        // Blocks the thread that runs the initStack callback.
                        LockSupport.parkNanos(10 * 1000000L);  // 10ms
                        if (++count == 10) {
                            break;
                        }
                    }

                    ready = true;

                    // 2. 进入网络搜索
                    netState = new SearchState();
                    netState.execute();
                } else {
                    ready = false;
                    notifyFailure(netCallback, ec.toError());
                }
            });

            // These follow the initStack call; once ready is set, a later call takes the first
            // branch instead of initialising again.
            requestRefresh();
            running = false;
        }

        @Override
        boolean isReady() {
            return ready;
        }
    }

    // 搜索Proxy
    class SearchState extends BaseState<Void> {

        @Override
        void execute() {
            // Once ready, running is cleared again by the ready check below, so later calls reach
            // it too.
            if (running) {
                uSDKLogger.i("getMeshInfo duplicate so return");
                notifyFailure(netCallback, new uSDKError(ERR_BUSY, "isRunning"));
                return;
            }
            running = true;

            if (ready) {
                running = false;
                notifySuccess(netCallback, null);
                return;
            }

            uSDKLogger.d("startBleMeshSearch");

            startMeshProxySearch(new ICallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    running = false;
                    ready = true;
                    notifySuccess(netCallback, aVoid);
                    uSDKLogger.d("startBleMeshSearch success");
                }

                @Override
                public void onFailure(uSDKError error) {
                    running = false;
                    notifyFailure(netCallback, error);
                    uSDKLogger.d("startBleMeshSearch failure<%s>", error);
                }
            });
        }

        @Override
        boolean isReady() {
            return ready;
        }
    }

    /**
     * Shared shape of the steps; the flags are volatile because callbacks from other threads
     * update them.
     */
    abstract class BaseState<T> {

        // 是否全部执行成功
        volatile boolean ready = false;

        // 一个调用链,是否正在执行
        volatile boolean running = false;

        abstract void execute();

        abstract boolean isReady();
    }

    // 执行proxy黑白名单操作
    class WhiteListTask implements Runnable {

        /**
         * Runs 1 to 5 set the filter; run 6, about 25 seconds after the start, drops the proxy and
         * searches again.
         */
        static final int MAX_RETRY = 6;
        private int retryCount;

        @Override
        public void run() {
            uSDKLogger.d("WhiteListSetTask run proxyAddress = %d", proxyUnicast);
            if (!proxyConnected.get()) {
                // 不存在Proxy
                stop();
                return;
            }

            if (proxyUnicast != NO_PROXY) {
                // proxy 正确设置
                stop();
                return;
            }

            if (MeshBindTask.isConfiguring()) {
                stop();
                return;
            }

            if (++retryCount == MAX_RETRY) {
                // 多次尝试均失败,调用重置proxy设置
                disconnectProxy(proxyAddress);
                resetAndSearch();
                stop();
                uSDKLogger.w("refreshProxyConnect set proxy %s filter type black capture unicast no one!", proxyAddress);
                return;
            }

            // 设置proxy过滤类型
            setProxyFilterBlack();
        }

        void stop() {
            // Removes this task from the scheduler; the other runs check their conditions and call
            // it.
            uSDKAsyncTask.stopScheduled(this);
        }

    }

    /**
     * Requests filter type 1 and only logs the reply; WhiteListTask keeps repeating it until the
     * unicast arrives or it gives up.
     */
    private void setProxyFilterBlack() {
        if (MeshBindTask.isConfiguring()) {
            uSDKLogger.w("setProxyFilterTypeIsBlack abort when batch bind!");
            return;
        }

        ConfigClientModel.getInstance().setProxyFilterType(1,
                ec -> {
                    uSDKLogger.d("setProxyFilterTypeIsBlack setProxyFilterType withe list:" + String.valueOf(ec));
                });
    }


    /**
     * Loads once; a non-null result is kept for the controller's lifetime.
     */
    private MeshConfigInfo getProxyProvider() {
        if (manualProxy != null) {
            return manualProxy;
        }

        return manualProxy = DeviceUtils.loadMeshConfigInfo();
    }

    /**
     * Both notify helpers accept a null callback, which most internal calls rely on.
     */
    private void notifyFailure(ICallback callback, uSDKError error) {
        if (callback == null) {
            return;
        }
        callback.onFailure(error);
    }

    private <R> void notifySuccess(ICallback<R> callback, R aVoid) {
        if (callback == null) {
            return;
        }
        callback.onSuccess(aVoid);
    }

    public MeshNetInfo getNetInfo() {
        return netInfo;
    }

    /**
     * Reads the address before anything changes; the search is stopped only if a proxy attempt was
     * still waiting on its timer.
     */
    public void releaseProxy() {
        String address = proxyAddress;
        if (isRefreshTimerTicking()) {
            cancelRefreshTimer();
            stopBleSearch();
        }
        if (TextUtils.isEmpty(address)) return;
        disconnectProxy(address);
    }

    /**
     * Clears listeners, proxy state, search results, net info, bind records and waiting callbacks,
     * so the next init and startMeshNet fetch the net info from the cloud again.
     */
    void destroy() {
        // 解绑黑白名单,监听
        MeshNetworkManager.getInstance().setNetworkCallback(null);

        // 断开连接
        releaseProxy();
        resetProxyState();
        cancelScan(true);

        // 停止搜索mesh proxy
        stopBleSearch();
        stopSearchService();

        netInfo = null;
        netState = null;

        pendingNodes.clear();
        callbacks.clear();
        unfriendlyProxies.clear();

        stopWhiteListTask();

        BtStateNotifier.getInstance().removeNotifier(btStateListener);
        MeshProxyCache.getInstance().clearProxy();
        ConfigClientModel.getInstance().unRegisterCallback(this);
    }

    /**
     * Called through MeshBindTask when a batch bind ends: with no address or no live connection it
     * searches again, otherwise it resumes setting the proxy filter.
     */
    private static void resumeAfterBatchBind() {
        MeshController controller = instance;
        if (controller == null) return;

        final String address = controller.proxyAddress;
        if (StringUtil.isBlank(address)) {
            uSDKLogger.w("setProxyFilterTypeIsBlack proxy ble address not exist!");
            controller.resetAndSearch();
            return;
        }

        // Only a proxy still connected to this address gets the filter task; any other case
        // searches again.
        boolean connect = RtkCoreMeshWrapper.getInstance().isConnect(address);
        if (!connect) {
            controller.resetAndSearch();
        } else {
            controller.startWhiteListTask();
            uSDKLogger.d("setProxyFilterTypeIsBlack begin when batch bind finish!");
        }
    }

    private void stopSearchService() {
        MeshSearchService.getInstance().clearProxyDevices();
    }

    /**
     * A stopped controller ignores start until the mark is cleared.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    /**
     * Builds the state chain again, as after stop, unless the controller is marked stopped.
     */
    public void start() {
        if (stopped) {
            return;
        }
        init();
    }

    /**
     * Ends the mesh session; the object is kept so that start can run it again.
     */
    public void stop() {
        stopped = true;
        destroy();
    }

    /**
     * Drops the callbacks still waiting for the mesh net; a given callback then waits for the next
     * start as startMesh's does.
     */
    public void setCallback(ICallback<Void> callback) {
        callbacks.clear();
        if (callback != null) {
            callbacks.put(nextSequence(), callback, 15 * 1000);
        }
    }

    public void setTtl(final Integer ttl, final ICallback<Void> callback) {
        MeshNetInfo netInfo = getNetInfo();
        // Without net info the call goes out with net id 0.
        long netId = 0L;
        if (netInfo != null) {
            netId = netInfo.getNetId();
        }
        RtkCoreMeshWrapper.getInstance().setBLEMeshTTL(netId, ttl, callback);
    }

    /**
     * The TTL is read straight from the mesh wrapper; no net info is needed.
     */
    public void getTtl(final ICallback<Integer> callback) {
        RtkCoreMeshWrapper.getInstance().getBLEMeshTTL(callback);
    }
}

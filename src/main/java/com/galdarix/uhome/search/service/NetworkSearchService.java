/*
 * Runs the native local search (type 1 through SearchManager2) and keeps the devices found on the
 * "local" channel, fanning add, update and delete events out to registered ISearchListeners.
 * Devices are stored under the bare device id, or under "deviceId:protocol" when a protocol is
 * given, so one device can hold several keys. A failed start records a trace and hands off to
 * SearchRetryTask, which keeps retrying on a background task until a start succeeds or a
 * successful stop resets it. A network change restarts the search on a SerialExecutor thread,
 * because native start and stop refuse the main looper. After a successful stop, offline events go
 * out for every cached device and for direct-link devices, and DeviceCache is cleared.
 */
package com.galdarix.uhome.search.service;

import android.os.Looper;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.net.ConnectStatus;
import com.galdarix.library.common.net.IConnectStatusObserver;
import com.galdarix.library.common.net.WifiState;
import com.galdarix.library.common.net.NetworkMonitor;
import com.galdarix.library.common.thread.SerialExecutor;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.search.api.ISearchListener;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.usdk.base.api.BLEKeyEntity;
import com.galdarix.uhome.usdk.base.api.DeviceType;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkSearchService extends BaseSearch {
    /**
     * Copy-on-write lets the notify loops iterate while listeners are added or removed.
     */
    private final List<ISearchListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Created lazily under double-checked locking in scheduleRetry; volatile so the null check
     * sees a published instance.
     */
    private volatile SearchRetryTask retryTask;

    /**
     * Keys are either the plain device id or "deviceId:protocol", as built by makeDeviceKey.
     */
    private final ConcurrentHashMap<String, UHomeDeviceInfo> deviceInfoMap = new ConcurrentHashMap<>();

    private final IConnectStatusObserver networkObserver = new IConnectStatusObserver() {
        @Override
        public void onNetworkStateChange(ConnectStatus newStatus) {
            // Restarts off the caller's thread, since tryStart and tryStop reject the main looper.
            SerialExecutor.getInstance().dispatchToThread(NetworkSearchService.this::restartNativeSearch);
            uSDKLogger.d("networkId =  <%s>", newStatus.getNetworkName());
        }

        @Override
        public void onWifiStateChange(WifiState wifiState) {
        }
    };

    private NetworkSearchService(){}

    public static NetworkSearchService getInstance(){
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder{
        private static final NetworkSearchService INSTANCE = new NetworkSearchService();
    }

    @Override
    protected void handleControlDeviceDelete(String searchChannel, String deviceId, String mac, String linkInfo, int verCode, String protocol) {
        if (!"local".equalsIgnoreCase(searchChannel)) {
            return;
        }
        if (StringUtil.isNullOrBlank(deviceId) && StringUtil.isNullOrBlank(mac) && StringUtil.isNullOrBlank(linkInfo)) {
            uSDKLogger.e("handleControlDeviceDel with null deviceId");
            return;
        }

        String deviceTmpId = null;
        BLEKeyEntity bleKeyEntity = BLEKeyEntity.getBLEKeyEntity(linkInfo);
        String queryDeviceId;
        if (bleKeyEntity != null) {
            deviceTmpId = bleKeyEntity.getDeviceTmpId();
            queryDeviceId = TextUtils.isEmpty(deviceId) ? bleKeyEntity.getDeviceId() : deviceId;
            if (TextUtils.isEmpty(mac)) {
                mac = bleKeyEntity.getMac();
            }
        } else {
            queryDeviceId = deviceId;
        }
        UHomeDeviceInfo infoByDevId = deviceManager.getInfoById(deviceTmpId, queryDeviceId, mac);
        // Offline-on-stop events skip virtual group devices. For example, verCode equal to the
        // stop-search code for a virtual group returns here and leaves the entry cached.
        if (ErrorConst.ERR_USDK_STOP_SEARCH_CAUSE_OFFLINE.getErrorId() == verCode && (infoByDevId != null && infoByDevId.getDeviceInfo().isVirtualGroup())) {
            uSDKLogger.d("SEARCH", "SCK", "device %s is virtual device so do not affect!", deviceId);
            return;
        }

        // A null deviceId ends here even when the BLE data supplied an id for the lookup above.
        UHomeDeviceInfo deviceInfo = deviceId == null ? null : removeDeviceInfo(deviceId, protocol);
        if (deviceInfo == null) {
            uSDKLogger.d("SEARCH", "SCK", "device %s not found ,so ignore notifyDeviceDelete", deviceId);
            return;
        }

        if (null != infoByDevId) {
            // Marked offline only after the map entry was actually removed.
            infoByDevId.getDeviceInfo().getLocalInfo().setIsOnline(0);
        }

        notifyDeviceDeleted(deviceInfo, verCode);
    }

    @Override
    protected void handleDeviceInfo(String searchChannel, String protocol, UHomeDeviceInfo deviceInfo) {
        if (!getSearchChannel2().equalsIgnoreCase(searchChannel)) {
            return;
        }
        String deviceId = deviceInfo.getDeviceId();
        if (deviceId == null) {
            uSDKLogger.d( "illegal deviceId is null");
            return;
        }

        UHomeDeviceInfo oldDeviceInfo = replaceDeviceInfo(deviceId, protocol, deviceInfo);
        if (oldDeviceInfo == null) {
            deviceManager.newIfAbsent(deviceInfo.getDeviceTmpId(), deviceId, deviceInfo.getMac());
            // Needed when a protocol is given and no key matched, because replaceDeviceInfo then
            // stored nothing. Without a protocol this repeats the same put.
            putDeviceInfo(deviceId, protocol, deviceInfo);

            notifyDeviceAdded(deviceInfo);
        } else {
            notifyDeviceUpdated(deviceInfo);
        }
    }

    /**
     * With a protocol, the bare-id key and any key starting with deviceId and a colon count as matches;
     * the first match is returned and the new info is stored under the protocol key.
     */
    private UHomeDeviceInfo replaceDeviceInfo(String deviceId, String protocol, UHomeDeviceInfo dev) {
        // Without a protocol this is a plain put under the bare id; suffixed keys for the same
        // device are ignored.
        if (StringUtil.isNullOrBlank(protocol)) {
            return deviceInfoMap.put(deviceId, dev);
        }

        Set<String> keySet = deviceInfoMap.keySet();
        // Returning null without storing leaves the insert to putDeviceInfo in handleDeviceInfo.
        if (keySet.isEmpty()) {
            return null;
        }
        List<String> keyList = new ArrayList<>();
        for (String key : keySet) {
            // The colon keeps prefixes exact. Device "A" matches "A" and "A:p1" but not "AB:p1".
            // Which of several matches comes first follows the map's iteration order.
            if (StringUtil.isNotBlank(key) && (key.equals(deviceId) || key.startsWith(deviceId + ":"))) {
                keyList.add(key);
            }
        }
        if (keyList.isEmpty()) {
            return null;
        }

        UHomeDeviceInfo deviceInfo = deviceInfoMap.get(keyList.get(0));
        // Example: with only "A:p1" present, deviceId A and protocol p2 return the info under
        // "A:p1" and add "A:p2", leaving both keys.
        deviceInfoMap.put(makeDeviceKey(deviceId, protocol), dev);
        uSDKLogger.d("getDeviceInfo deviceId = %s, standProtocol = %s, keys = %s", deviceId, protocol, keyList);
        return deviceInfo;
    }

    private void putDeviceInfo(String deviceId, String protocol, UHomeDeviceInfo dev) {
        if (StringUtil.isNullOrBlank(protocol)) {
            deviceInfoMap.put(deviceId, dev);
            return;
        }

        uSDKLogger.d( "putDeviceInfo deviceId = %s, standProtocol = %s", deviceId, protocol);
        deviceInfoMap.put(makeDeviceKey(deviceId, protocol), dev);
    }

    /**
     * With a protocol, a single matching key causes a removal of deviceId:protocol, whose value is
     * returned. With several matches that key is removed but null is returned, so the caller fires
     * no delete while other keys remain. Example: keys "A:p1" and "A:p2", delete A/p1 removes
     * "A:p1" silently; a later delete A/p2 then returns a value and fires the event.
     */
    private UHomeDeviceInfo removeDeviceInfo(String deviceId, String protocol) {
        if (StringUtil.isNullOrBlank(protocol)) {
            return deviceInfoMap.remove(deviceId);
        }

        List<String> keyList = new ArrayList<>();
        Set<String> keySet = deviceInfoMap.keySet();
        for (String key : keySet) {
            if (key.equals(deviceId) || key.startsWith(deviceId + ":")) {
                keyList.add(key);
            }
        }

        if (keyList.isEmpty()) {
            return null;
        }

        uSDKLogger.d("removeDeviceInfo deviceId = %s, standProtocol = %s, keys = %s", deviceId, protocol, keyList);
        String key = makeDeviceKey(deviceId, protocol);
        if (keyList.size() == 1) {
            // The single match may be a different key than deviceId:protocol, in which case
            // nothing is removed and null comes back.
            return deviceInfoMap.remove(key);
        }

        deviceInfoMap.remove(key);
        return null;
    }

    private static String makeDeviceKey(String deviceId, String protocol) {
        return String.format("%s:%s", deviceId, protocol);
    }

    private void notifyDeviceDeleted(UHomeDeviceInfo deviceInfo, int reason) {
        uSDKLogger.d("SEARCH", "SCK", "sendDeviceDel deviceInfo =  " + deviceInfo);
        /** 回调 */
        for (ISearchListener listener : listeners) {
            // Each listener gets the "local" channel and the inner device info, not the wrapper.
            listener.onDeviceDel(getSearchChannel2(), deviceInfo.getDeviceInfo(), reason);
        }
    }

    private void notifyDeviceAdded(UHomeDeviceInfo deviceInfo) {
        uSDKLogger.d("SEARCH", "SCK", "sendDeviceAdd deviceInfo =  " + deviceInfo);
        /** 回调 */
        for (ISearchListener listener : listeners) {
            listener.onDeviceAdd(getSearchChannel2(), deviceInfo.getDeviceInfo());
        }
    }

    private void notifyDeviceUpdated(UHomeDeviceInfo deviceInfo) {
        uSDKLogger.d("SEARCH", "SCK", "sendDeviceUpdate deviceInfo =  " + deviceInfo);
        /** 回调 */
        for (ISearchListener listener : listeners) {
            listener.onDeviceUpdate(getSearchChannel2(), deviceInfo.getDeviceInfo());
        }
    }

    public void addListener(ISearchListener deviceListener) {
        listeners.add(deviceListener);
    }

    public void removeListener(ISearchListener deviceListener) {
        listeners.remove(deviceListener);
    }

    /**
     * Needs the context set by SDK init; without it the callback fails with
     * ERR_USDK_NOT_CALL_INIT.
     */
    public void startService(final ICallback<Void> cb) {
        if (SDKRuntime.getInstance().getContext() != null) {
            startNativeSearch(cb);
        } else {
            uSDKLogger.d("SEARCH", "SCK", "NetworkSearchService please call init before startService ");
            CallbackCaller.onFailure(cb, ErrorConst.ERR_USDK_NOT_CALL_INIT.toError());
        }
    }

    private void startNativeSearch(final ICallback<Void> cb) {
        uSDKError ret = tryStartNativeSearch();
        onStartResult(ret, cb);
    }

    /**
     * startRetry ignores the call when a retry loop is already running, so repeated failures share
     * one loop.
     */
    private void scheduleRetry() {
        if (retryTask == null) {
            synchronized (this) {
                if (retryTask == null) {
                    retryTask = new SearchRetryTask(this);
                }
            }
        }
        retryTask.startRetry();
    }

    /**
     * Synchronized so explicit starts, stops and retry attempts run one at a time. An
     * already-running search counts as success without a native call, and the main thread is
     * refused with an error.
     */
    synchronized uSDKError tryStartNativeSearch() {
        if (isNativeSearchRunning()) {
            uSDKLogger.d("SEARCH", "SCK", "NetworkSearchService tryStartNativeSearch already running");
            return uSDKError.RET_USDK_OK;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            uSDKLogger.e("SEARCH", "SCK", "tryStartNativeSearch error, this thread is UI Thread!");

            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD.toError();
        }

        uSDKLogger.d("SEARCH", "SCK", "NetworkSearchService tryStartNativeSearch 0x01");
        int ret = SearchManager2.getInstance().startSearch2(1);

        uSDKLogger.d("SEARCH", "SCK", "NetworkSearchService tryStartNativeSearch 0x01 ret %d.", ret);

        return ErrorUtil.ret2Error(ret);
    }

    /**
     * On failure a trace is recorded and a retry is scheduled before the callback runs. A null
     * callback is allowed; restartNativeSearch passes one.
     */
    private void onStartResult(uSDKError ec, ICallback<Void> cb) {
        boolean result = uSDKError.RET_USDK_OK.sameAs(ec);
        if (!result) {
            reportStartError(ec);
            scheduleRetry();
        }

        if (cb == null) {
            uSDKLogger.i("SEARCH", "SCK",
                "NetworkSearchService: startService callback is null,so give up this callback.");
        } else {
            if (result) {
                CallbackCaller.onSuccess(cb, null);
            } else {
                CallbackCaller.onFailure(cb, ec);
            }
        }
    }

    /**
     * If there is no context or the search is not running, success is reported at once, with no
     * offline events and no cache clearing.
     */
    public void stopService(final ICallback<Void> cb) {
        if ((SDKRuntime.getInstance().getContext() != null) && isNativeSearchRunning()) {
            stopNativeSearch(cb);
        } else {
            CallbackCaller.onSuccess(cb, null);
            uSDKLogger.d("SEARCH", "SCK", "NetworkSearchService: stopService service not running");
        }
    }

    private void stopNativeSearch(final ICallback<Void> cb) {
        ErrorConst ec = tryStopNativeSearch();
        onStopResult(ec, cb);
    }

    /**
     * Same guards as tryStartNativeSearch, but the native code is mapped to an ErrorConst.
     */
    private synchronized ErrorConst tryStopNativeSearch() {
        if (!isNativeSearchRunning()) {
            uSDKLogger.d("SEARCH", "SCK", "NetworkSearchService tryStopNativeSearch already not running");
            return ErrorConst.RET_USDK_OK;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            uSDKLogger.e("SEARCH", "SCK", "tryStopNativeSearch error, this thread is UI Thread!");

            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        uSDKLogger.d("SEARCH", "SCK", "NetworkSearchService tryStopNativeSearch");
        int ret = SearchManager2.getInstance().stopSearch2(1);
        uSDKLogger.d("SEARCH", "SCK", "NetworkSearchService tryStopNativeSearch ret %d.", ret);

        return ErrorConst.getErrorConstById(ret);
    }

    private void onStopResult(ErrorConst ec, ICallback<Void> cb) {
        // Resetting clears the running flag, so a pending retry attempt exits at its first check
        // instead of starting the search again.
        if (ErrorConst.RET_USDK_OK == ec) {
            SearchRetryTask task = retryTask;
            if (task != null) {
                task.resetRetry();
            }

            // A snapshot of the current keys is taken; each key is sent as an offline event on the
            // "local" channel with the stop-search code.
            List<String> keys= new ArrayList<>(deviceInfoMap.keySet());
            for(String devId: keys){
                uSDKLogger.d("SEARCH", "SCK", "NetworkSearchService: stopNativeService mDeviceMap remove devId: " + devId);
                NotifyDispatcher.getInstance().notifyDeviceEvent("local", devId, "", "", ErrorConst.ERR_USDK_STOP_SEARCH_CAUSE_OFFLINE.getErrorId());
            }

            // Direct-link devices are also reported offline when the local search stops.
            DirectLinkSearchService.getInstance().stopNativeService();

            /** 清除缓存 */
            DeviceCache.getInstance().clearCache();
            CallbackCaller.onSuccess(cb, null);
        } else {
            CallbackCaller.onFailure(cb, ec.toError());
        }
    }

    private void restartNativeSearch() {
        // Calls stopNativeSearch directly, skipping stopService's context check. A start with no
        // callback follows whether the stop succeeded or failed.
        stopNativeSearch(new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                NetworkSearchService.this.startNativeSearch(null);
            }

            @Override
            public void onFailure(uSDKError error) {
                NetworkSearchService.this.startNativeSearch(null);
            }
        });
    }

    private boolean isNativeSearchRunning() {
        return SearchManager2.getInstance().isType1Searching();
    }

    /**
     * Tries the exact key first, then scans by device id so entries stored under "id:protocol"
     * keys are found. For example, "A" stored as "A:p1" is found by the scan.
     */
    public UHomeDeviceInfo getDeviceInfo(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        UHomeDeviceInfo device = deviceInfoMap.get(deviceId);
        if (device != null) {
            return device;
        }
        for (UHomeDeviceInfo deviceTmp : deviceInfoMap.values()) {
            if (deviceId.equals(deviceTmp.getDeviceId())) {
                return deviceTmp;
            }
        }
        return null;
    }

    public ArrayList<UHomeDeviceInfo> getDeviceInfos(ArrayList<DeviceType> types) {
        ArrayList<UHomeDeviceInfo> arrayList = new ArrayList<>();
        // A null list or ALL_TYPE returns every entry; otherwise only entries whose non-null type
        // is in the list. A device held under several keys appears once per key.
        if (types == null || types.contains(DeviceType.ALL_TYPE)) {
            arrayList.addAll(deviceInfoMap.values());
        } else {
            for (UHomeDeviceInfo device : deviceInfoMap.values()) {
                if (device != null && device.getDeviceInfo().getDeviceType() != null
                    && types.contains(device.getDeviceInfo().getDeviceType())) {
                    arrayList.add(device);
                }
            }
        }
        return arrayList;
    }

    /**
     * 注册网络观察者
     */
    public void registerNetworkObserver() {
        NetworkMonitor.getSingleInstance().addNetworkObserve(SDKRuntime.getInstance().getContext(), networkObserver);
    }

    /**
     * 注销网络观察者
     */
    public void unregisterNetworkObserver() {
        NetworkMonitor.getSingleInstance().rmNetworkObserve(SDKRuntime.getInstance().getContext(), networkObserver);
    }

    public int getNativeStatus(String deviceId) {
        return SearchManager2.getInstance().openWifiStateNotify2(deviceId);
    }

    /**
     * Returns without recording when no DI trace is available; otherwise it records the error
     * code, SDK version, system, app id and token.
     */
    private void reportStartError(uSDKError result){
        Trace diTrace = Trace.createDITrace();
        if(diTrace == null){
            uSDKLogger.w("NetworkSearchService: diTrace is empty,so return");
            return;
        }
        DITraceNode diTraceNode = new DITraceNode("fun", "startLocalSearch", "", String.valueOf(result.getCode()), VersionManager.getInstance().getSDKVersion());
        diTraceNode.add("sys", TraceNodeSystem.USDK.name());
        diTraceNode.add("aId", SDKRuntime.getInstance().getAppId());
        diTraceNode.add("tk", SDKRuntime.getInstance().getToken());
        diTrace.addDITraceNode(diTraceNode);
    }

    /**
     * Retry loop for starting the native search, shared through NetworkSearchService.retryTask and
     * driven by the running flag.
     */
    static class SearchRetryTask{
        NetworkSearchService owner;

        /**
         * Failed attempts since the last reset; it picks the delay in scheduleNextAttempt.
         */
        int retryCount;

        AtomicBoolean running = new AtomicBoolean();

        SearchRetryTask(NetworkSearchService service){
            this.owner = service;
        }

        /**
         * The compareAndSet after the check makes sure only one of several racing callers
         * schedules an attempt.
         */
        void startRetry() {
            if (running.get()) {
                uSDKLogger.w("NetworkSearchService: retry running!");
                return;
            } else if (running.compareAndSet(false, true)) {
                scheduleNextAttempt();
            }
        }

        /**
         * Clearing running ends the loop at the next attempt's check; the count restarts at 0.
         */
        void resetRetry() {
            running.set(false);
            retryCount = 0;
        }

        /**
         * Counts 0 through 10 use a delay of 2 and count 11 onward uses 10, so eleven quick
         * attempts come before the slower pace.
         */
        void scheduleNextAttempt() {
            // short delay for the first attempts, longer once more than 10 have failed
            uSDKAsyncTask.execute(this::attemptSearch, retryCount <= 10 ? 2 : 10);
        }

        /**
         * A success ends the loop through resetRetry. A failure records a trace, bumps the count,
         * calls tryStopNativeSearch and reschedules only if nobody has reset the task in between.
         */
        void attemptSearch() {
            if (!running.get()) {
                uSDKLogger.d("NetworkSearchService: try start already stop, count = %d", retryCount);
                return;
            }

            uSDKLogger.d("NetworkSearchService: try start search begin count = %d", retryCount);
            uSDKError uec = owner.tryStartNativeSearch();
            if (uSDKError.RET_USDK_OK.sameAs(uec)) {
                uSDKLogger.d("NetworkSearchService: try start search success count = %d", retryCount);
                resetRetry();
            } else {
                owner.reportStartError(uec);
                ++retryCount;
                // Wrapping to 11 instead of 0 avoids overflow and keeps the longer delay.
                if (retryCount == Integer.MAX_VALUE) {
                    retryCount = 11;
                }
                owner.tryStopNativeSearch();
                if (running.get()) {
                    scheduleNextAttempt();
                }
            }
        }
    }

    /**
     * The channel name used both to filter incoming events and to tag outgoing notifications.
     */
    private String getSearchChannel2() {
        return "local";
    }
}

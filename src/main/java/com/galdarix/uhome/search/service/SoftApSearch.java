/*
 * Runs a single shared Wi-Fi soft-AP device search. It registers broadcast receivers, subscribes
 * to scan-result events on the EventBus and periodically asks the system to scan. Matching
 * SSID/BSSID pairs become device entries in a concurrent map keyed by a hashed temporary id, and
 * additions, updates and deletions are reported to a listener. Control runs from startSoftApSearch
 * to startScanReceiver to setScanEnabled, then each event goes through onScanResult,
 * handleScanResult and handleFilteredDevice. searchOpen, scanState, scanReceiver, scanFuture and
 * referenceCount are shared across threads, and stopSoftApSearch tears everything down only when
 * the reference count reaches zero.
 */
package com.galdarix.uhome.search.service;

import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.search.api.DeviceFilter2;
import com.galdarix.uhome.search.api.DeviceSearchListener2;
import com.galdarix.uhome.search.api.ResultCallback;
import com.galdarix.uhome.search.apname.ApNameParser;
import com.galdarix.uhome.search.service.entity.BssidSearchResult;
import com.galdarix.uhome.search.service.entity.ConfigDevInfo;
import com.galdarix.uhome.search.service.entity.SsidBssid;
import com.galdarix.uhome.usdk.base.annotation.Subscribe;
import com.galdarix.uhome.usdk.base.api.BLEKeyEntity;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ScanState;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 无线设备搜索（软AP模式）.
 */
public class SoftApSearch extends FilteredSearch implements DeviceFilter2 {

    //设备列表
    private final Map<String, UHomeDeviceInfo> devices = new ConcurrentHashMap<>();

    //安卓wifi管理器
    private WifiManager wifiManager;

    /**
     * Receiver for location-provider changes; isScanReady requires it to be registered and its
     * isWifiEnabled() to report true.
     */
    private WifiScanReceiver locationReceiver;
    /**
     * One-off task scheduled by resumeScan; any still-pending earlier one is cancelled before this
     * field is replaced.
     */
    private ScheduledFuture<?> resumeFuture;

    //设备搜索监听器
    private DeviceSearchListener2 listener;

    //单例接口
    private static class SingletonHolder {
        //实例
        private static final SoftApSearch instance = new SoftApSearch();
    }

    /**
     * private.
     *
     */
    private SoftApSearch() {
        // Any exception here, such as no context being available yet, is logged by getWifiManager
        // and leaves the field null, so a later call can retry.
        getWifiManager();
    }

    /**
     * get single instance.
     *
     * @return 不为空
     */
    public static SoftApSearch getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Caches the system WifiManager from the application context and returns null while it cannot
     * be obtained.
     */
    private WifiManager getWifiManager() {
        if (wifiManager != null) {
            return wifiManager;
        }

        try {
            wifiManager = (WifiManager) SDKRuntime.getInstance().getContext()
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        } catch (Exception exception) {
            uSDKLogger.e("SoftAp search: Obtain system service WifiManager error!", exception);
        }
        return wifiManager;
    }


    /**
     * Notify methods copy this field into a local before the null check, so a concurrent
     * replacement cannot make them call a null listener.
     */
    void setListener(DeviceSearchListener2 listener) {
        this.listener = listener;
    }

    /**
     * 打开wifi搜索.
     *
     * @param callback 搜索结果回调
     */
    public void startSoftApSearch(ResultCallback<Void> callback) {

        // Incremented first, so every call counts once against the decrements in stopSoftApSearch.
        referenceCount.getAndIncrement();

        //1.检查环境
        Context appContext = SDKRuntime.getInstance().getContext();
        if (appContext == null) {
            CallbackCaller.onFailure(callback, ErrorConst.ERR_INTERNAL.toError());
            return;
        }
        // Wi-Fi being off is the only environment check that aborts: function-disabled code 20 is
        // notified and then the callback fails.
        if (!NetUtil.isWifiEnabled(appContext)) {
            uSDKLogger.w("SoftAp search: wifi disable!");
            notifyFunDisable(callback, 20);
            CallbackCaller.onFailure(callback, ErrorConst.ERR_INTERNAL.toError());
            return;
        }
        // Disabled location (code 30) and missing location permission (code 21) are only notified
        // and startup continues; without permission, WifiScanReceiver2.collectScanResults yields
        // empty lists on API 23+.
        if (!AndroidDeviceUtil.isLocationEnable(appContext)) {
            uSDKLogger.w("SoftAp search: location service disabled!");
            notifyFunDisable(callback, 30);
        }
        if (!AndroidDeviceUtil.checkPermissions(appContext, "android.permission.ACCESS_COARSE_LOCATION")
                || !AndroidDeviceUtil.checkPermissions(appContext, "android.permission.ACCESS_FINE_LOCATION")) {
            uSDKLogger.w("SoftAp search: location permission denied!");
            notifyPermissionInvalid(callback, 21);
        }

        if (getWifiManager() == null) {
            CallbackCaller.onFailure(callback, ErrorConst.ERR_INTERNAL.toError());
            return;
        }

        //2.注册广播接收器，接收wifi扫描结果
        if (searchOpen.get()) {
            CallbackCaller.onSuccess(callback, null);
            return;
        }
        // Double-checked creation on the volatile scanReceiver field, so only one thread registers
        // receivers; a caller that loses the race still gets success.
        if (scanReceiver == null) {
            synchronized (this) {
                if (scanReceiver == null) {
                    scanReceiver = startScanReceiver(appContext, callback, wifiManager);
                } else {
                    CallbackCaller.onSuccess(callback, null);
                }
            }
        } else {
            CallbackCaller.onSuccess(callback, null);
        }
    }

    /**
     * scanEnabled holds the last value passed to setScanEnabled; scanning records whether the
     * periodic task is treated as running and is only changed under this object's lock.
     */
    AtomicBoolean scanEnabled = new AtomicBoolean(false);
    private boolean scanning;

    /**
     * Registers on the EventBus before registering the broadcast receiver, so events posted by the
     * receiver already have this subscriber.
     */
    private WifiScanReceiver2 startScanReceiver(Context context, ResultCallback<Void> callback, WifiManager wifiManager) {
        final WifiScanReceiver2 scanReceiver = new WifiScanReceiver2(wifiManager);
        EventBus.getInstance().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(scanReceiver, filter);
        registerLocationReceiver(context);

        // searchOpen must be true before setScanEnabled, which returns early while the search is
        // closed and would then never schedule the scan task.
        searchOpen.set(true);
        setScanEnabled(true);
        CallbackCaller.onSuccess(callback, null);

        // A one-off task delayed by 5 processes results the system already holds, so devices can
        // appear before the first periodic scan.
        uSDKAsyncTask.execute(() -> processScanResults(scanReceiver.collectScanResults()), 5);
        return scanReceiver;
    }

    /**
     * Registered alongside the Wi-Fi receiver and stored so unregisterLocationReceiver can remove
     * it on stop.
     */
    private void registerLocationReceiver(Context context) {
        WifiScanReceiver locationFilterReceiver = new WifiScanReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        context.registerReceiver(locationFilterReceiver, filter);
        this.locationReceiver = locationFilterReceiver;
    }

    private void unregisterLocationReceiver(Context context) {
        if (this.locationReceiver != null) {
            context.unregisterReceiver(this.locationReceiver);
            this.locationReceiver = null;
        }
    }

    /**
     * Sets Started before scheduling; the first run comes after 20 s, then each run starts 30 s
     * after the previous one ends.
     */
    private ScheduledFuture<?> startScanTask() {
        //Stopped -> Started
        scanState = ScanState.Started;
        // 首次延迟20秒，之后每30秒发起一次wifi扫描
        return uSDKAsyncTask.scheduleWithFixedDelayToFuture(() -> {

            // In Pause the task keeps running but isScanReady is false, so no scans are requested
            // until resumeScan restores Started.
            if (isScanReady()) {
                try {
                    // Exceptions from startScan are ignored so this run still reaches the
                    // timestamp update.
                    uSDKLogger.d("SoftAp search: start scan result: %s", wifiManager.startScan());
                } catch (Exception ignore) {
                }
            }
            // Recorded on every tick, whether or not a scan was requested; resumeScan uses it to
            // estimate the time left until the next tick.
            lastScanTime.set(System.currentTimeMillis());
        }, 20, 30, TimeUnit.SECONDS);
    }

    /**
     * Four conditions must all hold: a WifiManager, a Wi-Fi receiver that last saw
     * WIFI_STATE_ENABLED, a location receiver reporting enabled, and scanState Started.
     */
    private boolean isScanReady() {

        if (wifiManager == null) {
            return false;
        }
        WifiScanReceiver2 r = this.scanReceiver;
        if (r == null || r.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
            return false;
        }

        WifiScanReceiver l = this.locationReceiver;
        if (l == null || !l.isWifiEnabled()) {
            return false;
        }

        if (scanState != ScanState.Started) {
            return false;
        }

        return true;
    }

    /**
     * A new task is scheduled when none exists or the current one was cancelled; stopScanTask
     * nulls the field itself, so the second branch covers futures cancelled by other means.
     */
    private synchronized void ensureScanScheduled() {
        if (this.scanFuture == null) {
            this.scanFuture = startScanTask();
        } else if (this.scanFuture.isCancelled()) {
            this.scanFuture = startScanTask();
        }
    }

    private volatile ScheduledFuture<?> scanFuture;

    /**
     * The state becomes Stopped even when no task is live, which makes later pauseScan and
     * resumeScan calls refuse; scanning is reset only when a live task was actually cancelled.
     */
    private synchronized void stopScanTask() {
        //Started -> stopped
        this.scanState = ScanState.Stopped;
        if (this.scanFuture != null && !this.scanFuture.isCancelled()) {
            this.scanFuture.cancel(true);
            this.scanFuture = null;
            this.scanning = false;
            uSDKLogger.d("SoftAp search: stop scan result: true");
        }
    }

    /**
     * 扫描结果回调处理.
     *
     * @param bssidSearchResult 扫描结果
     */
    @Subscribe
    public void onScanResult(BssidSearchResult bssidSearchResult) {

        // Events are dropped unless Started, so broadcasts arriving during Pause or after stop
        // change nothing.
        if (scanState != ScanState.Started) {
            uSDKLogger.d("SoftAp search: receive scan result but not started state = %s", scanState);
            return;
        }
        final List<SsidBssid> bssidList = bssidSearchResult.getBssidList();
        uSDKLogger.d("SoftAp search: try split scan result<%s> once", Arrays.toString(bssidList.toArray()));
        // Removal runs first: stored A and B with an event list of B and C deletes A with status
        // 10, updates B and adds C.
        removeStaleDevices(bssidList);
        processScanResults(bssidList);
    }


    /**
     * 停止wifi搜索.
     *
     * @param callback 关闭wifi搜索回调
     */
    public void stopSoftApSearch(final ICallback<Void> callback) {
        Context context = SDKRuntime.getInstance().getContext();
        if (context == null) {
            CallbackCaller.onFailure(callback, ErrorConst.ERR_INTERNAL.toError());
            return;
        }

        // A negative result is put back to zero in the counter, while the local count stays
        // negative and teardown proceeds; with two starts, the first stop returns early and the
        // second tears down.
        int count = referenceCount.decrementAndGet();
        if (count < 0) {
            referenceCount.incrementAndGet();
        }
        if (count > 0) {
            uSDKLogger.d("SoftAp search: stopSoftApSearch but referenceCount = %d so return", referenceCount.get());
            CallbackCaller.onSuccess(callback, null);
            return;
        }

        // A search that is not open is a successful no-op.
        if (!searchOpen.get()) {
            CallbackCaller.onSuccess(callback, null);
            return;
        }

        if (scanReceiver == null) {
            CallbackCaller.onFailure(callback, ErrorConst.ERR_INTERNAL.toError());
            return;
        }

        // Under the lock the receivers are unregistered, the search is closed, success is reported
        // and the EventBus subscription ends; the scan task is then stopped and every device is
        // deleted with status 12. An exception reports failure, and steps already done stay done.
        synchronized (this) {
            try {
                unregisterLocationReceiver(context);
                if (scanReceiver != null) {
                    context.unregisterReceiver(scanReceiver);
                    searchOpen.set(false);
                    CallbackCaller.onSuccess(callback, null);
                    EventBus.getInstance().unregister(this);
                    scanReceiver = null;
                    stopScanTask();
                    clearSeenDevices();
                    clearDevices();
                }
            } catch (Exception exception) {
                CallbackCaller.onFailure(callback, ErrorConst.ERR_INTERNAL.toError());
                uSDKLogger.w("SoftAp search: stopSoftApSearch exception", exception);
            }
        }
    }


    /**
     * 清除已不在扫描结果中的设备.
     *
     * @param macList mac地址集
     */
    private void removeStaleDevices(List<SsidBssid> macList) {
        // With no stored devices there is nothing to compare, so the event list is only used for
        // additions.
        if (devices.isEmpty()) {
            uSDKLogger.w("SoftAp search: no config devices compare abort!");
            return;
        }
        List<UHomeDeviceInfo> staleDevices = new ArrayList<>();
        for (UHomeDeviceInfo UHomeDeviceInfo : devices.values()) {
            if (UHomeDeviceInfo == null) {
                continue;
            }
            // Membership uses List.contains, so it depends on SsidBssid.equals matching an entry
            // rebuilt from the stored configurable info.
            if (!containsEntry(macList, SsidBssid.fromDeviceInfo(UHomeDeviceInfo.getConfigurableInfo()))) {
                staleDevices.add(UHomeDeviceInfo);
            }
        }
        // Deletions are collected first and applied afterwards, so the map is not changed while
        // its values are being iterated.
        for (UHomeDeviceInfo UHomeDeviceInfo : staleDevices) {
            removeDevice(UHomeDeviceInfo.getDeviceTmpId(), 10);
        }
    }

    private boolean containsEntry(List<SsidBssid> macList, SsidBssid entry) {
        return macList.contains(entry);
    }

    /**
     * Finds the stored entries absent from macList: familiars minus (familiars ∩ macList), each
     * removed by its devId with status 10.
     */
    private void removeVanishedDevices(List<SsidBssid> macList) {
        if (devices.isEmpty()) {
            uSDKLogger.w("SoftAp search: no config devices compare abort!");
            return;
        }
        List<SsidBssid> familiars = new ArrayList<>();
        for (UHomeDeviceInfo UHomeDeviceInfo : devices.values()) {
            if (UHomeDeviceInfo == null) {
                continue;
            }
            familiars.add(SsidBssid.fromDeviceInfo(UHomeDeviceInfo.getConfigurableInfo()));
        }

        // Stored A and B with a scan list of B and C gives remains B and stale A.
        List<SsidBssid> remains = new ArrayList<>(familiars);
        remains.retainAll(macList);

        List<SsidBssid> staleEntries = new ArrayList<>(familiars);
        staleEntries.removeAll(remains);
        if (staleEntries.isEmpty()) {
            return;
        }

        for (SsidBssid e : staleEntries) {
            removeDevice(e.devId, 10);
        }

    }

    /**
     * Both guards are needed because delayed one-off tasks can run after a stop or during a pause.
     */
    private void processScanResults(List<SsidBssid> bssidList) {

        if (!searchOpen.get()) {
            uSDKLogger.w("SoftAp search: search not open!");
            return;
        }

        if (scanState != ScanState.Started) {
            uSDKLogger.w("SoftAp search: receive scan result but not started state = %s", scanState);
            return;
        }

        for (SsidBssid ssidBssid : bssidList) {
            uSDKLogger.d("SoftAp search: softApSplitData: scanResult ssid = %s, bssid = %s", ssidBssid.ssid, ssidBssid.bssid);
            handleScanResult(ssidBssid.ssid, ssidBssid.bssid);
        }
    }


    /**
     * 解析无线设备配网信息.
     *
     * @param ssid  wifi ssid
     * @param bssid wifi bssid
     */
    private void handleScanResult(String ssid, String bssid) {
        // The corrected BSSID becomes the device id and Wi-Fi MAC, while the raw BSSID is kept
        // separately through setBssid.
        String correctedBssid = NetUtil.correctBSSID(bssid);

        ConfigDevInfo configDevInfo = new ConfigDevInfo();

        configDevInfo.setBssid(bssid);

        // Only SSIDs accepted by ApNameParser.fillSoftApInfo go further; the rest are logged and
        // dropped.
        if (!ApNameParser.fillSoftApInfo(ssid, configDevInfo)) {
            uSDKLogger.w("SoftAp search: ssid: %s not match any patterns", ssid);
            return;
        }

        // When the SSID carries a device code that the corrected BSSID does not end with, the id
        // is replaced: by the devId of a BLE device found under that code if it differs, otherwise
        // by ApNameParser.replaceDeviceCode.
        String deviceCodeSuffix = ApNameParser.parseDeviceCode(ssid);
        if (StringUtil.isNotBlank(deviceCodeSuffix) && !correctedBssid.endsWith(deviceCodeSuffix)) {
            UHomeDeviceInfo e = BleSearchManager.getInstance().findDeviceByDevId(deviceCodeSuffix);
            if (e != null) {
                ConfigurableDeviceInfo configurableInfo = e.getConfigurableInfo();
                if (configurableInfo != null && !StringUtil.equals(correctedBssid, configurableInfo.getDevId())) {
                    correctedBssid = configurableInfo.getDevId();
                } else {
                    correctedBssid = ApNameParser.replaceDeviceCode(correctedBssid, deviceCodeSuffix);
                }
            } else {
                correctedBssid = ApNameParser.replaceDeviceCode(correctedBssid, deviceCodeSuffix);
            }

        }
        // The value after normalizeSensorBssid is used as both devId and Wi-Fi MAC, so later
        // lookups by either field see the same string.
        correctedBssid = ApNameParser.normalizeSensorBssid(ssid, correctedBssid);
        configDevInfo.setDevId(correctedBssid);
        configDevInfo.setHotSpotName(ssid);
        configDevInfo.setWifiMac(correctedBssid);
        // Every soft-AP entry gets config status 2 and channel type 1.
        configDevInfo.setConfigStatus(2);
        configDevInfo.setChannelType(1);
        configDevInfo.setApDeviceId(ApNameParser.parseUplusSensorId(ssid));

        handleFilteredDevice(configDevInfo);
    }

    @Override
    void handleFilteredDevice(ConfigDevInfo configDevInfo) {

        String devId = null;
        // The map key is the hash of "Wifi" and the device id; a null hash means the entry is
        // dropped before any map access.
        String deviceTmpId = (devId = ApNameParser.getHashedDeviceId("Wifi", configDevInfo.getDevId())) != null ? devId : null;
        if (deviceTmpId == null) {
            uSDKLogger.d("illegal deviceId is null");
            return;
        }

        UHomeDeviceInfo UHomeDeviceInfo = devices.get(deviceTmpId);
        // For a new device, the main device id comes from the BLE key entity found by Wi-Fi MAC,
        // or is empty when none exists; all parsed fields are then copied before the entry is
        // stored and announced.
        if (UHomeDeviceInfo == null) {
            BLEKeyEntity bleKeyEntity = BLEKeyEntity.getByMac(configDevInfo.getWifiMac());
            String mainDeviceId = bleKeyEntity != null ? bleKeyEntity.getDeviceId() : "";
            UHomeDeviceInfo = deviceManager.newIfAbsent(deviceTmpId, mainDeviceId, configDevInfo.getDevId());

            ConfigurableDeviceInfo c = UHomeDeviceInfo.getConfigurableInfo();
            c.setName(configDevInfo.getName());
            c.setDevId(configDevInfo.getDevId());
            c.setConfigTypeCode(configDevInfo.getConfigType());
            c.setConfigStatus(configDevInfo.getConfigStatus());
            c.setSearchChannel(configDevInfo.getSearchType());
            c.setHotSpotName(configDevInfo.getHotSpotName());
            c.setWifiMac(configDevInfo.getWifiMac());
            c.setBssid(configDevInfo.getBssid());
            c.setAllConfigTypes(configDevInfo.getAllConfigTypes());
            c.setProtoVer(configDevInfo.getProtoVer());
            c.setConfigVer(configDevInfo.getConfigVer());
            c.setKeyVer(configDevInfo.getKeyVer());
            c.setHwPlatform(configDevInfo.getHwPlatform());
            c.setHwVer(configDevInfo.getHwVer());
            c.setSwShortID(configDevInfo.getSwShortId());
            c.setModelShortID(configDevInfo.getModelShortId());
            c.setAppTypeName(configDevInfo.getAppTypeName());

            devices.put(deviceTmpId, UHomeDeviceInfo);
            notifyDeviceAdd(UHomeDeviceInfo);
        } else {
            // For a known device, devId, update time, hotspot name and search channel are
            // overwritten without notifying; only changes to config type, BSSID, name, config
            // status or all config types lead to an update notification.
            ConfigurableDeviceInfo c = UHomeDeviceInfo.getConfigurableInfo();
            c.setDevId(configDevInfo.getDevId());

            c.setUpdateTime(System.currentTimeMillis());

            c.setHotSpotName(configDevInfo.getHotSpotName());
            c.setSearchChannel(configDevInfo.getSearchType());

            boolean updated = c.setConfigTypeCode(configDevInfo.getConfigType());

            if (!StringUtil.equals(c.getBssid(), configDevInfo.getBssid())) {
                c.setBssid(configDevInfo.getBssid());
                updated = true;
            }

            // The non-short-circuit |= runs every setter even after an earlier change, so all
            // fields stay current.
            updated |= c.setName(configDevInfo.getName());
            updated |= c.setConfigStatus(configDevInfo.getConfigStatus());
            updated |= c.setAllConfigTypes(configDevInfo.getAllConfigTypes());

            devices.put(deviceTmpId, UHomeDeviceInfo);

            if (updated) {
                notifyDeviceUpdate(UHomeDeviceInfo);
            }

        }
    }


    /**
     * Listeners receive what copyWithChannel returns for channel 2, after resetRadioInfo, rather
     * than the stored entry.
     */
    private void notifyDeviceAdd(UHomeDeviceInfo UHomeDeviceInfo) {
        uSDKLogger.d("SoftAp search: sendConfigDeviceAdd %s", UHomeDeviceInfo);
        DeviceSearchListener2 deviceListener = listener;
        if (deviceListener != null) {
            if (UHomeDeviceInfo != null) {
                deviceListener.onDeviceAdd(copyWithChannel(UHomeDeviceInfo, 2));
            }
        }
    }

    /**
     * 开启状态下，发送设备信息更新的广播.
     *
     */
    private void notifyDeviceUpdate(UHomeDeviceInfo UHomeDeviceInfo) {
        uSDKLogger.d("SoftAp search: sendConfigDeviceUpdate %s", UHomeDeviceInfo);
        DeviceSearchListener2 deviceListener = listener;
        if (deviceListener != null) {
            if (UHomeDeviceInfo != null) {
                deviceListener.onDeviceUpdate(copyWithChannel(UHomeDeviceInfo, 2));
            }
        }
    }

    /**
     * 删除设备，通知删除消息.
     *
     */
    @Override
    protected void handleConfigDeviceDelete(String devId, int reason) {
        if (devId == null) {
            uSDKLogger.e("SoftAp search: handleConfigDeviceDel with null deviceId");
            return;
        }
        // Only reason 7 removes a device here; every other reason is ignored.
        if (reason == 7) {
            removeDevice(devId, reason);
        }
    }

    /**
     * Applies resetRadioInfo to the parent's result, so every add, update and delete notification
     * passes through it.
     */
    @Override
    protected UHomeDeviceInfo copyWithChannel(UHomeDeviceInfo UHomeDeviceInfo, int channel) {
        UHomeDeviceInfo d = super.copyWithChannel(UHomeDeviceInfo, channel);
        resetRadioInfo(d);
        return d;
    }

    /**
     * Ids not in the map produce no notification, so removing the same id twice reports its
     * deletion only once.
     */
    private void removeDevice(String devId, int status) {
        if (devId == null) {
            uSDKLogger.w("SoftAp search: handleConfigDeviceDel with null deviceId");
            return;
        }
        uSDKLogger.d("SoftAp search: handleConfigDeviceDel %s", devId);
        UHomeDeviceInfo UHomeDeviceInfo = devices.get(devId);
        if (UHomeDeviceInfo != null) {
            devices.remove(devId);
            DeviceSearchListener2 deviceListener = listener;
            if (deviceListener != null) {
                deviceListener.onDeviceDel(copyWithChannel(UHomeDeviceInfo, 2), status);
            }
        }
    }


    /**
     * 清除设备缓存列表.
     */
    public void clearDevices() {
        if (devices.isEmpty()) {
            return;
        }
        // ConcurrentHashMap's weakly consistent key iterator allows removeDevice to delete entries
        // during the loop; each device is reported with status 12.
        for (String devId : devices.keySet()) {
            removeDevice(devId, 12);
        }

    }

    /**
     * Accepts only temporary ids currently held in the device map; a null id is rejected.
     */
    @Override
    public boolean accept(String deviceTmpId) {
        if (deviceTmpId == null) {
            uSDKLogger.d("illegal deviceId is null");
            return false;
        }
        return devices.containsKey(deviceTmpId);
    }

    boolean isSearchOpen() {
        return searchOpen.get();
    }


    /**
     * The flag is always stored, but the task is only started or stopped while the search is open,
     * and scanning is left unchanged otherwise; only a real change of value stops or schedules the
     * task.
     */
    synchronized void setScanEnabled(boolean enabled) {
        scanEnabled.set(enabled);

        if (!isSearchOpen()) {
            uSDKLogger.w("SoftAp search: softAp search is not open, no need wifi scan!");
            return;
        }

        if (this.scanning && !enabled) {
            stopScanTask();
        }

        if (!this.scanning && enabled) {
            ensureScanScheduled();
        }

        this.scanning = enabled;
    }

    private volatile WifiScanReceiver2 scanReceiver;
    private final AtomicBoolean searchOpen = new AtomicBoolean(false);

    private volatile ScanState scanState = ScanState.Stopped;

    private final AtomicInteger referenceCount = new AtomicInteger(0);

    private final AtomicLong lastScanTime = new AtomicLong();

    /**
     * Allowed from Started or Pause only; Pause makes periodic ticks skip startScan and
     * onScanResult drop events, and all devices are deleted with status 12.
     */
    public synchronized void pauseScan() {
        if (this.scanState == ScanState.Stopped) {
            uSDKLogger.w("SoftAp search: scan pause on illegal state = %s", scanState);
            return;
        }

        // Started | Pause -> Pause
        scanState = ScanState.Pause;

        clearDevices();

        uSDKLogger.d("SoftAp search: scan pause state = %s", scanState);
    }

    /**
     * Back to Started; if ready, retainTime is the seconds left before the next periodic tick, 30
     * minus the seconds since lastScanTime.
     */
    public synchronized void resumeScan() {
        if (this.scanState == ScanState.Stopped) {
            uSDKLogger.w("SoftAp search: scan resume on illegal state = %s", scanState);
            return;
        }

        // Started | Pause -> Started
        scanState = ScanState.Started;

        if (!isScanReady()) {
            return;
        }

        long retainTime = 30 - (System.currentTimeMillis() - lastScanTime.get()) / 1000;
        // A last tick 8 s ago gives 22, so cached results are processed after 11; 25 s ago gives 5
        // and nothing is scheduled because a scan is due soon; a zero lastScanTime gives a large
        // negative value and nothing is scheduled.
        if (retainTime < 10 || retainTime >= 30) {
            ;
        } else {
            if (scanReceiver != null) {
                ScheduledFuture<?> f = this.resumeFuture;
                // Cancelling the pending one-off task keeps at most one scheduled at a time.
                if (f != null && !f.isDone()) {
                    f.cancel(true);
                }

                this.resumeFuture = uSDKAsyncTask.execute(() -> {
                    WifiScanReceiver2 r = scanReceiver;
                    if (r != null) {
                        processScanResults(r.collectScanResults());
                    }
                }, retainTime / 2);


            }
        }

        uSDKLogger.d("SoftAp search: scan resume state = %s, retainTime = %d", scanState, retainTime);
    }

    /**
     * Synchronized like pauseScan and resumeScan, so callers never read the state in the middle of
     * one of those transitions.
     */
    public synchronized ScanState getScanState() {
        return scanState;
    }

}

/*
 * Tracks BLE mesh devices reported by the mesh scanner in two expiring caches and reports them to
 * one scan listener and one proxy listener. Unprovisioned devices are parsed from their advertised
 * UUID bytes through the native parser and a product lookup into a ConfigDevInfo. That result is
 * merged into a UHomeDeviceInfo cache keyed by a hashed id, while proxy devices are kept with
 * their RSSI samples. Each scan kind has a requested flag, set by the public start and stop calls,
 * and a started flag, set only when the scanner reports success; device-added and device-updated
 * events are dropped until the provisioning scan has started. Bluetooth state changes and
 * checkMeshScanIfNeed restart or stop scans from these flags.
 */
package com.galdarix.uhome.search.service;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.uhome.usdk.base.api.ProtocolType;
import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.library.common.util.AutoExpirationMap;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.library.sumhttp.response.ProductInfo;
import com.galdarix.uhome.mesh.api.MeshScannerManager;
import com.galdarix.uhome.mesh.api.MeshSearchTrigger;
import com.galdarix.uhome.mesh.api.callback.MeshScannerCallback;
import com.galdarix.uhome.search.api.BleSearchBackend;
import com.galdarix.uhome.search.api.DeviceSearchListener2;
import com.galdarix.uhome.search.api.MeshProxyCallback;
import com.galdarix.uhome.search.api.ResultCallback;
import com.galdarix.uhome.search.api.SearchType;
import com.galdarix.uhome.search.service.entity.ConfigDevInfo;
import com.galdarix.uhome.search.service.entity.MeshDeviceUUIDInfo;
import com.galdarix.uhome.search.service.entity.ProxyInfo;
import com.galdarix.uhome.search.apname.ApNameParser;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.handler.BtStateNotifier;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * BLE MESH搜索
 */
public class MeshSearchService extends BaseSearch implements MeshSearchTrigger {

    //mesh设备在线有效时间1分钟
    private static final long EXPIRE_MS = 60 * 1000;

    /**
     * Receives add, update and delete events for parsed mesh devices; each notify method reads it
     * once into a local, and a null here silently drops events.
     */
    private DeviceSearchListener2 scanListener;

    /**
     * Receives add and delete events for proxy devices; null drops them.
     */
    private MeshProxyCallback proxyListener;

    /**
     * Optional backend that tells whether the mesh stack is enabled; while it is null,
     * isMeshStackReady is false but unprovisioned devices are still parsed.
     */
    private BleSearchBackend meshChecker;

    /**
     * Counts startProxySearch calls minus stopProxySearch calls; checkMeshScanIfNeed restarts the
     * proxy scan only while it is above zero.
     */
    private final AtomicInteger activeSearchCount = new AtomicInteger();

    /**
     * True between startProvSearch and stopProvSearch; startProvScan refuses with ERR_INTERNAL
     * while it is false.
     */
    private AtomicBoolean provRequested = new AtomicBoolean(false);

    /**
     * True between startProxySearch and stopProxySearch, and also cleared by startProxyScan when
     * Bluetooth, location service or location permission is off.
     */
    private AtomicBoolean proxyRequested = new AtomicBoolean(false);

    /**
     * Set only after the scanner reports RET_USDK_OK for scanProv and cleared after a successful
     * stopScanProv; it gates device-added and device-updated events.
     */
    private AtomicBoolean provStarted = new AtomicBoolean(false);

    /**
     * Same role as provStarted, for the proxy scan.
     */
    private AtomicBoolean proxyStarted = new AtomicBoolean(false);

    private final MeshScannerManager scannerManager = MeshScannerManager.getInstance();

    /**
     * Parsed devices keyed by hashed temporary id; each entry lives 60 000 ms (EXPIRE_MS) after
     * its last put, and when it lapses the listener gets a delete with reason 10.
     */
    private final AutoExpirationMap<String, UHomeDeviceInfo> deviceInfos = new AutoExpirationMap<String, UHomeDeviceInfo>() {

        @Override
        public void onTimeout(String key, UHomeDeviceInfo value) {
            onDeviceTimeout(value);
        }
    };

    /**
     * Proxy devices keyed by address; an entry with no new sighting for 60 000 ms lapses and sends
     * onDeviceDel to the proxy listener.
     */
    private final AutoExpirationMap<String, ProxyInfo> proxyDevices = new AutoExpirationMap<String, ProxyInfo>() {

        @Override
        public void onTimeout(String key, ProxyInfo value) {
            notifyProxyDeleted(value);
        }
    };

    /**
     * Wires scanner results and Bluetooth state changes into this service; runs once, through
     * InstanceHolder.
     */
    private MeshSearchService() {
        //设置mesh回调
        scannerManager.registerCallback(new MeshScannerCallback() {
            @Override
            public void onUnProvDeviceFound(final String bleDevId, final String name, final byte[] uuid) {
                super.onUnProvDeviceFound(bleDevId, name, uuid);
                uSDKLogger.d("Mesh search: found device: %s, uuid: %s", bleDevId,
                        StringUtil.binary2Hex(uuid));
                // When a backend is set but the mesh stack is not enabled, the device is not
                // parsed; the backend's startSearch is asked to bring the stack up, and a later
                // sighting is handled normally.
                if (meshChecker != null && !isMeshStackReady()) {
                    meshChecker.startSearch(null, 15);
                    uSDKLogger.w("Mesh search: mesh stack is not ready, so check and start!");
                    return;
                }
                // parseDeviceUuid calls back synchronously, so the device is cached (or the
                // failure logged) before the proxy entry below is removed.
                parseDeviceUuid(uuid, new ICallback<MeshDeviceUUIDInfo>() {
                    @Override
                    public void onSuccess(MeshDeviceUUIDInfo info) {
                        addMeshDevice(name, bleDevId, info);
                    }

                    @Override
                    public void onFailure(uSDKError e) {
                        uSDKLogger.d("parserDeviceInfo error %s", e);
                    }
                });
                // An address advertising as unprovisioned is dropped from the proxy cache with a
                // delete event; this runs whether or not parsing succeeded.
                removeProxyDevice(bleDevId);
            }

            @Override
            public void onProxyDeviceFound(String deviceId, String name, int rssi) {
                super.onProxyDeviceFound(deviceId, name, rssi);
                uSDKLogger.d("Mesh search: found device: %s, name: %s, rssi:%s", deviceId, name, rssi);
                // A known proxy keeps its earlier RSSI samples; each sighting adds one, re-puts
                // the entry to reset its 60 000 ms expiry, and sends onDeviceAdd again even for a
                // device already known.
                ProxyInfo info = proxyDevices.get(deviceId);
                if (info == null) {
                    info = new ProxyInfo();
                    info.setAddress(deviceId);
                }
                info.addRssi(rssi);
                proxyDevices.put(deviceId, info, EXPIRE_MS);
                notifyProxyAdded(info);
            }
        });

        // State 1 or 3 stops whichever scans are requested; any other state tries both scans
        // again, the proxy one only when the mesh stack is enabled. A startProvScan with no
        // request pending fails silently here because the callback is null.
        BtStateNotifier.getInstance().addNotifier(state -> {
            switch (state) {
                case 1:
                case 3:
                    resumeProvScan();
                    resumeProxyScan();
                    break;

                default:
                    startProvScan(null);
                    if (isMeshStackReady()) {
                        startProxyScan(null);
                    } else {
                        uSDKLogger.d("Mesh search: mesh stack not ready to search proxy!");
                    }

            }
        });
    }

    /**
     * Lazy holder idiom: the instance is built on the first call, made thread-safe by class
     * initialization.
     */
    public static MeshSearchService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final MeshSearchService INSTANCE = new MeshSearchService();
    }

    /**
     * Setting null makes isMeshStackReady false and turns off the stack check in
     * onUnProvDeviceFound.
     */
    public void setMeshChecker(BleSearchBackend checker) {
        this.meshChecker = checker;
    }

    /**
     * Returns a new list of the cached proxy devices; changing it does not touch the cache.
     */
    public ArrayList<ProxyInfo> getProxyDevices() {
        return new ArrayList<>(proxyDevices.values());
    }

    /**
     * Stops the provisioning scan if one is requested; provRequested is left true, so
     * checkMeshScanIfNeed or the default Bluetooth branch can start it again.
     */
    private void resumeProvScan() {
        if (provRequested.get()) {
            stopProvScan(null);
        }
    }

    /**
     * Proxy counterpart of resumeProvScan; proxyRequested is left set.
     */
    private void resumeProxyScan() {
        if (proxyRequested.get()) {
            stopProxyScan(null);
        }
    }

    private boolean isMeshStackReady() {
        return meshChecker != null && meshChecker.isEnabled();
    }

    /**
     * Removes and reports only addresses already cached, so an unprovisioned device never seen as
     * a proxy causes no delete event.
     */
    private void removeProxyDevice(String devId) {
        if (proxyDevices.containsKey(devId)) {
            ProxyInfo info = proxyDevices.remove(devId);
            notifyProxyDeleted(info);
        }
    }

    private void notifyProxyAdded(ProxyInfo info) {

        // The field is read once so a concurrent setProxyListener cannot swap it between the null
        // check and the call.
        MeshProxyCallback callback = proxyListener;

        uSDKLogger.d("notifyProxyAdd %s, listener<%s>", "" + info, "" + callback);

        if (callback == null) {
            return;
        }

        callback.onDeviceAdd(info);
    }

    private void notifyProxyDeleted(ProxyInfo info) {

        MeshProxyCallback callback = proxyListener;

        uSDKLogger.d("notifyProxyDel %s, listener<%s>", "" + info, "" + callback);

        if (callback == null) {
            return;
        }

        callback.onDeviceDel(info);
    }

    /**
     * Builds a ConfigDevInfo from the scan name, the BLE address and the parsed UUID info, then
     * hands it to handleConfigDevice; a null UUID info is logged and dropped.
     */
    private void addMeshDevice(String name, String bleDevId, MeshDeviceUUIDInfo uuid) {
        if (uuid == null) {
            uSDKLogger.w("fatal uuid");
            return;
        }
        ConfigDevInfo configDevice = new ConfigDevInfo();
        configDevice.setName(name);
        configDevice.setTypeId(uuid.getTypeId());
        configDevice.setDevUuid(uuid.getDevUuid());
        configDevice.setBleDevId(bleDevId);
        //生成设备deviceId
        configDevice.setDevId(SDKUtils.trimDeviceId(bleDevId));
        configDevice.setProductCode(uuid.getLongProductCode());
        configDevice.setProtocolType(ProtocolType.values()[5]);
        configDevice.setSearchType(SearchType.BleMesh.value);
        configDevice.setConfigType(SearchType.BleMesh.value);
        configDevice.setApDeviceId(ApNameParser.parseUplusSensorId(name));
        // A silence value of 0 maps to status 1; any other value, such as 3, maps to status 2.
        if (uuid.getSilence() == 0) {
            configDevice.setSilenceStatus(1);
        } else {
            configDevice.setSilenceStatus(2);
        }
        //解析设备主类和中类
        SDKUtils.DeviceTypeInfo typeInfo = SDKUtils.parseDeviceTypeAndSpecialId(uuid.getTypeId());
        // When the type id cannot be parsed, main and minor types stay unset.
        if (typeInfo != null) {
            configDevice.setTypeMain(typeInfo.getMainType().getId());
            configDevice.setTypeMinor(typeInfo.getMiddleType());
        }
        handleConfigDevice(configDevice);
    }

    @Override
    void handleConfigDevice(ConfigDevInfo device) {
        super.handleConfigDevice(device);
        final String devId = device.getDevId();
        final String tmpId = ApNameParser.getHashedDeviceId("Ble", devId);
        if (TextUtils.isEmpty(tmpId)) {
            uSDKLogger.d("empty deviceTmpId from deviceId:%s ", devId);
            return;
        }
        UHomeDeviceInfo old = deviceInfos.get(tmpId);
        if (old == null) {
            UHomeDeviceInfo newInfo = UHomeDeviceManager.getInstance().newIfAbsent(tmpId, devId, devId);
            ConfigurableDeviceInfo info = newInfo.getConfigurableInfo();
            info.setName(device.getName());
            info.setDevUuid(device.getDevUuid());
            info.setUplusId(device.getUplusId());
            info.setBleDevId(device.getBleDevId());
            info.setDevId(device.getDevId());
            info.setProductCode(device.getProductCode());
            info.setConfigTypeCode(device.getConfigType());
            info.setConfigStatus(device.getConfigStatus());
            info.setSearchChannel(device.getSearchType());
            info.setAppTypeName(device.getAppTypeName());
            info.setAllConfigTypes(device.getAllConfigTypes());
            deviceInfos.put(tmpId, newInfo, EXPIRE_MS);
            notifyDeviceAdded(newInfo);
        } else {
            // Each setter returns a boolean that is ORed in, so one true result is enough to send
            // an update; BLE id, device id, search channel and app type name are written only on
            // the first sighting.
            boolean change = false;
            ConfigurableDeviceInfo info = old.getConfigurableInfo();
            change |= info.setName(device.getName());
            change |= info.setDevUuid(device.getDevUuid());
            change |= info.setUplusId(device.getUplusId());
            change |= info.setProductCode(device.getProductCode());
            change |= info.setConfigTypeCode(device.getConfigType());
            change |= info.setConfigStatus(device.getConfigStatus());
            change |= info.setAllConfigTypes(device.getAllConfigTypes());
            uSDKLogger.d("MeshSearchService handleConfigDeviceUpdate change = " + change);
            // The update time is written on every sighting, changed or not, and does not count as
            // a change.
            info.setUpdateTime(System.currentTimeMillis());
            // Refreshed entries live 60 000 + 500 = 60 500 ms.
            deviceInfos.put(tmpId, old, EXPIRE_MS + 500);//多给500ms的更新偏差时间
            if (change) {
                notifyDeviceUpdated(old);
            }
        }
    }

    /**
     * Sends a copy of the device tagged with channel 5, not the cached object, and only while the
     * provisioning scan is running; devices cached before then are replayed by
     * notifyAllDevicesAdded.
     */
    private void notifyDeviceAdded(UHomeDeviceInfo deviceInfo) {

        DeviceSearchListener2 listener = scanListener;

        uSDKLogger.d("notifyScannerAdd %s, listener<%s>", "" + deviceInfo, "" + listener);

        if (listener == null || deviceInfo == null) {
            return;
        }
        if (!provStarted.get()) {
            uSDKLogger.d("Mesh search: scanProv is not start!");
            return;
        }
        listener.onDeviceAdd(copyWithChannel(deviceInfo, 5));
    }

    /**
     * Same gates as notifyDeviceAdded, except that a null device is not filtered out here.
     */
    private void notifyDeviceUpdated(UHomeDeviceInfo deviceInfo) {

        DeviceSearchListener2 listener = scanListener;

        uSDKLogger.d("notifyScannerUpdate %s, listener<%s>", "" + deviceInfo, "" + listener);

        if (listener == null)
            return;
        if (!provStarted.get()) {
            uSDKLogger.d("Mesh search: scanProv is not start!");
            return;
        }
        listener.onDeviceUpdate(copyWithChannel(deviceInfo, 5));
    }

    /**
     * Expiry from deviceInfos arrives here with reason 10, while clearDevices uses 8 and
     * handleConfigDeviceDelete passes its caller's reason.
     */
    private void onDeviceTimeout(UHomeDeviceInfo device) {
        notifyDeviceDeleted(device, 10);
    }

    /**
     * Unlike add and update events, deletes are sent even when the provisioning scan is not
     * running.
     */
    private void notifyDeviceDeleted(UHomeDeviceInfo deviceInfo, int reason) {

        DeviceSearchListener2 listener = scanListener;

        uSDKLogger.d("notifyScannerDel %s, listener<%s>", "" + deviceInfo, "" + listener);

        if (listener == null) {
            return;
        }
        listener.onDeviceDel(copyWithChannel(deviceInfo, 5), reason);
    }

    public void setScanListener(DeviceSearchListener2 listener) {
        this.scanListener = listener;
    }

    public void setProxyListener(MeshProxyCallback meshCallback) {
        this.proxyListener = meshCallback;
    }

    /**
     * Starts the provisioning scan once provRequested is set and the scan is not yet running.
     * Disabled Bluetooth, a disabled location service and a missing location permission are each
     * reported as a warning but do not stop the attempt. The scanner callback marks the scan
     * started only on RET_USDK_OK, reports the result, then replays every cached device; these
     * reach the listener only if the start succeeded.
     */
    private void startProvScan(final ResultCallback<Void> callback) {
        if (!provRequested.get()) {
            notifyFailure(callback, ErrorConst.ERR_INTERNAL.toError());
            return;
        }
        // Already running: reports success without calling the scanner again.
        if (provStarted.get()) {
            notifySuccess(callback, null);
            return;
        }
        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("Mesh search: scanProv fail, ble is disable!");
            notifyWarning(callback, 10);
        }
        Context context = SDKRuntime.getInstance().getContext();
        if (!AndroidDeviceUtil.isLocationEnable(context)) {
            uSDKLogger.w("Mesh search: scanProv warning, location service disabled!");
            notifyWarning(callback, 30);
        }
        if (!AndroidDeviceUtil.checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            uSDKLogger.w("Mesh search: scanProv warning, location permission is denied!");
            notifyPermissionWarning(callback, 11);
        }
        scannerManager.scanProv(ec -> {
            uSDKLogger.d("startConfigScan ret " + ec);
            if (ec == ErrorConst.RET_USDK_OK) {
                provStarted.set(true);
            }
            notifyResult(callback, ec);
            notifyAllDevicesAdded();
        });
    }

    /**
     * Only the call that moves provRequested from false to true starts the scan; later calls
     * succeed at once, even while the first start is pending or after it has failed.
     */
    public void startProvSearch(ResultCallback<Void> callback) {
        if (provRequested.compareAndSet(false, true)) {
            startProvScan(callback);
        } else {
            notifySuccess(callback, null);
        }
    }

    /**
     * Runs after provRequested was cleared; if another thread has set it again in between, the
     * stop is refused with ERR_INTERNAL so the new request keeps its scan.
     */
    private void finishProvStop(ICallback<Void> callback) {
        if (provRequested.get()) {
            notifyFailure(callback, ErrorConst.ERR_INTERNAL.toError());
        } else {
            stopProvScan(callback);
        }
    }

    /**
     * A successful stop clears provStarted and removes every cached device with reason 8; on
     * failure the flag and the cache stay as they were.
     */
    private void stopProvScan(final ICallback<Void> callback) {
        if (!provStarted.get()) {
            notifySuccess(callback, null);
            return;
        }
        scannerManager.stopScanProv(ec -> {
            uSDKLogger.d("stopConfigScan ret " + ec);
            if (ec == ErrorConst.RET_USDK_OK) {
                provStarted.set(false);
                clearDevices();
            }
            notifyResult(callback, ec);
        });
    }

    /**
     * Only the call that moves provRequested from true to false stops the scan; other calls
     * succeed at once.
     */
    public void stopProvSearch(ICallback<Void> callback) {
        if (provRequested.compareAndSet(true, false)) {
            finishProvStop(callback);
        } else {
            notifySuccess(callback, null);
        }
    }

    /**
     * Turns raw UUID bytes into a MeshDeviceUUIDInfo: the native parser yields JSON, which is
     * parsed and decoded, and then the short product code is looked up. Empty JSON, a null object
     * or an unknown product each fail with ERR_INTERNAL. With no callback, nothing is parsed.
     */
    private void parseDeviceUuid(byte[] deviceUuid, final ICallback<MeshDeviceUUIDInfo> callback) {
        if (callback == null) {
            return;
        }
        String uuidJson = SearchManager2.getInstance().parseDeviceUuid(deviceUuid);
        uSDKLogger.d("Mesh search: parser uuid is %s", uuidJson);
        if (TextUtils.isEmpty(uuidJson)) {
            uSDKLogger.w("Mesh search: parse uuid error json is empty!");
            callback.onFailure(ErrorConst.ERR_INTERNAL.toError());
            return;
        }
        MeshDeviceUUIDInfo meshDeviceUUID = JSON.parseObject(uuidJson,
                MeshDeviceUUIDInfo.class);
        if (meshDeviceUUID == null) {
            uSDKLogger.w("Mesh search: parse MeshDeviceUUIDInfo is null!");
            callback.onFailure(ErrorConst.ERR_INTERNAL.toError());
            return;
        }
        meshDeviceUUID.decodeProperties();
        uSDKLogger.d("Mesh search: parse mesh device UUID info = %s", meshDeviceUUID);
        //根据productCode查询产品信息
        ProductInfo productInfo = getProductInfo(meshDeviceUUID.getProductCode());
        if (productInfo == null) {
            callback.onFailure(ErrorConst.ERR_INTERNAL.toError());
            uSDKLogger.w("Mesh parse ProductInfo is null!");
            return;
        }
        // Keeps the raw UUID as Base64 without line breaks, and sets the long product code and the
        // type id from the product info.
        meshDeviceUUID.setDevUuid(Base64.encodeToString(deviceUuid, Base64.NO_WRAP));
        meshDeviceUUID.setLongProductCode(productInfo.getProductCode());
        meshDeviceUUID.setTypeId(productInfo.getTypeId());
        callback.onSuccess(meshDeviceUUID);
    }

    /**
     * Synchronized, so it runs serially with stopProxyScanChecked. Unlike the provisioning scan,
     * disabled Bluetooth, a disabled location service or a missing location permission each fail
     * the call and clear proxyRequested, so the next startProxySearch can try again.
     */
    private synchronized void startProxyScan(ICallback<Void> callback) {
        if (!proxyRequested.get()) {
            notifyFailure(callback, ErrorConst.ERR_INTERNAL.toError());
            return;
        }
        if (proxyStarted.get()) {
            notifySuccess(callback, null);
            return;
        }

        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.w("Mesh search: scanProxy fail, ble is disable!");
            proxyRequested.set(false);
            notifyFailure(callback, ErrorConst.ERR_INTERNAL.toError());
            return;
        }

        Context context = SDKRuntime.getInstance().getContext();

        if (!AndroidDeviceUtil.isLocationEnable(context)) {
            proxyRequested.set(false);
            uSDKLogger.w("Mesh search: scanProxy warning, location service disabled!");
            notifyFailure(callback, ErrorConst.ERR_INTERNAL.toError());
            return;
        }

        if (!AndroidDeviceUtil.checkPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            proxyRequested.set(false);
            uSDKLogger.w("Mesh search: scanProxy warning, location permission is denied!");
            notifyFailure(callback, ErrorConst.ERR_INTERNAL.toError());
            return;
        }

        uSDKLogger.d("do startControlSearch start ");

        // The scanner's code is stored in a one-element array so the lambda can write it;
        // ERR_USDK_TIMEOUT is only its starting value.
        final ErrorConst[] ecs = {ErrorConst.ERR_USDK_TIMEOUT};
        scannerManager.scanProxy(ec -> {
            ecs[0] = ec;
            if (ecs[0] == ErrorConst.RET_USDK_OK) {
                proxyStarted.set(true);
            }
            uSDKLogger.d("do startControlSearch ret " + ecs[0]);
            notifyResult(callback, ecs[0]);
        });
    }

    /**
     * Every call raises activeSearchCount, but only the call that sets proxyRequested starts the
     * scan, on a uSDKAsyncTask, so the callback may fire after this method returns.
     */
    public void startProxySearch(ICallback<Void> callback) {
        activeSearchCount.incrementAndGet();
        if (proxyRequested.compareAndSet(false, true)) {
            uSDKAsyncTask.execute(() -> {
                startProxyScan(callback);
            });
        } else {
            notifySuccess(callback, null);
        }
    }

    /**
     * Refuses with ERR_INTERNAL when proxyRequested was set again after stopProxySearch cleared
     * it.
     */
    private synchronized void stopProxyScanChecked(ICallback<Void> callback) {
        if (proxyRequested.get()) {
            notifyFailure(callback, ErrorConst.ERR_INTERNAL.toError());
        } else {
            stopProxyScan(callback);
        }
    }

    /**
     * On success, clears proxyStarted and sends a delete for every cached proxy; a failed stop
     * keeps both.
     */
    private void stopProxyScan(ICallback<Void> callback) {
        if (!proxyStarted.get()) {
            notifySuccess(callback, null);
            return;
        }
        uSDKLogger.d("do stopControlSearch start");
        final ErrorConst[] ecs = {ErrorConst.ERR_USDK_TIMEOUT};
        scannerManager.stopScanProxy(ec -> {
            ecs[0] = ec;
            uSDKLogger.d("do stopControlSearch ret " + ecs[0]);
            if (ecs[0] == ErrorConst.RET_USDK_OK) {
                proxyStarted.set(false);
                clearProxyDevices();
            }
            notifyResult(callback, ecs[0]);
        });
    }

    private void clearAll() {
        clearDevices();
        clearProxyDevices();
    }

    /**
     * Each proxy is reported deleted first and then removed by its address.
     */
    public void clearProxyDevices() {
        for (ProxyInfo info : proxyDevices.values()) {
            notifyProxyDeleted(info);
            proxyDevices.remove(info.getAddress());
        }
    }

    /**
     * Replays every cached device through notifyDeviceAdded, so each one still passes the
     * provStarted check.
     */
    private void notifyAllDevicesAdded() {
        DeviceSearchListener2 listener = scanListener;
        if (listener == null) {
            return;
        }
        Collection<UHomeDeviceInfo> devices = deviceInfos.values();
        if (devices.isEmpty()) {
            return;
        }
        for (UHomeDeviceInfo info : devices) {
            notifyDeviceAdded(info);
        }

    }

    /**
     * Each device is reported deleted with reason 8 and then removed by its temporary id.
     */
    private void clearDevices() {

        for (UHomeDeviceInfo info : deviceInfos.values()) {
            notifyDeviceDeleted(info, 8);
            deviceInfos.remove(info.getDeviceTmpId());
        }
    }

    /**
     * Lowers activeSearchCount on every call; only the call that clears proxyRequested stops the
     * scan, on a uSDKAsyncTask.
     */
    public void stopProxySearch(ICallback<Void> callback) {
        activeSearchCount.decrementAndGet();
        if (proxyRequested.compareAndSet(true, false)) {
            uSDKAsyncTask.execute(() -> {
                stopProxyScanChecked(callback);
            });
        } else {
            notifySuccess(callback, null);
        }
    }

    /**
     * Maps RET_USDK_OK to onSuccess(null) and any other code to onFailure with that code's error.
     */
    private void notifyResult(ICallback<Void> callback, ErrorConst ec) {
        if (ec == ErrorConst.RET_USDK_OK) {
            notifySuccess(callback, null);
        } else {
            notifyFailure(callback, ec.toError());
        }
    }

    /**
     * The notify helpers ignore a null callback, which lets internal restarts pass null.
     */
    private <T> void notifySuccess(ICallback<T> callback, T data) {
        if (callback == null) {
            return;
        }
        callback.onSuccess(data);
    }

    /**
     * Tells the caller a function the scan needs is off (Bluetooth 10, location service 30).
     */
    private void notifyWarning(ResultCallback<Void> callback, int type) {
        if (callback == null) {
            return;
        }
        callback.funDisable(type);
    }

    /**
     * Tells the caller a permission the scan needs is missing (location 11).
     */
    private void notifyPermissionWarning(ResultCallback<Void> callback, int type) {
        if (callback == null) {
            return;
        }
        callback.permissionInvalid(type);
    }

    private void notifyFailure(ICallback<?> callback, uSDKError error) {
        if (callback == null) {
            return;
        }
        callback.onFailure(error);
    }

    private boolean isSearchActive() {
        return activeSearchCount.get() > 0;
    }

    @Override
    protected void handleConfigDeviceDelete(String deviceTmpId, int reason) {
        if (TextUtils.isEmpty(deviceTmpId)) {
            return;
        }
        final UHomeDeviceInfo result = deviceInfos.get(deviceTmpId);
        if (result != null) {
            deviceInfos.remove(deviceTmpId);
            notifyDeviceDeleted(result, reason);
        }
    }

    @Override
    public void checkMeshScanIfNeed() {
        if (provRequested.get() && !provStarted.get()) {
            startProvScan(null);
        }
        if (isSearchActive() && !proxyStarted.get()) {
            startProxyScan(null);
        }
    }

}

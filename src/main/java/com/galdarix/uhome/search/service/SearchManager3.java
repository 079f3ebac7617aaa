/*
 * Merges device discoveries from the BLE, mesh, direct-link, SoftAP and LAN search services into
 * one deduplicated stream for a single DeviceSearchListener2, keyed by each device's temporary id
 * or, failing that, its device id. Every add or update goes through applyDeviceEvent, which
 * compares it with the pending copy and folds in fresh fields via diffDeviceActions and
 * mergeDeviceInfo. It then either starts a RollActuator to fetch a missing product code or hands
 * the device to dispatchDeviceAction, where filterDevice decides whether to emit, hold back or
 * drop it. emitToListener turns the outcome into add, update, delete or signal callbacks, using
 * reportedDevices as the record of what the listener has already seen. startScan and stopScan run
 * their checks on a background task, fan out to every search service, wait on a latch, and toggle
 * the EventBus subscription and Wi-Fi observer that feed product-code results and network changes
 * back in.
 */
package com.galdarix.uhome.search.service;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.net.NetworkMonitor;
import com.galdarix.library.common.net.WifiState;
import com.galdarix.library.common.net.WifiStateObserver;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.sumhttp.api.StrategyHelper;
import com.galdarix.library.sumhttp.response.ProductInfo;
import com.galdarix.uhome.ble.hal.scan.BleScanner;
import com.galdarix.uhome.search.api.BleSearchBackend;
import com.galdarix.uhome.search.api.DeviceScanManager;
import com.galdarix.uhome.search.api.DeviceSearchListener2;
import com.galdarix.uhome.search.api.QcDeviceControllerImpl;
import com.galdarix.uhome.search.api.ResultCallback;
import com.galdarix.uhome.search.api.SearchErrorCodes;
import com.galdarix.uhome.search.api.SearchType;
import com.galdarix.uhome.search.apname.ApNameParser;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.search.service.actuator.Actuator2;
import com.galdarix.uhome.search.service.actuator.impl.RollActuator;
import com.galdarix.uhome.search.service.entity.DeviceChangeType;
import com.galdarix.uhome.search.service.entity.SearchDeviceInfo;
import com.galdarix.uhome.usdk.base.annotation.Subscribe;
import com.galdarix.uhome.usdk.base.api.BLERSSIStrategy;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.QCDeviceController;
import com.galdarix.uhome.usdk.base.api.QCDeviceInfo;
import com.galdarix.uhome.usdk.base.api.QCRSSIStrategy;
import com.galdarix.uhome.usdk.base.api.ScanState;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;
import com.galdarix.uhome.usdk.library.mq.OnMsgCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * a class responsible for control scan
 */

@SuppressWarnings("unchecked")
public class SearchManager3 implements WifiStateObserver, DeviceSearchListener2 {

    /**
     * Set to true only at the end of checkStartConditions and back to false only at the end of
     * checkStopConditions. It rejects a second start, turns a stop into a no-op, and gates the
     * Wi-Fi reaction in onWifiStateChange.
     */
    private final AtomicBoolean scanning = new AtomicBoolean(false);   //是否正在搜索
    /**
     * Working copy of every device in play, keyed by getDeviceKey, including devices not yet shown
     * to the listener. applyDeviceEvent merges new sightings into the stored object, and that
     * stored object is what later gets emitted. Entries leave on delete, when filter code 1 holds
     * a device back, or when the scan is cleared.
     */
    private final Map<String, UHomeDeviceInfo> pendingDevices = new ConcurrentHashMap<>(); //待处理的启动actuator的设备
    /**
     * Record of what the listener has been told. emitToListener uses the presence of a key to
     * choose onDeviceAdd or onDeviceUpdate, and to suppress deletes and signal changes for devices
     * never reported.
     */
    private final Map<String, UHomeDeviceInfo> reportedDevices = new ConcurrentHashMap<>(); // 所有的已上报的设备
    /**
     * Last non-empty product code per device key, filled on every dispatch by cacheProductCode.
     * Neither clearScanned nor stop removes entries, so getProductCode can still answer after a
     * rescan.
     */
    private final Map<String, String> productCodes = new ConcurrentHashMap<>();
    /**
     * Holds the CallbackCaller proxy set by setDeviceListener; while it is null, emitToListener
     * drops every event.
     */
    private DeviceSearchListener2 deviceListener; // 设备回调
    /**
     * At most one product-code lookup per device key. Entries are created by startActuator and
     * removed on delete, on the change from status 1 to 3, or when pending devices are cleared.
     */
    private final ConcurrentHashMap<String, Actuator2<ProductInfo>> actuators = new ConcurrentHashMap<>();

    /**
     * Registers this object as the listener of every search service, so all discoveries arrive
     * through onDeviceAdd, onDeviceUpdate and onDeviceDel below, whichever channel found them.
     */
    public SearchManager3() {
        BleSearchManager.getInstance().setConfigListener(this);
        DirectLinkSearchService.getInstance().setDeviceListener(this);
        MeshSearchService.getInstance().setScanListener(this);
        SoftApSearch.getInstance().setListener(this);
        LanSearchService.getInstance().setListener(this);

        // bind ble scanner and bluetooth state trigger
        BleScanner.getInstance().setSearchTrigger(MeshSearchService.getInstance());
    }

    /**
     * Codes compared against ConfigurableDeviceInfo.getSearchChannel(). checkOtherChannels,
     * diffDeviceActions and filterDevice branch on the BLE, SoftAP and LAN values, and any other
     * value falls through to their default branches.
     */
    private interface ChannelType {
        int CHANNEL_NONE = 0;
        int CHANNEL_BLE = 1;
        int CHANNEL_SOFT_AP = 2;
        int CHANNEL_LAN = 3;
    }
    /*
     * 对外提供搜索回调
     */

    @Override
    public void onDeviceAdd(UHomeDeviceInfo device) {
        // Raw add from any search service. applyDeviceEvent decides whether the listener sees an
        // add, an update, a signal change or nothing at all.
        uSDKLogger.d("SEARCH", "SCA", "onDeviceAdd device = %s %s %s", device, device.getQCDeviceInfo(), device.getConfigurableInfo());
        applyDeviceEvent(device, DeviceChangeType.ADD);
    }

    @Override
    public void onDeviceUpdate(UHomeDeviceInfo device) {
        // Handled the same way as an add; the pending map, not the event type, decides what
        // happens next.
        uSDKLogger.d("SEARCH", "SCA", "onDeviceUpdate device = %s %s %s", device, device.getQCDeviceInfo(), device.getConfigurableInfo());
        applyDeviceEvent(device, DeviceChangeType.UPDATE);
    }

    /**
     * 删除设备时候一定要判断是否有其他可用的channel
     *
     * @param device device info
     * @param reason delete reason
     */
    @Override
    public void onDeviceDel(UHomeDeviceInfo device, int reason) {
        // The null check has to come before the log line, which reads the configurable info.
        if (device == null) return;
        uSDKLogger.d("SEARCH", "SCA", "notifyDeviceRemove device = %s, channel %d reason = %d",
                device, device.getConfigurableInfo().getSearchChannel(), reason);
        // While another service still sees the device, the delete is swallowed; for a BLE device
        // checkOtherChannels also moves it onto that channel. The reason argument is not
        // forwarded, and emitToListener always reports 0.
        if (checkOtherChannels(device)) {
            uSDKLogger.d("SEARCH", "SCA", "notifyDeviceRemove other channel hold so no need notify client! %s", device);
            return;
        }
        // 从待查询设备中移除设备
        applyDeviceEvent(device, DeviceChangeType.DELETE);
    }

    /**
     * Asks the other services whether they still accept the temporary id. Losing BLE rewrites the
     * device to SoftAP (preferred) or LAN and emits an update. Losing SoftAP or LAN only returns
     * true and changes nothing. A channel code outside the three returns false, so the delete goes
     * ahead.
     */
    private boolean checkOtherChannels(UHomeDeviceInfo deviceInfo) {
        String deviceTmpId = deviceInfo.getDeviceTmpId();
        int searchChannel = deviceInfo.getConfigurableInfo().getSearchChannel();
        if (searchChannel == ChannelType.CHANNEL_BLE) {
            boolean hasSoftAp = SoftApSearch.getInstance().accept(deviceTmpId);
            boolean hasLan = LanSearchService.getInstance().accept(deviceTmpId);
            if (hasSoftAp) {
                // reassignChannel strips the BLE-only fields through resetConfigurableInfo and
                // always emits an update, because resetConfigurableInfo returns true for any
                // non-null device.
                reassignChannel(deviceInfo, ChannelType.CHANNEL_SOFT_AP);
                return true;
            } else if (hasLan) {
                reassignChannel(deviceInfo, ChannelType.CHANNEL_LAN);
                return true;
            }
            return false;
        } else if (searchChannel == ChannelType.CHANNEL_SOFT_AP) {
            boolean hasBle = BleSearchManager.getInstance().accept(deviceTmpId);
            boolean hasLan = LanSearchService.getInstance().accept(deviceTmpId);
            // The device is left unchanged here; it stays with its current channel values and is
            // simply not deleted.
            return hasBle || hasLan;
        } else if (searchChannel == ChannelType.CHANNEL_LAN) {
            boolean hasBle = BleSearchManager.getInstance().accept(deviceTmpId);
            boolean hasSoftAp = SoftApSearch.getInstance().accept(deviceTmpId);
            return hasBle || hasSoftAp;
        }
        return false;
    }

    /**
     * Called after filterDevice rejects a device. It checks only SoftAP and LAN, whatever the
     * device's current channel, so BLE holding the device never counts here. SoftAP is preferred
     * when both accept it.
     */
    private boolean hasOtherChannel(UHomeDeviceInfo device) {
        String deviceTmpId = device.getDeviceTmpId();
        boolean hasSoftAp = SoftApSearch.getInstance().accept(deviceTmpId);
        boolean hasLan = LanSearchService.getInstance().accept(deviceTmpId);
        if (hasSoftAp) {
            refreshConfigurable(device, ChannelType.CHANNEL_SOFT_AP);
            return true;
        } else if (hasLan) {
            refreshConfigurable(device, ChannelType.CHANNEL_LAN);
            return true;
        }
        return false;
    }

    /**
     * Unlike reassignChannel, the update is emitted only when the Bluetooth state equals 1 or the
     * device needs auth equals 1. Otherwise the fields are reset and the device is re-pended
     * silently, and the listener sees the change at its next dispatch.
     */
    private void refreshConfigurable(UHomeDeviceInfo deviceInfo, int channelType) {
        boolean doUpdate = resetConfigurableInfo(deviceInfo, channelType);
        int bluetoothState = BluetoothUtils.getBluetoothState();
        int needAuth = deviceInfo.getConfigurableInfo().getIsNeedAuth();
        if (doUpdate && (bluetoothState == 1 || needAuth == 1)) {
            emitToListener(deviceInfo, DeviceChangeType.UPDATE);
        }
    }

    private void reassignChannel(UHomeDeviceInfo deviceInfo, int channelType) {
        boolean doUpdate = resetConfigurableInfo(deviceInfo, channelType);
        if (doUpdate) {
            emitToListener(deviceInfo, DeviceChangeType.UPDATE);
        }
    }

    /**
     * Strips the data that came from BLE: the config type is forced to the SoftAp code, RSSI and
     * signal levels are zeroed, batch bind is turned off, the data format is set to "0", and the
     * QC control state goes to NONE. Returns false only for null input.
     */
    private boolean resetConfigurableInfo(UHomeDeviceInfo deviceInfo, int channelType) {
        if (deviceInfo == null) {
            uSDKLogger.w("SEARCH", "SCA", "reset configurable device when deviceInfo null!");
            return false;
        }
        ConfigurableDeviceInfo config = deviceInfo.getConfigurableInfo();
        config.setConfigTypeCode(SearchType.SoftAp.value); // reset config type
        config.setSearchChannel(channelType); // reset channel
        config.setAvgRssi(0); // reset rssi
        config.setBleSignalLevel(0);
        config.setRssi(0);
        config.setBatchBindSupport(false);
        config.setDataFormat("0");

        QCDeviceInfo qcDeviceInfo = deviceInfo.getQCDeviceInfo();
        qcDeviceInfo.setControlState(DeviceControlState.NONE);
        qcDeviceInfo.setQcBleSignalLevel(0);

        // 待处理设备
        String deviceKey = getDeviceKey(deviceInfo);
        // The reset object replaces whatever was pending under this key, so the next sighting is
        // merged into the reset copy.
        pendingDevices.put(deviceKey, deviceInfo);
        return true;
    }

    /**
     * Synchronized on this, the same monitor as dispatchDeviceAction, so device events are
     * processed one at a time. The nested calls back into this method from dispatchDeviceAction
     * and the QC message callback work because Java monitors are reentrant.
     */
    private synchronized void applyDeviceEvent(UHomeDeviceInfo device, DeviceChangeType entry) {
        // Reachable from checkStopConditions, which looks keys up again after taking a snapshot;
        // an entry removed in the meantime arrives here as null.
        if (device == null) {
            uSDKLogger.w("SEARCH", "SCA", "mystery disappearance maybe concurrent delete!");
            return;
        }
        String deviceKey = getDeviceKey(device);
        ConfigurableDeviceInfo config = device.getConfigurableInfo();

        // Every entry other than ADD or UPDATE, which in practice means DELETE, takes the removal
        // path and skips the comparison below.
        if (entry != DeviceChangeType.ADD && entry != DeviceChangeType.UPDATE) {
            applyDeviceEventByKey(device, entry, deviceKey);
            return;
        }

        // From here on, the incoming object only supplies fresh field values. All notifications go
        // out with preDevice, the merged copy kept in pendingDevices.
        UHomeDeviceInfo preDevice = pendingDevices.get(deviceKey);

        // 对所有新设备都需要统一判断是否调用查询接口, 确保productCode存在并且正常状态
        if (preDevice == null) {
            // For a first sighting, the device is stored as received. Status 3 or a known product
            // code is dispatched at once. Otherwise a lookup is started with ADD, whatever the
            // incoming entry was.
            pendingDevices.put(deviceKey, device);
            if (config.getConfigStatus() == 3) {
                notifyDirect(device, entry);
            } else if (StringUtil.isNotBlank(config.getProductCode())) {
                notifyDirect(device, entry);
            } else {
                startActuator(device, DeviceChangeType.ADD);
            }
            return;
        }

        // The branches below form a transition table on config status, old value against new. The
        // in-code comments read 1 as configurable, 2 as configuring and 3 as configured. Any pair
        // not listed, including an unchanged status, falls to the final else.
        ConfigurableDeviceInfo preConfig = preDevice.getConfigurableInfo();
        if (preConfig.getConfigStatus() == 1
                && config.getConfigStatus() == 3) { // 如果旧设备是可配置状态但新设备已经配置过

            uSDKLogger.d("SEARCH", "SCA", "%s config status change from configurable to configured, remove roll actuator", config.getDevId());
            // A device at status 3 is dispatched without a product code (see dispatchAction), so a
            // lookup still in flight is dropped before reporting.
            removeActuator(deviceKey);
            // diffDeviceActions writes the new fields into preDevice. In these transition branches
            // the list of signal changes it returns is discarded, and only a single notification
            // is sent.
            diffDeviceActions(preDevice, device);
            notifyDirect(preDevice, DeviceChangeType.UPDATE);

        } else if (preConfig.getConfigStatus() == 1
                && config.getConfigStatus() == 2) { //如果旧设备是可配置状态但新设备在配置中

            // The delete is sent first, which removes the key from reportedDevices. dispatchAction
            // then sees status 2 and no product code, so it goes through startActuator, and
            // whatever is emitted later finds the key missing and is reported as onDeviceAdd
            // rather than an update.
            if (StringUtil.isBlank(preConfig.getProductCode())) { // 无productCode则删除旧设备并添加新设备
                uSDKLogger.d("SEARCH", "SCA", "%s config status change from configurable to trigger, send remove msg to app", config.getDevId());
                notifyDirect(preDevice, DeviceChangeType.DELETE);
                diffDeviceActions(preDevice, device);
                dispatchAction(preDevice, DeviceChangeType.UPDATE);
            } else {
                diffDeviceActions(preDevice, device);
                notifyDirect(preDevice, DeviceChangeType.UPDATE);
            }

        } else if (preConfig.getConfigStatus() == 2
                && config.getConfigStatus() == 1) { //如果旧设备是配置中状态但新设备在可配置状态

            uSDKLogger.d("SEARCH", "SCA", "%s config status change from trigger to configurable!", config.getDevId());
            if (StringUtil.isBlank(preConfig.getProductCode())) { // 且无productCode则更新设备
                diffDeviceActions(preDevice, device);
                // 查询productCode
                Actuator2<ProductInfo> actuator = getActuator(deviceKey);
                // With no actuator, a lookup starts. A finished one has already failed or
                // delivered, so the device is reported as an add. A running one is left alone, and
                // its outcome arrives later.
                if (actuator == null) {
                    startActuator(preDevice, entry);
                } else {
                    // 如果没产品码并且错误了, 则不需要进行查询, 直接提醒用户添加过程, 否则认为正在处理过程
                    if (actuator.isFinished()) {
                        notifyDirect(preDevice, DeviceChangeType.ADD);
                    }
                }
            } else { // 如果有productCode则更新设备
                diffDeviceActions(preDevice, device);
                notifyDirect(preDevice, DeviceChangeType.UPDATE);
            }

        } else if (preConfig.getConfigStatus() == 3
                && config.getConfigStatus() == 1) { // 如果旧设备是已配置状态但新设备在可配置状态

            uSDKLogger.d("SEARCH", "SCA", "%s config status change from configured to configurable!", config.getDevId());
            // Returning from configured to configurable without a product code always goes through
            // startActuator, which starts a lookup or reuses the result of an existing one.
            if (StringUtil.isBlank(preConfig.getProductCode())) { // 且无productCode则更新设备
                diffDeviceActions(preDevice, device);
                startActuator(preDevice, entry); // start roll actuator
            } else {
                diffDeviceActions(preDevice, device);
                notifyDirect(preDevice, DeviceChangeType.UPDATE);
            }

        } else {
            // For example, an unchanged status whose BLE signal level goes from 2 to 3 returns
            // [BLE_SIGNAL_CHANGE]. That produces one onBLESignalLevelChanged and no plain update.
            // With no signal change, a single UPDATE is dispatched instead.
            List<DeviceChangeType> newAdds = diffDeviceActions(preDevice, device); // 此处调用前提preDevice为原有已上报设备, 且需要在调用后更新数据
            if (newAdds.isEmpty()) {
                dispatchAction(preDevice, DeviceChangeType.UPDATE); // device updated for present
            } else {
                for (DeviceChangeType action : newAdds) {
                    dispatchAction(preDevice, action); // sub action like signal change notify
                }
            }
        }

    }

    private void applyDeviceEventByKey(UHomeDeviceInfo device, DeviceChangeType entry, String key) {
        // changeDevice is true here, so a device that is actually removed also has its QC auth
        // cleaned in dispatchDeviceAction.
        removeAndNotify(device, entry, key, true);
    }

    /**
     * Wakes the QC controller attached to the incoming object before removing anything. Only a
     * device found in pendingDevices is reported, so duplicate or stale deletes end silently.
     * Filter code 3 calls this with changeDevice false, which keeps the QC auth while the device
     * is dropped for weak signal.
     */
    private void removeAndNotify(UHomeDeviceInfo device, DeviceChangeType entry, String key, boolean changeDevice) {
        QCDeviceController controller = device.getQCDeviceInfo().getQCDeviceController();
        if (controller != null) {
            controller.whenBleIn();
        }
        UHomeDeviceInfo preDevice = pendingDevices.remove(key);
        if (preDevice == null) {
            uSDKLogger.d("SEARCH", "SCA", "scanId = %s, not found %s", key, device.getConfigurableInfo().getDevId());
            return;
        }
        removeActuator(key);
        dispatchDeviceAction(preDevice, entry, changeDevice);
    }

    /**
     * The single key for pendingDevices, reportedDevices, productCodes and actuators: the
     * temporary id when non-empty, otherwise the device id. The actuator helpers ignore an empty
     * key.
     */
    private String getDeviceKey(UHomeDeviceInfo device) {
        String deviceTmpId = device.getDeviceTmpId();
        if (TextUtils.isEmpty(deviceTmpId)) {
            return device.getDeviceId();
        }
        return deviceTmpId;
    }

    /**
     * 此方法中对新设备中不同的状态进行变更
     *
     * @param previousDevice 旧设备
     * @param currentDevice  新设备
     * @return 触发的相关事件
     */
    private List<DeviceChangeType> diffDeviceActions(UHomeDeviceInfo previousDevice, UHomeDeviceInfo currentDevice) {

        // The merge rules depend on both channels. A BLE-held device takes a full merge only from
        // another BLE sighting, only a missing BSSID from SoftAP, and nothing from LAN. A non-BLE
        // device seen over BLE adopts the BLE type code and channel, but only when the type codes
        // differ, and is then merged. Between two non-BLE channels, the type code follows the new
        // sighting. The returned list holds only the signal changes found by mergeDeviceInfo.
        List<DeviceChangeType> dispatches = new ArrayList<>();
        ConfigurableDeviceInfo preConfig = previousDevice.getConfigurableInfo();
        ConfigurableDeviceInfo currConfig = currentDevice.getConfigurableInfo();

        int preChannel = preConfig.getSearchChannel();
        int currChannel = currConfig.getSearchChannel();

        if (preChannel == ChannelType.CHANNEL_BLE) {

            uSDKLogger.d("SEARCH", "SCA", "raise config type to %d", preConfig.getConfigTypeCode());
            if (currChannel == ChannelType.CHANNEL_BLE) {
                mergeDeviceInfo(previousDevice, currentDevice, dispatches);
            } else if (currChannel == ChannelType.CHANNEL_SOFT_AP) {
                if (StringUtil.isBlank(preConfig.getBssid())) {
                    preConfig.setBssid(currConfig.getBssid());
                }
            }

        } else if (currChannel == ChannelType.CHANNEL_BLE) {

            if (preConfig.getConfigTypeCode() != currConfig.getConfigTypeCode()) {
                preConfig.setConfigTypeCode(currConfig.getConfigTypeCode());
                preConfig.setSearchChannel(ChannelType.CHANNEL_BLE);
            }
            mergeDeviceInfo(previousDevice, currentDevice, dispatches);

        } else {

            if (preConfig.getConfigTypeCode() != currConfig.getConfigTypeCode()) {
                preConfig.setConfigTypeCode(currConfig.getConfigTypeCode());
            }
            mergeDeviceInfo(previousDevice, currentDevice, dispatches);

        }

        return dispatches;
    }

    /**
     * Applies the same status-3-or-product-code rule as a first sighting. Anything else is sent
     * through startActuator, which may hold the event until a product code is known.
     */
    private void dispatchAction(UHomeDeviceInfo preDevice, DeviceChangeType entry) {
        ConfigurableDeviceInfo config = preDevice.getConfigurableInfo();
        if (config.getConfigStatus() == 3) {
            // 已配状态的设备直接上报
            notifyDirect(preDevice, entry);
        } else if (StringUtil.isNotBlank(config.getProductCode())) {
            // 已产品码的设备直接上报
            notifyDirect(preDevice, entry);
        } else { // 查询状态
            startActuator(preDevice, entry);
        }
    }

    /**
     * The first call for a key creates, stores and starts a RollActuator carrying this device and
     * entry, and emits nothing. Later calls reuse that actuator's state instead of starting
     * another lookup.
     */
    private void startActuator(UHomeDeviceInfo preDevice, DeviceChangeType entry) {
        String deviceKey = getDeviceKey(preDevice);
        ConfigurableDeviceInfo config = preDevice.getConfigurableInfo();

        Actuator2<ProductInfo> actuator = getActuator(deviceKey);
        if (actuator == null) {
            synchronized (this) {
                actuator = new RollActuator(preDevice, entry);
                putActuator(deviceKey, actuator);
                actuator.start(); // start actuator
            }
            // published, wait productCode
            return;
        } else {
            // A lookup still running makes the event wait rather than being reported without a
            // code.
            if (actuator.isRunning()) {
                uSDKLogger.w("SEARCH", "SCA", "actuator is processing! %s", preDevice);
                return;
            }

            // A finished lookup on a status-1 device is reported without a product code. Any other
            // finished or idle actuator falls through and is asked for its result.
            if (actuator.isFinished() && config.getConfigStatus() == 1) {
                uSDKLogger.w("SEARCH", "SCA", "actuator is failure! %s", preDevice);
                notifyDirect(preDevice, entry);
                return;
            }
        }

        // Without a result nothing is emitted, and the device stays pending until its next event.
        ProductInfo productInfo = actuator.getResult();
        if (productInfo == null) {
            uSDKLogger.w("SEARCH", "SCA", "actuator get product info not exist! %s", preDevice);
            return;
        }
        config.setProductCode(productInfo.getProductCode());
        // The type fields are filled from the looked-up type id only when the device has no main
        // type yet, so a type reported by the device itself is kept.
        if (config.getTypeMain() == null && StringUtil.isNotBlank(productInfo.getTypeId())) {
            SDKUtils.DeviceTypeInfo typeInfo = SDKUtils.parseDeviceTypeAndSpecialId(productInfo.getTypeId());
            if (typeInfo != null) {
                config.setTypeMain(typeInfo.getMainType());
                config.setTypeMinor(typeInfo.getMiddleType());
            }
        }
        notifyDirect(preDevice, entry);
    }

    @Subscribe
    public void onProductCodeUpdate(SearchDeviceInfo preDeviceInfo) {
        // EventBus delivers here only between the register call in checkStartConditions and the
        // unregister call in checkStopConditions. The device is reported with the entry carried by
        // the event, through the usual filtering in dispatchDeviceAction.
        uSDKLogger.d("productCodeUpdate %s", preDeviceInfo.getDeviceInfo());
        notifyDirect(preDeviceInfo.getDeviceInfo(), preDeviceInfo.getEntry());
    }

    private void cacheProductCode(UHomeDeviceInfo preDeviceInfo) {
        // Runs on every dispatch, deletes included, so a code seen at any point stays available to
        // getProductCode.
        ConfigurableDeviceInfo configurableDeviceInfo = preDeviceInfo.getConfigurableInfo();
        String deviceKey = getDeviceKey(preDeviceInfo);
        // 缓存productCode
        if (!TextUtils.isEmpty(configurableDeviceInfo.getProductCode())) {
            productCodes.put(deviceKey, configurableDeviceInfo.getProductCode());
        }
    }

    private void notifyDirect(UHomeDeviceInfo device, DeviceChangeType entry) {
        // changeDevice true means a DELETE sent this way also cleans the device's QC auth.
        dispatchDeviceAction(device, entry, true);
    }

    /**
     * Every non-delete event passes filterDevice. Code 0 emits the device. Code 2 sends notify
     * code 12 and, unless SoftAP or LAN still holds the device, runs the full delete path. Code 3
     * sends notify code 13 and removes the device while keeping its auth. Code 1 drops only the
     * pending entry, so the next event for that device counts as a first sighting.
     */
    private synchronized void dispatchDeviceAction(UHomeDeviceInfo device, DeviceChangeType entry, boolean changeDevice) {
        if (device == null) {
            return;
        }
        cacheProductCode(device);

        // A delete skips filterDevice entirely. A listener that never saw the device gets nothing,
        // because emitToListener ignores deletes for unreported keys.
        if (entry == DeviceChangeType.DELETE) { // 直接删除
            // clean auth info
            QCDeviceController controller = device.getQCDeviceInfo().getQCDeviceController();
            if (controller != null && changeDevice) {
                controller.cleanAuth();
            }
            emitToListener(device, entry);
            return;
        }

        String deviceKey = getDeviceKey(device);
        int filterCode = filterDevice(device, entry);

        if (filterCode == 0) { // 设备加入发现列表
            emitToListener(device, entry);
        } else if (filterCode == 2) { // 删除设备
            NotifyDispatcher.getInstance().notifyDeviceCode(deviceKey, 12);
            if (!hasOtherChannel(device)) {
                applyDeviceEvent(device, DeviceChangeType.DELETE);
            }
        } else if (filterCode == 3) { // qc 信号弱则移除设备
            NotifyDispatcher.getInstance().notifyDeviceCode(deviceKey, 13);
            if (!hasOtherChannel(device)) {
                removeAndNotify(device, DeviceChangeType.DELETE, getDeviceKey(device), false);
            }
        } else if (filterCode == 1) { // delay publish
            pendingDevices.remove(deviceKey);
        }
    }

    /**
     * 设备是否被过滤,
     *
     * @param device 需要处理的设备
     * @return 1 延时发送, 当前设备当做不存在, 最后发送处理好的设备
     * 2 移除这个设备
     * 3 qc信号弱 移除这个设备
     */
    private int filterDevice(UHomeDeviceInfo device, DeviceChangeType entry) {
        // The checks run in a fixed order, and the first one that matches decides the result.
        // filterDevice also mutates its input: config type and config-type list are cleared, and
        // on the QC path it copies QC state, may clear the dialog flag, and sets the device id.
        String deviceTmpId = device.getDeviceTmpId();
        String deviceId = device.getDeviceId();
        String mac = device.getMac();

        ConfigurableDeviceInfo deviceInfo = device.getConfigurableInfo();
        int channelType = deviceInfo.getSearchChannel();
        deviceInfo.setConfigType(""); // reset type in dispatch
        deviceInfo.setConfigTypeAll(null);
        //ble rssi filter
        if (StrategyHelper.isUseBLERSSIStrategy() && deviceInfo.getConfigStatus() == 2) {
            int threshold = getBleRssiThreshold();
            int rssi = deviceInfo.getAvgRssi();
            if (rssi < threshold) {
                uSDKLogger.d("specialFilter remove normal %s rssi so poor avgRssi = %d, %d", device, rssi, threshold);
                return 2;
            }
        }
        // Without a cached entry in UHomeDeviceManager there is nothing to check against, and the
        // device is shown unfiltered.
        UHomeDeviceInfo cloneDevice = UHomeDeviceManager.getInstance().getInfoById(deviceTmpId, deviceId, mac);
        if (cloneDevice == null) {
            // 缓存中无此设备
            uSDKLogger.d("specialFilter with empty bean %s %s", device, channelType);
            return 0;
        }

        // 此变量表示是否新建了QC控制器
        boolean isNewQC = false;
        ConfigurableDeviceInfo cloneDeviceInfo = cloneDevice.getConfigurableInfo();
        QCDeviceInfo cloneQCDeviceInfo = cloneDevice.getQCDeviceInfo();
        int needAuth = cloneDeviceInfo.getIsNeedAuth();
        boolean confirmationFlag = cloneQCDeviceInfo.isConfirmationFlag();
        boolean qcNewFlow = cloneQCDeviceInfo.isQcNewFlow();

        // 走正常的流程
        if (!ApNameParser.isWithoutWifiMode(deviceInfo.getConfigVer())) {
            if (StringUtil.isNotBlank(cloneDeviceInfo.getProductCode())) {
                // 有产品码的设备需要过滤
                if (needAuth == 1 && cloneDeviceInfo.getConfigStatus() == 1) {
                    // 需要认证确认, 过滤设备, 提示APP信息
                    return 2;
                } else {
                    // 不需要过滤, 直接上报APP
                    return 0;
                }

            } else if (cloneDeviceInfo.getConfigStatus() == 2) {
                // 配置中设备需要提醒APP
                return 2;
            } else {
                // 不需要过滤, 直接上报APP
                return 0;
            }
        }

        // In without-Wi-Fi mode, a LAN-channel device skips this block and returns 0.
        if (channelType == ChannelType.CHANNEL_SOFT_AP || channelType == ChannelType.CHANNEL_BLE) {

            // The BLE checks run in order: an invalid product code gives 2; no product code with
            // needAuth 0 gives 0; an invalid and blank session key gives 2; neither confirmation
            // nor the new QC flow gives 0 for needAuth 0 and 2 for needAuth 1, while other
            // needAuth values continue; completed auth copies the QC state and gives 0.
            if (channelType == ChannelType.CHANNEL_BLE) {
                if (deviceInfo.isInvalidProductCode()) {
                    uSDKLogger.w("SEARCH", "SCA", "specialFilter with QC device invalidProductCode %s %s %s",
                            cloneDevice, cloneQCDeviceInfo, cloneDeviceInfo);
                    return 2;
                }
                if (TextUtils.isEmpty(deviceInfo.getProductCode()) && needAuth == 0) {
                    return 0;
                }
                if (cloneQCDeviceInfo.isInvalidSessionKey() && StringUtil.isNullOrBlank(cloneQCDeviceInfo.getSessionKey())) {
                    uSDKLogger.d("specialFilter with QC device empty sessionKey %s %s", cloneDevice, cloneQCDeviceInfo);
                    return 2;
                }
                if (!confirmationFlag && !qcNewFlow) {
                    if (needAuth == 0) {
                        return 0;
                    }
                    if (needAuth == 1) {
                        uSDKLogger.d("specialFilter with QC device not cloud config %s %s", cloneDevice, cloneQCDeviceInfo);
                        return 2;
                    }
                }
                // 已鉴权完成则直接刷新QC信息并上报
                if (cloneQCDeviceInfo.isAuthCompleted()) {
                    copyQcInfo(device, cloneQCDeviceInfo);
                    if (needAuth == 1) {
                        applyShowDialogs(cloneQCDeviceInfo, deviceInfo);
                    }
                    return 0;
                }
            }

            // The controller is looked up on the cached device. isNewQC records whether it is
            // built in this call, and only that decides whether a SoftAP device is held back
            // below.
            QCDeviceController controller = cloneQCDeviceInfo.getQCDeviceController();
            // 如果不存在QC控制器则新建
            if (controller == null) {
                isNewQC = true;

                controller = QcDeviceControllerImpl.newBuilder(cloneDevice)
                        .setMessageCallback((OnMsgCallback) msg -> {
                            // A message for a device no longer pending puts it back under its
                            // temporary id and emits it straight away, skipping the filter. A
                            // device still pending is re-run through applyDeviceEvent.
                            String deviceKey = getDeviceKey(device);
                            if (TextUtils.isEmpty(deviceKey) || pendingDevices.get(deviceKey) == null) {
                                // 如果此处设备不存在, 需要发现设备回调到APP
                                pendingDevices.put(deviceTmpId, device);
                                emitToListener(device, entry);
                                return;
                            }
                            applyDeviceEvent(device, entry);
                        })
                        .setAuthListener(authInfo -> onAuthCompleted(cloneDevice, entry))
                        .build();
            }

            // softAp过滤
            if (channelType == ChannelType.CHANNEL_SOFT_AP) {
                // 如果延时完成的标志未置位并且为新设备才需要过滤
                if (isNewQC && !controller.isSoftApDelayCompleted()) {
                    // Only a controller created in this call whose SoftAP delay has not completed
                    // holds the device back. An existing controller, or one with the delay done,
                    // lets it through.
                    uSDKLogger.d("specialFilter with QC device is SoftAp only, so delay publish %s %s", cloneDevice, cloneQCDeviceInfo);
                    // 延时上报
                    return 1;
                }
            }
            else if (channelType == ChannelType.CHANNEL_BLE) {
                // qc 连接
                controller.whenBleIn();

                // 可配置则进行认证, 否则清除认证
                int needConfig = cloneDeviceInfo.getConfigurable();
                if (needConfig == 1) {
                    controller.auth();
                } else if (needConfig == 0) {
                    controller.cleanAuth();
                }

                if (needAuth == 1) {
                    // rssi filter for qc
                    if (StrategyHelper.isUseQCRSSIStrategy()) {
                        int threshold = getQcRssiThreshold();
                        int rssi = cloneDeviceInfo.getAvgRssi();
                        // Example: a QC threshold of -70 with a cached average RSSI of -75 returns
                        // 3, which removes the device but keeps its auth.
                        if (rssi < threshold) {
                            uSDKLogger.d("specialFilter remove qc %s rssi so poor avgRssi = %d, %d", device, rssi, threshold);
                            return 3;
                        }
                    }
    
                    // 设置是否弹框
                    applyShowDialogs(cloneQCDeviceInfo, deviceInfo);
                }
                // 刷新QC信息到要APP的设备中
                copyQcInfo(device, cloneQCDeviceInfo);
            }

            // When the cached device has a device id, the outgoing device reports that id instead
            // of its own.
            if (!TextUtils.isEmpty(cloneDevice.getDeviceId())) {
                deviceInfo.setDevId(cloneDevice.getDeviceId());
            }
        }

        return 0;
    }

    /**
     * A clone of the cached device is emitted directly, bypassing pendingDevices and filterDevice,
     * so later changes to the cached object do not alter what the listener received.
     */
    private void onAuthCompleted(UHomeDeviceInfo cacheDevice, DeviceChangeType entry) {
        UHomeDeviceInfo publishDeviceInfo = cacheDevice.clone();
        // 鉴权完成后需要进行弹框处理
        if (cacheDevice.getConfigurableInfo().getIsNeedAuth() == 1) {
            applyShowDialogs(cacheDevice.getQCDeviceInfo(), publishDeviceInfo.getConfigurableInfo());
        }
        emitToListener(publishDeviceInfo, entry);
    }

    /**
     * Can only turn the dialog flag off, never on. It stays as it was when either the global
     * dialog strategy or the device's work-order flag is set.
     */
    private void applyShowDialogs(QCDeviceInfo qcDeviceInfo, ConfigurableDeviceInfo configurableDeviceInfo) {
        if (!StrategyHelper.isShowDialogs() && !qcDeviceInfo.isWorkOrder()) {
            configurableDeviceInfo.setShowDialogs(false);
        }
    }

    /**
     * A zero or missing threshold is turned into Integer.MIN_VALUE, so "rssi < threshold" can
     * never hold and the BLE RSSI filter is effectively off.
     */
    private int getBleRssiThreshold() {
        BLERSSIStrategy search = StrategyHelper.getBLERSSIStrategy();
        int threshold = 0;
        if (search != null) { // 获取后台的rssi阈值
            threshold = search.getBleDiscoverDevAfter30MinsRSSIThreshold();
        }
        return (threshold == 0 ? Integer.MIN_VALUE : threshold);
    }

    /**
     * The same zero-means-disabled rule, applied to the QC RSSI threshold used for filter code 3.
     */
    private int getQcRssiThreshold() {
        QCRSSIStrategy search = StrategyHelper.getQCRSSIStrategy();
        int threshold = 0;
        if (search != null) { // 获取后台的rssi阈值
            threshold = search.getQcDiscoverDevAfter30MinsRSSIThreshold();
        }
        return (threshold == 0 ? Integer.MIN_VALUE : threshold);
    }

    /**
     * 将cloned的qc信息拷贝到原有设备信息当中
     *
     * @param qcDeviceInfo    目标信息
     * @param clonedQcDevInfo 拷贝信息
     */
    private void copyQcInfo(UHomeDeviceInfo qcDeviceInfo, QCDeviceInfo clonedQcDevInfo) {
        // Copies the auth, session and signal fields from the cached QC state into the device
        // about to be emitted, so the listener sees the controller's current view.
        QCDeviceInfo cacheQc = qcDeviceInfo.getQCDeviceInfo();
        cacheQc.setPhoneAuthorized(clonedQcDevInfo.isPhoneAuthorized());
        cacheQc.setConfirmationFlag(clonedQcDevInfo.isConfirmationFlag());
        cacheQc.setControlState(clonedQcDevInfo.getControlState());
        cacheQc.setInvalidSessionKey(clonedQcDevInfo.isInvalidSessionKey());
        cacheQc.setFactor(clonedQcDevInfo.getFactor());
        cacheQc.setSessionKey(clonedQcDevInfo.getSessionKey());
        cacheQc.setQcBleSignalLevel(clonedQcDevInfo.getQcBleSignalLevel());
        cacheQc.setQcTraceId(clonedQcDevInfo.getQcTraceId());
        cacheQc.setWorkOrder(clonedQcDevInfo.isWorkOrder());
    }

    /**
     * The add-or-update choice depends only on reportedDevices. For example, an UPDATE for a key
     * never reported arrives as onDeviceAdd, and a repeated ADD arrives as onDeviceUpdate. Deletes
     * and signal changes reach the listener only for reported keys, and the delete reason is
     * always 0.
     */
    private void emitToListener(UHomeDeviceInfo device, DeviceChangeType entry) {
        String deviceKey = getDeviceKey(device);
        if (deviceListener == null) return;

        switch (entry) {
            case ADD:
            case UPDATE:
                boolean exists = reportedDevices.containsKey(deviceKey);
                reportedDevices.put(deviceKey, device);
                if (!exists) {
                    deviceListener.onDeviceAdd(device);
                } else {
                    deviceListener.onDeviceUpdate(device);
                }
                break;

            case DELETE:
                UHomeDeviceInfo removed = reportedDevices.remove(deviceKey);
                if (removed != null) {
                    deviceListener.onDeviceDel(device, 0);
                }
                break;

            case BLE_SIGNAL_CHANGE:
                if (reportedDevices.containsKey(deviceKey)) {
                    deviceListener.onBLESignalLevelChanged(device, device.getConfigurableInfo().getBleSignalLevel());
                }
                break;

            case QC_SIGNAL_CHANGE:
                if (reportedDevices.containsKey(deviceKey)) {
                    deviceListener.onQCBLESignalLevelChanged(device, device.getQCDeviceInfo().getQcBleSignalLevel());
                }
                break;

            default:
                break;
        }

    }

    private void mergeDeviceInfo(UHomeDeviceInfo preDevice, UHomeDeviceInfo device, List<DeviceChangeType> dispatches) {
        ConfigurableDeviceInfo preConfig = preDevice.getConfigurableInfo();
        ConfigurableDeviceInfo currConfig = device.getConfigurableInfo();

        // Most fields are simply replaced by the newer sighting. The search channel and config
        // type code are not copied here, because diffDeviceActions manages them.
        preConfig.setBleDevId(currConfig.getBleDevId());
        preConfig.setName(currConfig.getName());
        preConfig.setTypeMain(currConfig.getTypeMain());
        preConfig.setTypeMinor(currConfig.getTypeMinor());
        // 用新的数据替换旧数据
        preConfig.setRssi(currConfig.getRssi());
        // A sighting without a product code does not wipe one already known or looked up.
        if (StringUtil.isNotBlank(currConfig.getProductCode())) {
            preConfig.setProductCode(currConfig.getProductCode());
        }
        preConfig.setConfigStatus(currConfig.getConfigStatus());
        preConfig.setProtocolVers(currConfig.getProtocolVers());
        preConfig.setMachineID(currConfig.getMachineID());
        preConfig.setAllConfigTypes(currConfig.getAllConfigTypes());
        preConfig.setProtoVer(currConfig.getProtoVer());
        preConfig.setConfigVer(currConfig.getConfigVer());
        preConfig.setKeyVer(currConfig.getKeyVer());
        preConfig.setHwPlatform(currConfig.getHwPlatform());
        preConfig.setHwVer(currConfig.getHwVer());
        preConfig.setModelShortID(currConfig.getModelShortID());
        preConfig.setAppTypeName(currConfig.getAppTypeName());
        preConfig.setHotSpotName(currConfig.getHotSpotName());
        preConfig.setProtocol(currConfig.getProtocol());
        preConfig.setIsOneKeyConnect(currConfig.getIsOneKeyConnect());
        preConfig.setConfigStatus(currConfig.getConfigStatus());
        preConfig.setIsNeedAuth(currConfig.getIsNeedAuth());
        preConfig.setDeviceTmpId(currConfig.getDeviceTmpId());
        preConfig.setPortV4(currConfig.getPortV4());
        preConfig.setIpV4(currConfig.getIpV4());
        preConfig.setBatchBindSupport(currConfig.isBatchBindSupport());
        preConfig.setDataFormat(currConfig.getDataFormat());
        preConfig.setShowDialogs(currConfig.isShowDialogs());

        QCDeviceInfo preQc = preDevice.getQCDeviceInfo();
        QCDeviceInfo currQc = device.getQCDeviceInfo();

        preQc.setControlState(currQc.getControlState());
        preQc.setConfirmationFlag(currQc.isConfirmationFlag());
        preQc.setSessionKey(currQc.getSessionKey());
        preQc.setFactor(currQc.getFactor());
        preQc.setPhoneRSSIThreshold(currQc.getPhoneRSSIThreshold());
        preQc.setDeviceRSSIThreshold(currQc.getDeviceRSSIThreshold());
        preQc.setInvalidSessionKey(currQc.isInvalidSessionKey());
        preQc.setQcTraceId(currQc.getQcTraceId());
        preQc.setWorkOrder(currQc.isWorkOrder());

        preConfig.setAvgRssi(currConfig.getAvgRssi());

        // Each old level is read before it is overwritten. Example: a BLE level going 1→1 and a QC
        // level going 0→2 give [QC_SIGNAL_CHANGE].
        int oldLevel = preConfig.getBleSignalLevel();
        preConfig.setBleSignalLevel(currConfig.getBleSignalLevel());
        if (oldLevel != currConfig.getBleSignalLevel()) {
            dispatches.add(DeviceChangeType.BLE_SIGNAL_CHANGE);
        }

        oldLevel = preQc.getQcBleSignalLevel();
        preQc.setQcBleSignalLevel(currQc.getQcBleSignalLevel());
        if (oldLevel != currQc.getQcBleSignalLevel()) {
            dispatches.add(DeviceChangeType.QC_SIGNAL_CHANGE);
        }

        // The BSSID is overwritten unconditionally, blank values included, unlike the product
        // code.
        preConfig.setBssid(currConfig.getBssid());

    }

    /**
     * Acts only when something has been reported. It then clears the reported map and drops every
     * pending device along with its actuator. productCodes is left untouched.
     */
    private void clearScanned() {
        if (reportedDevices.isEmpty()) {
            uSDKLogger.w("scanner device list is empty!");
            return;
        }
        synchronized (this) {
            this.reportedDevices.clear();
            // 清理待处理设备及其actuator
            clearDevices(pendingDevices);
        }
    }

    private void clearDevices(Map<String, UHomeDeviceInfo> devices) {
        if (devices.isEmpty()) {
            uSDKLogger.w("SEARCH", "SCA", "scanner device list is empty!");
            return;
        }
        // Actuators are removed by each device's own key before the map is cleared, because
        // afterwards the keys would be gone.
        for (UHomeDeviceInfo device : devices.values()) {
            // 移除设备对应的actuator
            removeActuator(getDeviceKey(device));
        }
        devices.clear();
    }

    /**
     * The checks run in doInBackground, because checkStartConditions refuses the main thread and
     * blocks for up to 5 seconds. onPostExecute registers the Wi-Fi observer whatever the result,
     * then reports it.
     */
    public void startScan(final SearchErrorCodes searchError, final ISimpleCallback callback) {
        new uSDKAsyncTask() {

            @Override
            public Object doInBackground(Object[] params) {
                return checkStartConditions(searchError);
            }

            @Override
            public void onPostExecute(Object result) {
                finish((ErrorConst) result);

            }

            void finish(ErrorConst error) {
                // Register the observer.
                registerNetworkObserver();
                if (callback != null) {
                    callback.onCallback(error);
                } else {
                    uSDKLogger.w("SEARCH", "SCA", "startScan callback is null,so give up callback");
                }
            }
        }.execute();

    }

    private ErrorConst checkStartConditions(SearchErrorCodes searchError) {
        // 请保证检查方法可以重入
        String processName = "tryStartScan";

        // Waiting on the latch would block the UI, so calls from the main looper are refused.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            uSDKLogger.e("SEARCH", "SCA", "checkConditions error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        if (!DeviceScanManager.getInstance().isScanning()) {
            uSDKLogger.d("SEARCH", "SCA", "SDK is not running");
            return ErrorConst.ERR_USDK_UNSTARTED;
        }

        // This quick check runs before the lock; the lock then serializes the clear and start
        // sequence with checkStopConditions.
        if (scanning.get()) {
            uSDKLogger.d("SEARCH", "SCA", "tryStartScan but already running!");
            return ErrorConst.ERR_USDK_DEVICE_SCANNING;
        }

        synchronized (scanning) {
            clearScanned();

            List<uSDKError> results = new CopyOnWriteArrayList<>();
            // One count per start call below; each service's callback counts down exactly once on
            // success or failure.
            CountDownLatch latch = new CountDownLatch(5);

            // Registered before any search starts, so product-code events raised during startup
            // reach onProductCodeUpdate.
            EventBus.getInstance().register(this);

            startBleScan(searchError, results, latch);
            startMeshScan(searchError, results, latch);
            startConfigScan(searchError, results, latch);
            startSoftApScan(searchError, results, latch);
            startLanScan(searchError, results, latch);

            try {
                // After 5 seconds the code goes on with whatever results have arrived, and late
                // callbacks still add to the list.
                boolean allDone = latch.await(5, TimeUnit.SECONDS);
                uSDKLogger.d(processName + " await count reached zero ? %s", allDone);
            } catch (InterruptedException e) {
                uSDKLogger.e(processName + " get excp %s ", e);
                Thread.currentThread().interrupt(); // help caller to cancel
            }

            uSDKError errorCode = results.get(0);
            // Any success wins. Example: BLE fails with a permission error and LAN succeeds, so
            // the whole call returns OK. With no success the first recorded error is returned. The
            // flag is set whichever way this turns out.
            uSDKError finalResult = containsOk(results) ? ErrorConst.RET_USDK_OK.toError() : (errorCode == null ? ErrorConst.RET_USDK_OK.toError() : errorCode);
            scanning.compareAndSet(false, true);

            return ErrorConst.getErrorConstById(finalResult.getCode());
        }

    }

    /**
     * Returns true as soon as any entry matches RET_USDK_OK.
     */
    private boolean containsOk(List<uSDKError> results) {
        for (uSDKError error : results) {
            if (uSDKError.RET_USDK_OK.sameAs(error)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The observer is removed in onPostExecute, after the checks have run, whatever they returned.
     */
    public void stopScan(final ISimpleCallback callback) {
        new uSDKAsyncTask() {

            @Override
            public Object doInBackground(Object[] params) {
                return checkStopConditions();
            }

            @Override
            public void onPostExecute(Object result) {
                finish((ErrorConst) result);
            }

            void finish(ErrorConst error) {
                // Unregister the network observer so we won't receive network
                // changes events anymore.
                unregisterNetworkObserver();
                if (callback != null) {
                    callback.onCallback(error);
                } else {
                    uSDKLogger.w("SEARCH", "SCA", "stopScan callback is null,so give up callback");

                }
            }
        }.execute();

    }

    private ErrorConst checkStopConditions() {
        // 请保证检查方法可以重入
        String processName = "tryStopScan";

        uSDKLogger.d("SEARCH", "SCA", "stop scan ScanDevice");
        if (Looper.getMainLooper() == Looper.myLooper()) {
            uSDKLogger.e("SEARCH", "SCA", "checkConditions error, this thread is UI Thread!");
            return ErrorConst.ERR_USDK_RUN_TIME_CONSUMING_OPERATION_ON_MAIN_THREAD;
        }

        if (!DeviceScanManager.getInstance().isScanning()) {
            uSDKLogger.d("SEARCH", "SCA", "SDK is not running");
            return ErrorConst.ERR_USDK_UNSTARTED;
        }

        // Stopping while not scanning counts as success and touches nothing.
        if (!scanning.get()) {
            uSDKLogger.d("SEARCH", "SCA", "tryStopScan but already stoped!");
            return ErrorConst.RET_USDK_OK;
        }

        synchronized (scanning) {

            List<uSDKError> results = new CopyOnWriteArrayList<>();
            // Four asynchronous stops count down here. LAN stops synchronously, and its result is
            // added directly without a count.
            CountDownLatch latch = new CountDownLatch(4);

            stopMeshScan(results, latch);
            stopBleScan(results, latch);
            stopConfigScan(results, latch);
            stopSoftApScan(results, latch);

            final uSDKError errorCode = stopLanScan();
            results.add(errorCode);

            try {
                boolean allDone = latch.await(5, TimeUnit.SECONDS);
                uSDKLogger.d(processName + " await count reached zero ? %s", allDone);
            } catch (InterruptedException e) {
                uSDKLogger.e(processName + " get excp %s ", e);
                Thread.currentThread().interrupt(); // help caller to cancel
            }

            // With no success, the reported error is the second collected result when more than
            // one exists, otherwise the only one.
            uSDKError ret = results.size() > 1 ? results.get(1) : results.get(0);
            uSDKError finalResult = containsOk(results) ? ErrorConst.RET_USDK_OK.toError() : (ret == null ? ErrorConst.RET_USDK_OK.toError() : ret);

            // The keys are copied first because each delete removes entries from pendingDevices; a
            // key gone by lookup time yields null, which applyDeviceEvent ignores.
            for (String key : new ArrayList<>(pendingDevices.keySet())) {
                applyDeviceEvent(pendingDevices.get(key), DeviceChangeType.DELETE);
            }

            scanning.compareAndSet(true, false);
            EventBus.getInstance().unregister(this);

            return ErrorConst.getErrorConstById(finalResult.getCode());
        }
    }

    @Override
    public void onWifiStateChange(WifiState state) {
        uSDKLogger.d("Search: wifi state change %s", state);
        // Wi-Fi changes matter only during a scan. BLE and mesh are left running in both
        // directions.
        if (scanning.get()) {
            if (state == WifiState.STATE_DISABLED) {
                stopOnWifiDisabled();
            } else if (state == WifiState.STATE_ENABLED) {
                // 延时200ms后重新启动扫描
                uSDKAsyncTask.execute(this::startScansOnWifi, 200, TimeUnit.MILLISECONDS);
            }
        }
    }

    /**
     * When Wi-Fi goes down, the Wi-Fi-dependent searches stop and SoftAP's device list is cleared.
     * The stop results are not collected.
     */
    private void stopOnWifiDisabled() {
        stopConfigScanSilently();
        stopLanScan();
        stopSoftApSearch();
    }

    private void stopSoftApSearch() {
        SoftApSearch.getInstance().clearDevices();
    }

    /**
     * Runs 200 ms after Wi-Fi comes back and restarts the searches that stopOnWifiDisabled halted,
     * without recording results.
     */
    private void startScansOnWifi() {
        startConfigScanSilently();
        startSoftApScanSilently();
        startLanScanSilently();
    }

    private void startAllScansSilently() {
        // The null arguments are safe because countDownResult skips a null list and a null latch.
        startBleScan(null, null, null);
    }

    private void stopBleScanSilently() {
        stopBleScan(null, null);
    }

    /**
     * Each start method follows the same pattern: success records OK and failure records the
     * error, each counting the latch down once. ScanCallbackAdapter passes feature-disabled and
     * permission notices on to searchError.
     */
    private void startBleScan(SearchErrorCodes searchError, List<uSDKError> results, final CountDownLatch latch) {
        BleSearchManager.getInstance().startSearch(new ScanCallbackAdapter<Void>(searchError) {
            @Override
            public void onSuccess(Void o) {
                countDownResult(latch, results, uSDKError.RET_USDK_OK);
                uSDKLogger.d("SEARCH", "SCA", "doBleStartScan success");
            }

            @Override
            public void onFailure(uSDKError error) {
                countDownResult(latch, results, error);
                uSDKLogger.d("SEARCH", "SCA", "doBleStartScan ret = %s", error);
            }
        });
    }

    private void stopBleScan(List<uSDKError> results, final CountDownLatch latch) {
        BleSearchManager.getInstance().stopConfigScan(new ICallback<Void>() {
            @Override
            public void onSuccess(Void o) {
                countDownResult(latch, results, uSDKError.RET_USDK_OK);
                uSDKLogger.d("SEARCH", "SCA", "doBleStopScan success");
            }

            @Override
            public void onFailure(uSDKError error) {
                countDownResult(latch, results, error);
                uSDKLogger.d("SEARCH", "SCA", "doBleStopScan ret = %s", error);
            }
        });
    }

    private void startMeshScanSilently() {
        startMeshScan(null, null, null);
    }

    private void startMeshScan(SearchErrorCodes searchError, List<uSDKError> results, final CountDownLatch latch) {
        MeshSearchService.getInstance().startProvSearch(new ScanCallbackAdapter<Void>(searchError) {
            @Override
            public void onSuccess(Void o) {
                countDownResult(latch, results, uSDKError.RET_USDK_OK);
                uSDKLogger.d("SEARCH", "SCA", "doMeshStartScan success");
            }

            @Override
            public void onFailure(uSDKError error) {
                countDownResult(latch, results, error);
                uSDKLogger.d("SEARCH", "SCA", "doMeshStartScan ret = %s", error);
            }
        });
    }

    private void stopMeshScanSilently() {
        stopMeshScan(null, null);
    }

    private void stopMeshScan(List<uSDKError> results, final CountDownLatch latch) {
        MeshSearchService.getInstance().stopProvSearch(new ICallback<Void>() {
            @Override
            public void onSuccess(Void o) {
                countDownResult(latch, results, uSDKError.RET_USDK_OK);
                uSDKLogger.d("SEARCH", "SCA", "doMeshStopScan success");
            }

            @Override
            public void onFailure(uSDKError error) {
                countDownResult(latch, results, error);
                uSDKLogger.d("SEARCH", "SCA", "doMeshStopScan ret = %s", error);
            }
        });
    }

    private void startConfigScanSilently() {
        startConfigScan(null, null, null);
    }

    private void startConfigScan(SearchErrorCodes searchError, List<uSDKError> results, final CountDownLatch latch) {
        DirectLinkSearchService.getInstance().startConfigScan(new ScanCallbackAdapter<Void>(searchError) {
            @Override
            public void onSuccess(Void o) {
                countDownResult(latch, results, uSDKError.RET_USDK_OK);
                uSDKLogger.d("SEARCH", "SCA", "startConfigScan success");
            }

            @Override
            public void onFailure(uSDKError error) {
                countDownResult(latch, results, error);
                uSDKLogger.d("SEARCH", "SCA", "startConfigScan ret = %s", error);
            }
        });
    }

    private void stopConfigScanSilently() {
        stopConfigScan(null, null);
    }

    private void stopConfigScan(List<uSDKError> results, final CountDownLatch latch) {
        DirectLinkSearchService.getInstance().stopConfigScan(new ICallback<Void>() {
            @Override
            public void onSuccess(Void o) {
                countDownResult(latch, results, uSDKError.RET_USDK_OK);
                uSDKLogger.d("SEARCH", "SCA", "stopConfigScan success");
            }

            @Override
            public void onFailure(uSDKError error) {
                countDownResult(latch, results, error);
                uSDKLogger.d("SEARCH", "SCA", "stopConfigScan ret = %s", error);
            }
        });
    }

    private void startSoftApScanSilently() {
        startSoftApScan(null, null, null);
    }

    private void startSoftApScan(SearchErrorCodes searchError, List<uSDKError> results, final CountDownLatch latch) {
        SoftApSearch.getInstance().startSoftApSearch(new ScanCallbackAdapter<Void>(searchError) {
            @Override
            public void onSuccess(Void o) {
                countDownResult(latch, results, uSDKError.RET_USDK_OK);
                uSDKLogger.d("SEARCH", "SCA", "startSoftApSearch success");
            }

            @Override
            public void onFailure(uSDKError error) {
                countDownResult(latch, results, error);
                uSDKLogger.d("SEARCH", "SCA", "startSoftApSearch ret = %s", error);
            }
        });
    }

    private void stopSoftApScanSilently() {
        stopSoftApScan(null, null);
    }

    private void stopSoftApScan(List<uSDKError> results, final CountDownLatch latch) {
        SoftApSearch.getInstance().stopSoftApSearch(new ICallback<Void>() {
            @Override
            public void onSuccess(Void o) {
                countDownResult(latch, results, uSDKError.RET_USDK_OK);
                uSDKLogger.d("SEARCH", "SCA", "doSoftApStopScan success");
            }

            @Override
            public void onFailure(uSDKError error) {
                countDownResult(latch, results, error);
                uSDKLogger.d("SEARCH", "SCA", "doSoftApStopScan ret = %s", error);
            }
        });
    }

    private void startLanScanSilently() {
        startLanScan(null, null, null);
    }

    private void startLanScan(SearchErrorCodes searchError, List<uSDKError> results, final CountDownLatch latch) {
        LanSearchService.getInstance().startSearch(null, new ScanCallbackAdapter<Void>(searchError) {
            @Override
            public void onSuccess(Void o) {
                countDownResult(latch, results, uSDKError.RET_USDK_OK);
                uSDKLogger.d("SEARCH", "SCA", "LAN Search start success");
            }

            @Override
            public void onFailure(uSDKError error) {
                countDownResult(latch, results, error);
                uSDKLogger.w("SEARCH", "SCA", "LAN Search start error %s", error);

            }
        });
    }

    /**
     * Unlike the other stop methods this one is synchronous, and its result is returned directly
     * for checkStopConditions to add to the list.
     */
    private uSDKError stopLanScan() {
        uSDKError result = LanSearchService.getInstance().stopSearch();
        uSDKLogger.d("LAN Search stop %s", uSDKError.RET_USDK_OK.sameAs(result) ? "success" : "failure");
        return result;
    }

    public void setDeviceListener(DeviceSearchListener2 deviceListener) {
        // Stores a proxy made by CallbackCaller for the DeviceSearchListener2 interface, not the
        // caller's object itself.
        this.deviceListener = (DeviceSearchListener2) CallbackCaller.makeProxyCallback(deviceListener, DeviceSearchListener2.class);
    }

    public void registerBleListener(BleSearchBackend bleChecker) {
        MeshSearchService.getInstance().setMeshChecker(bleChecker);
    }

    public List<UHomeDeviceInfo> getDevices() {
        // A snapshot copy: later reports do not change the returned list.
        return new ArrayList<>(reportedDevices.values());
    }

    public UHomeDeviceInfo getDevice(String deviceId) {
        // The argument is matched against the device key, so a temporary id, when the device has
        // one, is what finds it.
        return reportedDevices.get(deviceId);
    }

    public String getProductCode(String deviceId) {
        // Keyed like getDevice, and it can answer for devices no longer reported.
        return productCodes.get(deviceId);
    }

    public boolean isScanning() {
        return scanning.get();
    }

    /**
     * Subclasses supply onSuccess and onFailure. A null code sink, as in the silent starts, makes
     * the disable and permission notices no-ops.
     */
    abstract static class ScanCallbackAdapter<V> implements ResultCallback<V> {

        SearchErrorCodes codes;

        ScanCallbackAdapter(SearchErrorCodes codes) {
            this.codes = codes;
        }

        @Override
        public void funDisable(int channelType) {
            if (codes != null) {
                codes.funDisable(channelType);
            }
        }

        @Override
        public void permissionInvalid(int channelType) {
            if (codes != null) {
                codes.permissionInvalid(channelType);
            }
        }
    }

    private void registerNetworkObserver() {
        Context context = SDKRuntime.getInstance().getContext();
        // Adds this object as a Wi-Fi observer so onWifiStateChange receives state changes.
        NetworkMonitor.getSingleInstance().addNetworkObserve(context, this);
    }

    private void unregisterNetworkObserver() {
        Context context = SDKRuntime.getInstance().getContext();
        NetworkMonitor.getSingleInstance().rmNetworkObserve(context, this);
    }

    private Actuator2<ProductInfo> getActuator(String deviceId) {
        // An empty key maps to no actuator, which keeps devices without any id out of the actuator
        // map.
        if (TextUtils.isEmpty(deviceId)) return null;
        return actuators.get(deviceId);
    }

    private void putActuator(String deviceId, Actuator2<ProductInfo> actuator) {
        if (TextUtils.isEmpty(deviceId)) return;
        // Storing null removes the entry, which is how removeActuator works.
        if (actuator == null) {
            actuators.remove(deviceId);
        } else {
            actuators.put(deviceId, actuator);
        }
    }

    private void removeActuator(String deviceId) {
        putActuator(deviceId, null);
    }

    private void countDownResult(CountDownLatch latch, List<uSDKError> results, uSDKError errorCode) {
        // The result is recorded before the countdown, so a waiter released by the last countdown
        // already sees it in the list.
        if (results != null) {
            results.add(errorCode);
        }
        if (latch != null) {
            latch.countDown();
        }
    }

    public void setSoftApEnabled(boolean enable) {
        SoftApSearch.getInstance().setScanEnabled(enable);
    }

    public void resetSoftAp() {
        SoftApSearch.getInstance().pauseScan();
    }

    public void pauseSoftAp() {
        SoftApSearch.getInstance().resumeScan();
    }

    /**
     * 获取SoftAp扫描状态
     *
     * @return 扫描状态
     */
    public ScanState getScanState() {
        return SoftApSearch.getInstance().getScanState();
    }
}

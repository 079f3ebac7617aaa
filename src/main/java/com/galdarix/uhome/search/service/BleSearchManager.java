/*
 * Tracks Bluetooth LE devices found by one shared native scan and keeps them in two expiring
 * caches: configurable devices keyed by temporary id and controllable devices keyed by device id.
 * Scan results arrive through the BaseSearch hooks. They are normalised, merged into cached
 * UHomeDeviceInfo objects and reported either to the single configListener (config side) or to
 * every registered ISearchListener (control side). The config scan and the control scan each keep
 * their own flag, and each stop method halts the native search only when the other flag is off.
 * RSSI samples feed rssiChecker, whose discovery thresholds can hold back config devices. QC
 * session keys are pulled from SessionKeyCache once a config device has a product code. Native
 * start and stop are posted to the MessageCommunication handler, while the listener list is copied
 * under its lock before each dispatch.
 */
package com.galdarix.uhome.search.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.library.common.util.AutoExpirationMap;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.sumhttp.api.StrategyHelper;
import com.galdarix.library.sumhttp.bean.dto.SessionKeyInfoDto;
import com.galdarix.library.sumhttp.response.ProductInfo;
import com.galdarix.uhome.ble.hal.jni.BleHalDispatcher;
import com.galdarix.uhome.search.filter.BloomFilter;
import com.galdarix.uhome.search.filter.SetFilter;
import com.galdarix.uhome.search.api.ConnectionType;
import com.galdarix.uhome.search.api.DeviceFilter2;
import com.galdarix.uhome.search.api.DeviceScanManager;
import com.galdarix.uhome.search.api.DeviceSearchListener2;
import com.galdarix.uhome.search.api.ISearchListener;
import com.galdarix.uhome.search.api.ResultCallback;
import com.galdarix.uhome.search.api.SearchType;
import com.galdarix.uhome.search.api.SessionKeyCache;
import com.galdarix.uhome.search.apname.ApNameParser;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.search.service.entity.BleAdvUnboundEntry;
import com.galdarix.uhome.search.service.entity.ConfigDevInfo;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.search.service.entity.RssiCalculateInfo;
import com.galdarix.uhome.search.service.entity.RssiInfo;
import com.galdarix.uhome.trace.api.DITraceFactory;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.usdk.base.api.BLEKeyEntity;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceType;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.QCDeviceController;
import com.galdarix.uhome.usdk.base.api.QCDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.handler.BtStateNotifier;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Singleton search channel named "ble". As a DeviceFilter2, its accept answers whether a temporary
 * id is cached as a configurable device.
 */
public class BleSearchManager  extends BaseSearch implements DeviceFilter2 {

    /**
     * Per-temporary-id RSSI history for configurable devices, created on first sighting in
     * handleConfigDevice and closed and removed in removeDeviceState.
     */
    private final Map<String, RssiInfo> rssiInfos = new ConcurrentHashMap<>();
    /**
     * Remembers control-device DeviceInfo objects already reported as updated; while it reports a
     * device as contained, further sightings send no update. Entries leave through sendDeviceDel,
     * a type 50014 delete, or clear() when stopControlScan finds config scanning off.
     */
    private final SetFilter rssiFilter = new BloomFilter();
    /**
     * Collects RSSI samples per temporary id, answers whether a device has passed the discovery
     * threshold, and calls notifyDeviceUpdate through the listener set in the constructor.
     */
    private final RssiStatistic rssiChecker = new RssiStatisticController();
    /**
     * The one receiver of configurable-device add, update and delete callbacks; setConfigListener
     * replaces it rather than adding to it, so a second caller silently takes over.
     */
    private DeviceSearchListener2 configListener;

    /**
     * Configurable devices keyed by temporary id. Every put in this file passes the same two
     * timing arguments, so each sighting renews the entry, and the warning callback decides
     * whether a quiet entry is kept or reported.
     */
    private final AutoExpirationMap<String, UHomeDeviceInfo> configDevices = new AutoExpirationMap<String, UHomeDeviceInfo>() {
        @Override
        public void onTimeout(String key, UHomeDeviceInfo value) {
            onExpired(key, value);
        }

        @Override
        public void warnTimeout(String key, UHomeDeviceInfo value) {
            onWarning(key, value);
        }

        // Expiry takes no action of its own; all handling of a quiet entry happens in onWarning.
        public void onExpired(String key, UHomeDeviceInfo value) {
        }

        // A device whose QC control state is not NONE and whose BLE info is flagged isQcNeedCare
        // is put again with fresh timing, so it stays cached during the QC flow. Any other device
        // is reported with device code 10, the code removeDeviceState treats as a removal that
        // also sends a control-side delete.
        public void onWarning(String key, UHomeDeviceInfo value) {
            if (value == null) {
                return;
            }
            String deviceTmpId = value.getDeviceTmpId();
            DeviceControlState controlState = value.getQCDeviceInfo().getControlState();
            if (controlState != DeviceControlState.NONE) {
                DeviceInfo.BleInfo bleInfo = value.getDeviceInfo().getBleInfo();
                if (bleInfo.isQcNeedCare()) {
                    // A null temporary id cannot serve as the key for the re-put, so nothing is
                    // done for that entry.
                    if (deviceTmpId == null) {
                        uSDKLogger.d("illegal deviceId is null");
                        return;
                    }
                    configDevices.put(deviceTmpId, value, 15500, 500);
                } else {

                    NotifyDispatcher.getInstance().notifyDeviceCode(deviceTmpId, 10);
                }
            } else {
                NotifyDispatcher.getInstance().notifyDeviceCode(deviceTmpId, 10);
            }
        }
    };

    /**
     * Controllable devices keyed by device id, renewed with the same timing arguments on every
     * sighting in handleDeviceInfo.
     */
    private final AutoExpirationMap<String, UHomeDeviceInfo> controlDevices = new AutoExpirationMap<String, UHomeDeviceInfo>() {
        @Override
        public void onTimeout(String key, UHomeDeviceInfo value) {
            onExpired(key, value);
        }

        @Override
        public void warnTimeout(String key, UHomeDeviceInfo value) {
            onWarning(key, value);
        }

        public void onExpired(String key, UHomeDeviceInfo value) {
        }

        // A quiet control device is reported on the "ble" channel with event code 0 and its mac.
        // Its BLE device id is taken from its BleInfo or, when that is missing or empty, from its
        // configurable info.
        public void onWarning(String key, UHomeDeviceInfo value) {
            if (value != null) {
                DeviceInfo.BleInfo bleInfo = value.getDeviceInfo().getBleInfo();
                String bleDevId = "";
                if (bleInfo != null) {
                    bleDevId = bleInfo.getBleDevId();
                }
                if (TextUtils.isEmpty(bleDevId)) {
                    ConfigurableDeviceInfo configurableInfo = value.getConfigurableInfo();
                    bleDevId = configurableInfo.getBleDevId();
                }
                String deviceId = value.getDeviceId();
                NotifyDispatcher.getInstance().notifyDeviceEvent(getBleChannelName(), deviceId, value.getMac(), bleDevId, 0);
            }
        }
    };

    /**
     * Control-side listeners, guarded by synchronizing on the list itself. Every dispatch iterates
     * a copy made under that lock, so callbacks can add or remove listeners without a
     * ConcurrentModificationException and run outside the lock.
     */
    private final List<ISearchListener> listeners = new ArrayList<>();

    /**
     * Set by startControlScan and cleared by stopControlScan; handleDeviceInfo drops every result
     * while it is false.
     */
    private final AtomicBoolean controlScanning = new AtomicBoolean(false);
    /**
     * Set by startSearch and cleared by stopConfigScan; handleConfigDeviceFound and
     * handleDeviceDelete drop results while it is false.
     */
    private final AtomicBoolean configScanning = new AtomicBoolean(false);

    /**
     * RSSI calculation entries keyed by temporary id; removeDeviceState reports -1 to an entry
     * before removing it.
     */
    private final Map<String, RssiCalculateInfo> pendingTimers = new ConcurrentHashMap<>();

    /**
     * Lazy holder: the instance is built the first time getInstance touches this class, and class
     * initialisation makes that construction happen once across threads.
     */
    private static class InstanceHolder {
        private static final BleSearchManager INSTANCE = new BleSearchManager();
    }

    public static BleSearchManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Registers for Bluetooth state changes, acting only when the notifier reports state 1. It
     * also routes rssiChecker results into notifyDeviceUpdate, so a config device that passes the
     * threshold later is re-checked and reported.
     */
    private BleSearchManager() {
        //add BT listener
        BtStateNotifier.getInstance().addNotifier(state -> {
            if (state == 1) {
                onBluetoothEnabled();
            }
        });
        rssiChecker.setListener(this::notifyDeviceUpdate);
    }

    private void initBleHal() {
        BleHalDispatcher.getInstance().init();
    }

    private void onBluetoothEnabled() {
        // Device code 8 goes out for every cached temporary id; then each cached control device
        // gets event code 0 with an empty mac. The null check skips entries removed between
        // reading the key set and the get.
        for (String key : configDevices.keySet()) {
            NotifyDispatcher.getInstance().notifyDeviceCode(key, 8);
        }
        for (String deviceId : controlDevices.keySet()) {
            UHomeDeviceInfo htlDeviceInfo = controlDevices.get(deviceId);
            if (htlDeviceInfo == null) {
                continue;
            }
            String bleDevId = "";
            DeviceInfo deviceInfo = htlDeviceInfo.getDeviceInfo();
            if (deviceInfo != null) {
                DeviceInfo.BleInfo bleInfo = deviceInfo.getBleInfo();
                bleDevId = bleInfo.getBleDevId();
            }
            int eventCode = 0;
            NotifyDispatcher.getInstance().notifyDeviceEvent(getBleChannelName(), deviceId, "", bleDevId, eventCode);
        }
    }

    /**
     * Looks up by key first, then scans the values and compares each device's own temporary id,
     * which also finds an entry stored under a different key. Blank input returns null without any
     * lookup.
     */
    public UHomeDeviceInfo getDeviceByTmpId(String deviceTmpId) {
        if (StringUtil.isNullOrBlank(deviceTmpId)) return null;

        UHomeDeviceInfo device = configDevices.get(deviceTmpId);
        if (device != null) {
            return device;
        }

        for (UHomeDeviceInfo deviceInfo : configDevices.values()) {
            String deviceTmpId1 = deviceInfo.getDeviceTmpId();
            if (StringUtil.equals(deviceTmpId, deviceTmpId1)) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * Same two-step search as getDeviceByTmpId, over control devices and by device id; empty input
     * returns null.
     */
    public UHomeDeviceInfo getDeviceById(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        UHomeDeviceInfo device = controlDevices.get(deviceId);
        if (device != null) {
            return device;
        }

        for (UHomeDeviceInfo deviceInfo : controlDevices.values()) {
            String deviceId1 = deviceInfo.getDeviceId();
            if (Objects.equals(deviceId, deviceId1)) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * A null list, or one containing ALL_TYPE, returns every control device. Otherwise only
     * devices with a non-null type contained in the list are returned. The result is always a new
     * list the caller may modify.
     */
    public ArrayList<UHomeDeviceInfo> getDevicesByType(ArrayList<DeviceType> types) {
        ArrayList<UHomeDeviceInfo> deviceInfos = new ArrayList<>();

        if (types == null || types.contains(DeviceType.ALL_TYPE)) {
            deviceInfos.addAll(controlDevices.values());
            return deviceInfos;
        }

        for (UHomeDeviceInfo deviceInfo : controlDevices.values()) {
            if (deviceInfo == null) {
                continue;
            }
            DeviceType type = deviceInfo.getDeviceInfo().getDeviceType();
            if (type == null) {
                continue;
            }
            if (types.contains(type)) {
                deviceInfos.add(deviceInfo);
            }
        }
        return deviceInfos;
    }

    /**
     * Order matters: the scan flag, channel and null checks all run before deviceInfo is
     * dereferenced.
     */
    @Override
    protected void handleDeviceInfo(String channel, String deviceTmpId, UHomeDeviceInfo deviceInfo) {
        if (!controlScanning.get()) {
            uSDKLogger.d("control scan is not start!");
            return;
        }

        if (!getBleChannelName().equals(channel)) {
            return;
        }

        if (deviceInfo == null) {
            uSDKLogger.e("deviceInfo is error, null");
            return;
        }

        String deviceId = deviceInfo.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            uSDKLogger.e("deviceInfo is error,%s", deviceInfo);
            return;
        }
        // Refreshing the BLE key entity links the BLE device id with this device id and mac, and
        // its temporary id decides below whether the device manager's object is used.
        String bleDevId = deviceInfo.getDeviceInfo().getBleInfo().getBleDevId();
        BLEKeyEntity bleEnt = BLEKeyEntity.refresh(bleDevId, deviceId, "", deviceInfo.getMac());

        UHomeDeviceInfo controlDevice = controlDevices.get(deviceId);

        // First sighting: when a temporary id is known, the device manager's shared instance
        // replaces the incoming object. The device is cached, code 10 is signalled for its
        // temporary id, and an add goes to every control listener.
        if (controlDevice == null) {
            if (!TextUtils.isEmpty(bleEnt.getDeviceTmpId())) {
                controlDevice = deviceManager.newIfAbsent(bleEnt.getDeviceTmpId(), bleEnt.getDeviceId(), bleEnt.getMac());
            }

            if (controlDevice != null) {
                deviceInfo = controlDevice;
            }
            deviceInfo.getDeviceInfo().setUpdateTime(System.currentTimeMillis());
            controlDevices.put(deviceId, deviceInfo, 15500, 500);
            notifyDeviceRemoved(deviceInfo.getDeviceTmpId(), 10);
            sendDeviceAdd(channel, deviceInfo);
        } else {
            // Known device: the entry is renewed on every sighting, but an update is sent only
            // while rssiFilter does not yet report this DeviceInfo; the update then adds it to the
            // filter.
            controlDevices.put(deviceId, controlDevice, 15500, 500);
            DeviceInfo deviceInfoBle1 = controlDevice.getDeviceInfo();
            deviceInfoBle1.setUpdateTime(System.currentTimeMillis());
            if (rssiFilter.contains(deviceInfoBle1)) {
                uSDKLogger.d("handle control dev update filter %s", deviceInfoBle1);
            } else {
                rssiFilter.add(deviceInfoBle1);
                sendDeviceUpdate(channel, controlDevice);
            }
        }
    }

    /**
     * The device id is resolved from the BLE key entity when a BLE device id is given, falling
     * back to the passed id when that yields nothing. Example: bleDevId is present and the entity
     * returns an empty id, so fallbackDeviceId is used; when both are empty the event is dropped.
     */
    @Override
    protected void handleControlDeviceDelete(String channel, String fallbackDeviceId, String mac, String bleDevId, int type, String bleMac) {
        if (!getBleChannelName().equals(channel)) {
            return;
        }
        String deviceId = fallbackDeviceId;
        String tmpId = "";
        if (!TextUtils.isEmpty(bleDevId)) {
            BLEKeyEntity bleKEntity = BLEKeyEntity.refresh(bleDevId, "", "", mac);
            deviceId = bleKEntity.getDeviceId();
            tmpId = bleKEntity.getDeviceTmpId();
        }

        String targetDeviceId = fallbackDeviceId;
        if (!TextUtils.isEmpty(deviceId)) {
            targetDeviceId = deviceId;
        }

        if (TextUtils.isEmpty(targetDeviceId)) {
            uSDKLogger.d("handleControlDeviceDel with null deviceId:%s %s %s",
                    fallbackDeviceId, deviceId, targetDeviceId);
            return;
        }

        UHomeDeviceInfo controlDevice = controlDevices.get(targetDeviceId);
        if (controlDevice != null) {
            DeviceInfo deviceInfo = controlDevice.getDeviceInfo();
            // Type 50014 keeps the device cached and only forgets it in rssiFilter, so its next
            // sighting sends an update. Any other type first copies the resolved temporary id onto
            // its DeviceInfo, then removes the device and notifies listeners.
            if (50014 == type) {
                rssiFilter.remove(deviceInfo);
            } else {
                deviceInfo.setDeviceTmpId(tmpId);
                controlDevices.remove(targetDeviceId);
                sendDeviceDel(channel, controlDevice, type);
            }
        } else if (type == 6) {
            controlDevice = deviceManager.getInfoByKey(targetDeviceId);
            if (controlDevice != null) {
                sendDeviceDel(channel, controlDevice, type);
            }
        }
    }

    @Override
    protected void handleConfigDeviceFound(ConfigDevInfo dto) {
        if (!configScanning.get()) {
            uSDKLogger.d("config scan is not start! ");
            return;
        }

        if (null == dto.getDevId()) {
            uSDKLogger.e("handleConfigDeviceUpdate with null deviceId");
            return;
        }

        // Marks the record with search type 1 and derives its app type name from the advertised
        // name before the hotspot name is built.
        dto.setSearchType(1);
        dto.setAppTypeName(ApNameParser.parseUplusSensorId(dto.getName()));
        //设置hotspot名称
        String wifiMac = dto.getWifiMac();
        String name = dto.getName();
        // Hotspot name depends on the protocol version. Example: name "U-AC" with configVer "12"
        // gives "U-AC" for version 1, "U-AC-12" for version 2, the buildDeviceKey string for 5,
        // and an empty name for any other value.
        int intVers = SDKUtils.convert2Int(dto.getProtocolVers());
        if (intVers == 1) {
            dto.setHotSpotName(name);
        } else if (intVers == 2) {
            String suffix = "";
            if (StringUtil.isNotBlank(dto.getConfigVer()))
                suffix = "-" + dto.getConfigVer();
            dto.setHotSpotName(name + suffix);
        } else if (intVers == 5) {
            dto.setHotSpotName(buildDeviceKey(dto));
        } else {
            dto.setHotSpotName("");
        }

        // The band type B suffix is applied after the name is chosen, so it affects every protocol
        // version, including an empty name.
        if (ApNameParser.isBandTypeB(dto.getProtoVer())) {
            String oldSsid = dto.getHotSpotName();
            dto.setHotSpotName(ApNameParser.addVersionSuffix(oldSsid));
            uSDKLogger.d("Ble search: isDamagedSensorModule so change ssid %s to %s", oldSsid, dto.getHotSpotName());
        }

        // Normalised with NetUtil.correctBSSID here, because handleConfigDevice builds the
        // temporary id from this mac.
        wifiMac = NetUtil.correctBSSID(wifiMac);
        dto.setWifiMac(wifiMac);

        // A device without accessory Wi‑Fi is configurable over BLE alone. Otherwise the current
        // search channel becomes the config type, and the full type set is derived from the config
        // version with SoftAP_BLE as the mask. Batch binding needs a parsed config version above 7
        // and needAuth other than 1.
        if (dto.getAccessoryWifi() == 0) {
            dto.setConfigType(SearchType.PureBLE.value);
            dto.setAllConfigTypes(SearchType.PureBLE.value);
        } else {
            dto.setConfigType(getSearchChannel());
            //注意，这里是用协议版本来判断的，不是用协议种类
            int allConfigTypes = ApNameParser.resolveModeByName(dto.getConfigVer(), ConnectionType.SoftAP_BLE.getMask());
            dto.setAllConfigTypes(allConfigTypes);
            int configPlVer = ApNameParser.parseHexCode(dto.getConfigVer());
            dto.setBatchBindSupport(configPlVer > 7 && dto.getNeedAuth() != 1);
        }

        // Status 3 and every other status both end in handleConfigDevice; status 3 only skips the
        // log line.
        if (dto.getConfigStatus() == 3) {
            if (dto.getAccessoryWifi() == 0) {
                dto.setAllConfigTypes(SearchType.PureBLE.value);
            }
            handleConfigDevice(dto);
            return;
        }
        uSDKLogger.d("Ble search: devId = %s, dto = %s", dto.getDevId(), dto);
        handleConfigDevice(dto);
    }

    /**
     * Only devices already cached on the config side, with a config version in without-Wi‑Fi mode,
     * take the new control state. Such an entry is renewed and the config listener receives a
     * channel-1 copy.
     */
    @Override
    protected void handleControlStateChange(String deviceTmpId, DeviceControlState controlState) {
        if (deviceTmpId == null) {
            uSDKLogger.d("illegal deviceId is null");
            return;
        }
        UHomeDeviceInfo htlDeviceInfo = configDevices.get(deviceTmpId);
        if (configListener == null || htlDeviceInfo == null) {
            uSDKLogger.w("SEARCH", "BLE", "mConfigListener or device is null, so give up %s update", deviceTmpId);
            return;
        }
        String configVer = htlDeviceInfo.getConfigurableInfo().getConfigVer();
        boolean isSupportedConfigVer = ApNameParser.isWithoutWifiMode(configVer);
        if (isSupportedConfigVer) {
            QCDeviceInfo qcDeviceInfo = htlDeviceInfo.getQCDeviceInfo();
            qcDeviceInfo.setControlState(controlState);
            configDevices.put(deviceTmpId, htlDeviceInfo, 15500, 500);
            uSDKLogger.d("SEARCH", "BLE", "mConfigListener and device not null, callback %s update", deviceTmpId);
            configListener.onDeviceUpdate(copyWithChannel(htlDeviceInfo, 1));
        }
    }

    /**
     * Joins the fields with one dash after the name and none between the version fields. Example:
     * name "N", protoVer "4", configVer "2", keyVer "1", hwPlatform "A", hwVer "3" and
     * modelShortId "M7" give "N-421A3-M7"; a blank model short id drops the last part.
     */
    private String buildDeviceKey(ConfigDevInfo configDeviceInfo) {
        StringBuilder sb = new StringBuilder(configDeviceInfo.getName()).append('-')
                .append(configDeviceInfo.getProtoVer())
                .append(configDeviceInfo.getConfigVer())
                .append(configDeviceInfo.getKeyVer())
                .append(configDeviceInfo.getHwPlatform())
                .append(configDeviceInfo.getHwVer());
        //增加短机型id的支持
        if (StringUtil.isNotBlank(configDeviceInfo.getModelShortId())) {
            sb.append('-').append(configDeviceInfo.getModelShortId());
        }
        return sb.toString();
    }

    /**
     * Code 12 removes the device without calling the config listener; every other code removes it
     * and notifies.
     */
    @Override
    protected void handleConfigDeviceDelete(String deviceTmpId, int eventCode) {
        if (deviceTmpId == null) {
            uSDKLogger.e("Ble search: handleConfigDeviceDel with null deviceId");
            return;
        }
        if (eventCode == 12) removeDeviceState(deviceTmpId, eventCode, false);
        else {
            removeDeviceAndNotify(deviceTmpId, eventCode);
        }
    }

    private void removeDeviceAndNotify(String deviceTmpId, int eventCode) {
        removeDeviceState(deviceTmpId, eventCode, true);
    }

    /**
     * notify==true ? 移除设备 且 回调品牌配网数据:移除设备
     */
    private void removeDeviceState(String deviceTmpId, int eventCode, boolean notify) {
        // Finds the device by temporary id, including the value scan in getDeviceByTmpId; an
        // unknown id ends the call before any bookkeeping is touched.
        UHomeDeviceInfo device = getDeviceByTmpId(deviceTmpId);
        if (device == null) {
            uSDKLogger.e("Ble search: handleConfigDeviceDel with null device");
            return;
        }

        // Runs before the code 13 check, so every code ends the pending timer for this temporary
        // id.
        RssiCalculateInfo rssiCalculateInfo = pendingTimers.get(deviceTmpId);
        if (rssiCalculateInfo != null) {
            // mark timer delete
            rssiCalculateInfo.reportRssi(-1);
            pendingTimers.remove(deviceTmpId);
        }

        RssiInfo rssiInfo = rssiInfos.get(deviceTmpId);
        if (rssiInfo != null) {
            // The RSSI record is closed with its final flag set before the entry is dropped.
            rssiInfo.diRSSIChangeRecorder(0, 0, true);
            rssiInfos.remove(deviceTmpId);
        }
        // Code 13 stops here. The device stays in configDevices, its QC controller keeps running
        // and no callback is made.
        if(eventCode == 13) {
            return;
        }

        // From here the device is gone from the config cache; tracing, stopping QC authorisation
        // and the optional control-side delete follow in that order.
        configDevices.remove(deviceTmpId);

        traceDeviceRemoval(device, eventCode);

        QCDeviceInfo qcDeviceInfo = device.getQCDeviceInfo();
        QCDeviceController qcDeviceController = qcDeviceInfo.getQCDeviceController();
        if (qcDeviceController != null) {
            qcDeviceController.stopAuth(true);
        }

        // Code 10 also tells control listeners, with delete type 0, so both sides forget the
        // device.
        if (eventCode == 10) {
            sendDeviceDel(getBleChannelName(), device, 0);
        }

        // The listener gets a channel-1 copy, not the cached object.
        if (notify) {
            DeviceSearchListener2 listener = configListener;
            if (listener != null) {
                listener.onDeviceDel(copyWithChannel(device, 1), eventCode);
                return;
            }
        }
        // Reached whenever no config listener callback was made, which includes every call with
        // notify false.
        uSDKLogger.e("Ble search: handleConfigDeviceDel with mConfigListener is null");
    }

    private String getBleChannelName() {
        return "ble";
    }

    /**
     * Only codes 10, 7 and 8 produce a trace, mapped to removal reasons 0, 1 and 2, and only when
     * the device carries a QC trace id; 12, 13 and all other codes are skipped.
     */
    private void traceDeviceRemoval(UHomeDeviceInfo device, int eventCode) {
        if (eventCode == 12)
            return;

        if (eventCode == 13)
            return;

        if (device == null)
            return;

        QCDeviceInfo qcDeviceInfo = device.getQCDeviceInfo();
        String diTraceId = qcDeviceInfo.getQcTraceId();

        if (TextUtils.isEmpty(diTraceId))
            return;

        String deviceId = device.getDeviceId();

        if (eventCode == 10) {
            DITraceFactory.getSingleInstance().diQcDevSearchRemove(diTraceId, deviceId, 0);
        } else if (eventCode == 7) {
            DITraceFactory.getSingleInstance().diQcDevSearchRemove(diTraceId, deviceId, 1);
        } else if (eventCode == 8) {
            DITraceFactory.getSingleInstance().diQcDevSearchRemove(diTraceId, deviceId, 2);
        }
    }

    /**
     * Turns an unbound advertisement into a configurable device. It needs a running config scan, a
     * machine id and a cached product for the product code. It then sets channel 8, config status
     * 1 and the BleADV search type before handleConfigDevice.
     */
    @Override
    protected void handleDeviceDelete(BleAdvUnboundEntry bleAdv) {
        if (!configScanning.get()) {
            uSDKLogger.d("Ble search: config scan is not start! ");
            return;
        }

        if (bleAdv == null) {
            uSDKLogger.e("Ble search: handleDeviceAdvUnBound with null unbound");
            return;
        }

        if (TextUtils.isEmpty(bleAdv.getMachineId())) {
            uSDKLogger.e("Ble search: handleDeviceAdvUnBound with null devId");
            return;
        }

        ProductInfo productCache = getProductInfo(bleAdv.getProductCode());
        if (productCache == null) {
            uSDKLogger.w("Ble search: findProductCache return null");
            return;
        }

        ConfigDevInfo configDeviceInfo = ConfigDevInfo.fromBleAdvUnbound(bleAdv);
        configDeviceInfo.setProductCode(productCache.getProductCode());
        configDeviceInfo.setUplusId(productCache.getTypeId());
        configDeviceInfo.setChannel(8);
        configDeviceInfo.setConfigStatus(1);
        configDeviceInfo.setConfigType(SearchType.BleADV.value);
        configDeviceInfo.setAllConfigTypes(SearchType.BleADV.value);
        configDeviceInfo.setName(bleAdv.getName());
        // Main and minor type are set only when the product's type id parses; a null result leaves
        // them as fromBleAdvUnbound produced them.
        SDKUtils.DeviceTypeInfo deviceTypeAndSpecialId = SDKUtils.
                parseDeviceTypeAndSpecialId(productCache.getTypeId());
        if (deviceTypeAndSpecialId != null) {
            configDeviceInfo.setTypeMain(deviceTypeAndSpecialId.getMainType().getId());
            configDeviceInfo.setTypeMinor(deviceTypeAndSpecialId.getMiddleType());
        }
        handleConfigDevice(configDeviceInfo);
    }

    public  void setConfigListener(DeviceSearchListener2 listener) {
        configListener = listener;
    }

    /**
     * Only the call that flips configScanning from false runs the checks and starts the native
     * search; later calls succeed at once and start rssiChecker again. Every call then replays the
     * cached config devices to the config listener.
     */
    public void startSearch(ResultCallback<Void> callback) {
        if (configScanning.compareAndSet(false, true)) {
            checkScanPrerequisites(callback);
        } else {
            CallbackCaller.onSuccess(callback, null);
            rssiChecker.start();
        }

        notifyConfigDevicesAdded();
    }

    /**
     * The native search is shared, so it is stopped only when control scanning is off; rssiChecker
     * stops and the callback succeeds either way.
     */
    public void stopConfigScan(ICallback<Void> callback) {
        configScanning.set(false);
        if (helper.isType2Searching()) {
            if (!controlScanning.get()) {
                stopScan();
            }
        }
        rssiChecker.stop();
        CallbackCaller.success(callback, null);
    }

    /**
     * Starts the native search only when it is not already running and reports success before that
     * posted start has run. It then sends an add for every cached control device.
     */
    public void startControlScan(ICallback<Void> callback) {
        controlScanning.set(true);
        if (!helper.isType2Searching()) {
            startBleScan();
        }
        CallbackCaller.success(callback, null);
        notifyControlDevices();
    }

    private void notifyControlDevices() {
        if (configListener != null) {
            for (Map.Entry<String, UHomeDeviceInfo> entry : controlDevices.entrySet()) {
                sendDeviceAdd(getBleChannelName(), entry.getValue());
            }
        }
    }

    /**
     * Clearing rssiFilter together with the native stop means a later scan reports each control
     * device's update again on its first sighting.
     */
    public void stopControlScan(ICallback<Void> callback) {
        controlScanning.set(false);
        if (helper.isType2Searching()) {
            if (!configScanning.get()) {
                stopScan();
                rssiFilter.clear();
            }
        }

        CallbackCaller.success(callback, null);
    }

    public boolean isControlScanning() {
        return controlScanning.get();
    }

    private void startBleScan() {
        checkScanPrerequisites(null);
    }

    private void stopScan() {
        stopNativeSearch();
    }

    //检查权限、开关等条件
    private void checkScanPrerequisites(ResultCallback<Void> callback) {
        // None of the checks returns early: each failure is reported through the callback with its
        // own code, and the method still reaches startNativeSearch.
        if (!BluetoothUtils.isBluetoothIsEnable()) {// 蓝牙是否打开
            uSDKLogger.w("SEARCH", "BLE", "===> ble adapter is off!");
            notifyFunDisable(callback, 10);
        }

        Context context = SDKRuntime.getInstance().getContext();

        if (!AndroidDeviceUtil.isLocationEnable(context)) {// 位置开关是否打开
            uSDKLogger.w("SEARCH", "BLE", "===> location service disabled!");
            notifyFunDisable(callback, 30);
        }

        // The Bluetooth scan and connect permissions are checked only when both the app's target
        // SDK and the running system are Android 12 (S) or later.
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {// 权限
            if (!AndroidDeviceUtil.checkPermissions(context, "android.permission.BLUETOOTH_SCAN")) {
                uSDKLogger.e("BLE", "HAL", "===> BLUETOOTH_SCAN is denied!");
                notifyPermissionInvalid(callback, 12);
            }

            if (!AndroidDeviceUtil.checkPermissions(context, "android.permission.BLUETOOTH_CONNECT")) {
                uSDKLogger.e("BLE", "HAL", "===> BLUETOOTH_CONNECT is denied!");
                notifyPermissionInvalid(callback, 13);
            }
        }

        if (!AndroidDeviceUtil.checkPermissions(context, "android.permission.ACCESS_FINE_LOCATION")) {
            uSDKLogger.w("SEARCH", "BLE", "===> location permission is denied!");
            notifyPermissionInvalid(callback, 11);
        }

        startNativeSearch(callback);
    }

    private void startNativeSearch(ResultCallback<Void> callback) {
        // When the native search is already running, the callback succeeds at once and nothing is
        // posted.
        if (helper.isType2Searching()) {
            uSDKLogger.d("SEARCH", "BLE", "native ble search is already started!");
            CallbackCaller.onSuccess(callback, null);
        } else {
            // The start runs on the message handler thread and re-checks the native state there,
            // so two posts queued before either runs start the search only once.
            MessageCommunication.newInstance().getHandler().post(() -> {
                uSDKLogger.d("SEARCH", "BLE", "startNativeSearch Config=%s,Control=%s,running=%s", configScanning.get(), controlScanning.get(), helper.isType2Searching());
                if (!helper.isType2Searching()) {
                    // The BLE HAL is initialised before each native start.
                    initBleHal();

                    int ret = helper.startSearch2(2);
                    uSDKLogger.d("SEARCH", "BLE", "startNativeSearch ret = %d", ret);
                    if (ret == 0) {
                        CallbackCaller.onSuccess(callback, null);
                    } else {
                        CallbackCaller.onFailure(callback, ErrorConst.ERR_INTERNAL.toError());
                    }
                    // rssiChecker is started here only when control scanning is off.
                    if (!controlScanning.get()) {
                        rssiChecker.start();
                    }
                }
            });
        }
    }

    private void stopNativeSearch() {
        // The native state is re-checked on the handler thread, so a stop posted while nothing is
        // running does nothing.
        MessageCommunication.newInstance().getHandler().post(() -> {
            uSDKLogger.d("SEARCH", "BLE", "stopNativeSearch Config=%s,Control=%s,running=%s", configScanning.get(), controlScanning.get(), helper.isType2Searching());
            if (helper.isType2Searching()) {
                int ret = helper.stopSearch2(2);
                uSDKLogger.d("SEARCH", "BLE", "stopNativeSearch ret = %d", ret);
            }
        });
    }

    /**
     * Devices whose type set includes both SoftAp and BLE get the current search channel as their
     * config type before the replay; each listener call gets a channel-1 copy.
     */
    private void notifyConfigDevicesAdded() {
        if (configListener != null) {
            for (Map.Entry<String, UHomeDeviceInfo> entry : configDevices.entrySet()) {
                UHomeDeviceInfo htlDeviceInfo = entry.getValue();
                if (htlDeviceInfo == null) continue;
                ConfigurableDeviceInfo configurableInfo = htlDeviceInfo.getConfigurableInfo();
                int allConfigTypes = configurableInfo.getAllConfigTypes();
                if ((allConfigTypes & SearchType.SoftAp.value) != 0) {
                    if ((allConfigTypes & SearchType.BLE.value) != 0) {
                        configurableInfo.setConfigTypeCode(getSearchChannel());
                    }
                }
                configListener.onDeviceAdd(copyWithChannel(htlDeviceInfo, 1));
            }
        }
    }

    /**
     * The DeviceInfo is dropped from rssiFilter before listeners run, so a device that comes back
     * gets its first update reported.
     */
    private void sendDeviceDel(String channel, UHomeDeviceInfo info, int type) {
        List<ISearchListener> copy ;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        DeviceInfo deviceInfoBle1 = info.getDeviceInfo();
        rssiFilter.remove(deviceInfoBle1);
        uSDKLogger.d("SEARCH", "BLE", "sendControlDeviceDel deviceInfo = " + info);
        for (ISearchListener listener : copy) {
            listener.onDeviceDel(channel, deviceInfoBle1, type);
        }
    }

    private void sendDeviceAdd(String channel, UHomeDeviceInfo info) {
        List<ISearchListener> copy ;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        uSDKLogger.d("SEARCH", "BLE", "sendControlDeviceAdd deviceInfo =  " + info);
        for (ISearchListener listener : copy) {
            listener.onDeviceAdd(channel, info.getDeviceInfo());
        }
    }

    private void sendDeviceUpdate(String channel, UHomeDeviceInfo info) {
        List<ISearchListener> copy ;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        uSDKLogger.d("SEARCH", "BLE", "sendControlDeviceUpdate deviceInfo =  " + info);
        for (ISearchListener listener : copy) {
            listener.onDeviceUpdate(channel, info.getDeviceInfo());
        }
    }

    /**
     * Forwards each BLE event unchanged to every control listener.
     */
    @Override
    public void handleBleEvent(DeviceBleEvent event) {
        List<ISearchListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (ISearchListener listener : copy) {
            listener.onDeviceBleEvent(event);
        }
    }

    /**
     * Duplicates are refused with a warning, so each listener is called once per event.
     */
    public void addListener(ISearchListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                uSDKLogger.w("Search: add listener repeat!");
            } else {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ISearchListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * The base class handles the record first. The temporary id comes from the Wi‑Fi mac plus BLE
     * device id when accessory Wi‑Fi is 1, and from the BLE device id alone otherwise. In the
     * second case the machine id is passed as the mac to the BLE key entity and the device
     * manager.
     */
    @Override
    void handleConfigDevice(ConfigDevInfo configDeviceInfo) {
        super.handleConfigDevice(configDeviceInfo);
        String wifiMac = configDeviceInfo.getWifiMac();
        String orgDeviceTmpId;

        if (configDeviceInfo.getAccessoryWifi() == 1) {
            orgDeviceTmpId = toDeviceTmpId(configDeviceInfo.getWifiMac(), configDeviceInfo.getBleDevId());
        } else {
            orgDeviceTmpId = toDeviceTmpId(null, configDeviceInfo.getBleDevId());
            wifiMac = configDeviceInfo.getMachineId();
        }

        // Without a temporary id the device cannot be cached, so it is dropped.
        if (TextUtils.isEmpty(orgDeviceTmpId)) {
            uSDKLogger.d("illegal device %s", configDeviceInfo);
            return;
        }

        String bleDevId = configDeviceInfo.getBleDevId();
        BLEKeyEntity bleK = BLEKeyEntity.refresh(bleDevId, "", orgDeviceTmpId, wifiMac);

        // RSSI is recorded before the cache lookup, so the threshold check in addConfigDevice or
        // updateConfigDevice already sees this sample.
        RssiInfo rssiInfo = rssiInfos.get(orgDeviceTmpId);
        if (rssiInfo == null) {
            rssiInfo = new RssiInfo();
            rssiInfo.setDevId(configDeviceInfo.getDevId());
            rssiInfo.setIsNeedAuth(configDeviceInfo.getNeedAuth());
            rssiInfo.setCfgVer(configDeviceInfo.getConfigVer());
            rssiInfo.diRSSIChangeRecorder(configDeviceInfo.getRssi(), System.currentTimeMillis(), false);
            rssiInfos.put(orgDeviceTmpId, rssiInfo);
        } else
            rssiInfo.diRSSIChangeRecorder(configDeviceInfo.getRssi(), System.currentTimeMillis(), false);

        rssiChecker.addRssi(orgDeviceTmpId, configDeviceInfo.getRssi());

        UHomeDeviceInfo device = configDevices.get(orgDeviceTmpId);

        // First sighting: the device manager supplies the shared object, and the BLE key entity is
        // refreshed with a device id that only the manager knew. Every advertised field is then
        // copied onto the configurable info.
        if (device == null) {
            String deviceId = resolveDeviceId(configDeviceInfo, bleK);
            device = deviceManager.newIfAbsent(orgDeviceTmpId, deviceId, bleK.getMac());

            ConfigurableDeviceInfo configurableInfo = device.getConfigurableInfo();
            deviceId = device.getDeviceId();

            if (TextUtils.isEmpty(bleK.getDeviceId()) && !TextUtils.isEmpty(deviceId)) {
                BLEKeyEntity.refresh(bleDevId, deviceId, orgDeviceTmpId, wifiMac);
            }

            configurableInfo.setDevId(configDeviceInfo.getDevId());
            configurableInfo.setMachineID(configDeviceInfo.getMachineId());
            configurableInfo.setBleDevId(configDeviceInfo.getBleDevId());

            configurableInfo.setName(configDeviceInfo.getName());

            // A blank uplus id falls back to main and minor type.
            String uplusId = configDeviceInfo.getUplusId();
            if (StringUtil.isNotBlank(uplusId)) {
                configurableInfo.setUplusId(uplusId);
                device.setTypeId(uplusId);
            } else {
                configurableInfo.setTypeMain(DeviceType.getInstance(configDeviceInfo.getTypeMain()));
                configurableInfo.setTypeMinor(configDeviceInfo.getTypeMinor());
            }
            configurableInfo.setConfigTypeCode(configDeviceInfo.getConfigType());
            configurableInfo.setConfigStatus(configDeviceInfo.getConfigStatus());
            configurableInfo.setProtocolVers(configDeviceInfo.getProtocolVers());
            configurableInfo.setRssi(configDeviceInfo.getRssi());
            configurableInfo.setSearchChannel(configDeviceInfo.getSearchType());
            configurableInfo.setSecurityVersion(configDeviceInfo.getSecurityVersion());
            configurableInfo.setHotSpotName(configDeviceInfo.getHotSpotName());
            configurableInfo.setWifiMac(configDeviceInfo.getWifiMac());
            configurableInfo.setBatchBindSupport(configDeviceInfo.isBatchBindSupport());
            configurableInfo.setDataFormat(configDeviceInfo.getExtraInfo());
            configurableInfo.setSelfBound(true);
            configurableInfo.setUpdateTime(System.currentTimeMillis());
            if (DeviceChannel.isBleFatScale(configDeviceInfo.getChannel())) {
                configurableInfo.setCompanyId(configDeviceInfo.getCompanyId());
                configurableInfo.setChannel(configDeviceInfo.getChannel());
                reportBleAdvDiTrace(device);
            }
            configurableInfo.setAllConfigTypes(configDeviceInfo.getAllConfigTypes());
            configurableInfo.setProtoVer(configDeviceInfo.getProtoVer());
            configurableInfo.setConfigVer(configDeviceInfo.getConfigVer());
            configurableInfo.setKeyVer(configDeviceInfo.getKeyVer());
            configurableInfo.setHwPlatform(configDeviceInfo.getHwPlatform());
            configurableInfo.setHwVer(configDeviceInfo.getHwVer());
            configurableInfo.setSwShortID(configDeviceInfo.getSwShortId());
            configurableInfo.setModelShortID(configDeviceInfo.getModelShortId());
            configurableInfo.setAppTypeName(configDeviceInfo.getAppTypeName());
            configurableInfo.setIsOneKeyConnect(configDeviceInfo.getOneKeyConnect());
            configurableInfo.setIsNeedAuth(configDeviceInfo.getNeedAuth());
            configurableInfo.setProtocol(configDeviceInfo.getProtocolType());
            configurableInfo.setConfigurable(configDeviceInfo.getExtraCode());
            // The product code comes from the advertisement or, when that is absent and none is
            // stored yet, from DeviceScanManager for this temporary id.
            if (TextUtils.isEmpty(configDeviceInfo.getProductCode())){
                if (TextUtils.isEmpty(configurableInfo.getProductCode())) {
                    configurableInfo.setProductCode(
                            DeviceScanManager.getInstance().getDeviceMac(orgDeviceTmpId));
                }
            } else {
                configurableInfo.setProductCode(configDeviceInfo.getProductCode());
            }
            configurableInfo.setSuppDNConfig(configDeviceInfo.isEnabled());

            QCDeviceInfo qcDeviceInfo = device.getQCDeviceInfo();
            QCDeviceController qcDeviceController = qcDeviceInfo.getQCDeviceController();
            // Any earlier QC authorisation is dropped and the session key is marked invalid;
            // applyQcSessionKey clears that mark only when the cache returns a key.
            if (qcDeviceController != null) {
                // 清理QC授权
                qcDeviceController.cleanAuth();
            }

            qcDeviceInfo.setInvalidSessionKey(true);
            applyQcSessionKey(device);

            rssiChecker.refresh(orgDeviceTmpId);

            // addConfigDevice may hold the device back; it is then not cached, so the next
            // sighting takes this first-sighting path again.
            addConfigDevice(orgDeviceTmpId, device);
        } else {
            // Known device: each counted setter returns whether its value changed, and those flags
            // decide whether the listener hears an update.
            ConfigurableDeviceInfo configurableInfo = device.getConfigurableInfo();

            configurableInfo.setSecurityVersion(configDeviceInfo.getSecurityVersion());
            configurableInfo.setSearchChannel(configDeviceInfo.getSearchType());
            boolean bleInfoChanged = configurableInfo.setBleDevId(configDeviceInfo.getBleDevId());
            // accumulates whether any field relevant to the listener changed
            boolean changed = configurableInfo.setName(configDeviceInfo.getName()) || bleInfoChanged;

            final String uplusId = configDeviceInfo.getUplusId();
            if (StringUtil.isNotBlank(uplusId)) {
                // The setter is written before "|| changed" so it always runs; with changed first,
                // short-circuiting would skip the setter once any change was seen.
                changed = configurableInfo.setUplusId(uplusId) || changed;
                device.setTypeId(uplusId);
            } else {
                changed = configurableInfo.setTypeMain(DeviceType.getInstance(configDeviceInfo.getTypeMain())) || changed;
                changed = configurableInfo.setTypeMinor(configDeviceInfo.getTypeMinor()) || changed;
            }

            String infoProductCode = configDeviceInfo.getProductCode();
            if (TextUtils.isEmpty(infoProductCode)){
                if (TextUtils.isEmpty(configurableInfo.getProductCode())) {
                    changed = configurableInfo.setProductCode(
                            DeviceScanManager.getInstance().getDeviceMac(orgDeviceTmpId))
                            || changed;
                }
            } else {
                changed = configurableInfo.setProductCode(infoProductCode) || changed;
            }

            changed = configurableInfo.setConfigTypeCode(configDeviceInfo.getConfigType()) || changed;
            changed = configurableInfo.setConfigStatus(configDeviceInfo.getConfigStatus()) || changed;
            changed = configurableInfo.setAllConfigTypes(configDeviceInfo.getAllConfigTypes()) || changed;

            // These fields are kept current without counting as a change, so a difference in RSSI
            // or time alone sends no update.
            configurableInfo.setSelfBound(true);
            configurableInfo.setUpdateTime(System.currentTimeMillis());
            configurableInfo.setRssi(configDeviceInfo.getRssi());
            configurableInfo.setProtocolVers(configDeviceInfo.getProtocolVers());
            configurableInfo.setMachineID(configDeviceInfo.getMachineId());
            configurableInfo.setIsOneKeyConnect(configDeviceInfo.getOneKeyConnect());

            changed = configurableInfo.setIsNeedAuth(configDeviceInfo.getNeedAuth()) || changed;

            configurableInfo.setProtocol(configDeviceInfo.getProtocolType());
            configurableInfo.setConfigurable(configDeviceInfo.getExtraCode());

            changed = configurableInfo.setBatchBindSupport(configDeviceInfo.isBatchBindSupport()) || changed;

            if (DeviceChannel.isBleFatScale(configDeviceInfo.getChannel())) {
                configurableInfo.setCompanyId(configDeviceInfo.getCompanyId());
                configurableInfo.setChannel(configDeviceInfo.getChannel());
            }

            QCDeviceInfo qcDeviceInfo = device.getQCDeviceInfo();
            QCDeviceController qcDeviceController = qcDeviceInfo.getQCDeviceController();
            if (qcDeviceController != null) {
                // The QC controller, when present, is given each new RSSI.
                int rssi = configDeviceInfo.getRssi();
                qcDeviceController.refreshRssi(rssi);
            }

            configurableInfo.setSuppDNConfig(configDeviceInfo.isEnabled());

            //处理qc授权流程
            boolean sessionKeyChanged = applyQcSessionKey(device);
            // An update is sent only when a counted field changed or a session key was just
            // applied, and only if the threshold check passes.
            updateConfigDevice(orgDeviceTmpId, device, sessionKeyChanged || changed);

        }
    }

    /**
     * Called by rssiChecker. Devices no longer cached on the config side are ignored; cached ones
     * are re-checked and reported as updated.
     */
    public void notifyDeviceUpdate(UHomeDeviceInfo deviceInfo) {
        // 获取deviceTmpId
        String deviceTmpId = deviceInfo.getDeviceTmpId();
        if (configDevices.containsKey(deviceTmpId)) {
            updateConfigDevice(deviceTmpId, deviceInfo, true);
        }
    }

    /**
     * Returns true only when authorisation is pending and SessionKeyCache has a key. The QC info
     * then receives the key, both RSSI thresholds, the factor and the flow flags.
     */
    private boolean applyQcSessionKey(UHomeDeviceInfo device) {
        QCDeviceInfo qcDeviceInfo = device.getQCDeviceInfo();
        ConfigurableDeviceInfo configurableInfo = device.getConfigurableInfo();
        boolean isQcAuthPending = isQcAuthPending(qcDeviceInfo, configurableInfo);
        if (!isQcAuthPending) {
            return false;
        }

        SessionKeyInfoDto dto = SessionKeyCache.getSessionKey(device);
        if (dto != null) {
            qcDeviceInfo.setInvalidSessionKey(false);
            qcDeviceInfo.setConfirmationFlag(dto.isProxAuth());

            qcDeviceInfo.setSessionKey(dto.getSessionKey());
            qcDeviceInfo.setDeviceRSSIThreshold(dto.getDeviceRssiThreshold());
            qcDeviceInfo.setPhoneRSSIThreshold(dto.getPhoneRssiThreshold());
            qcDeviceInfo.setFactor(dto.getFactor());

            qcDeviceInfo.setWorkOrder(dto.isWorkOrder());
            qcDeviceInfo.setQcNewFlow(dto.isQcNewFlow());
            uSDKLogger.d("qcDoAuth set QC info %s %s %s", dto, device, device.getQCDeviceInfo());
        } else {
            return false;
        }
        return true;
    }

    /**
     * Pending means a without-Wi‑Fi config version, no session key yet, a product code, and config
     * status 1.
     */
    private boolean isQcAuthPending(QCDeviceInfo qcDeviceInfo, ConfigurableDeviceInfo configurableInfo) {
        return isSupportedConfigVer(configurableInfo)
                && TextUtils.isEmpty(qcDeviceInfo.getSessionKey())
                && !TextUtils.isEmpty(configurableInfo.getProductCode())
                && configurableInfo.getConfigStatus() == 1;
    }

    /**
     * Example: accessory Wi‑Fi 0, status 1, channel 0, security "psk0" and protoVer "3" give an
     * empty id, while protoVer "4" gives devId. With accessory Wi‑Fi, or a null record, only the
     * BLE key entity's id is used, and a blank one becomes empty.
     */
    private String resolveDeviceId(ConfigDevInfo configDeviceInfo, BLEKeyEntity bleK) {
        if (configDeviceInfo != null && configDeviceInfo.getAccessoryWifi() == 0) {
            if (configDeviceInfo.getConfigStatus() == 3) return configDeviceInfo.getDevId();

            String deviceId = "";
            if (configDeviceInfo.getChannel() == 8) {
                deviceId = configDeviceInfo.getDevId();
            }
            if ((configDeviceInfo.getAccessoryWifi() == 0)) {
                if (StringUtil.equals(configDeviceInfo.getSecurityVersion(), "cert0")) {
                    deviceId = configDeviceInfo.getDevId();
                } else if (StringUtil.equals(configDeviceInfo.getProtoVer(), "4")
                        && StringUtil.equals(configDeviceInfo.getSecurityVersion(), "psk0")) {
                    deviceId = configDeviceInfo.getDevId();
                }
            }
            return deviceId;
        } else {
            String deviceId = bleK.getDeviceId();
            if (StringUtil.isNotBlank(deviceId)) return deviceId;
            return "";
        }
    }

    public static boolean isSupportedConfigVer(ConfigurableDeviceInfo configurableInfo) {
        String configVer = configurableInfo.getConfigVer();
        return ApNameParser.isWithoutWifiMode(configVer);
    }

    /**
     * True for a without-Wi‑Fi config version whose product code is marked invalid, or whose
     * session key is marked invalid while a product code is present.
     */
    public static boolean isProductInfoPending(UHomeDeviceInfo device) {
        ConfigurableDeviceInfo configurableInfo = device.getConfigurableInfo();
        QCDeviceInfo qcDeviceInfo = device.getQCDeviceInfo();
        return isSupportedConfigVer(configurableInfo)
                && (configurableInfo.isInvalidProductCode() ||
                (qcDeviceInfo.isInvalidSessionKey() && StringUtil.isNotBlank(configurableInfo.getProductCode())));
    }

    /**
     * 是否触发发现门限
     * @return true-不需要触发 / false-需要触发
     */
    private boolean isDiscoveryFiltered(UHomeDeviceInfo device) {
        // QC path: a without-Wi‑Fi config version with a product code and the confirmation or
        // new-flow flag. Under the QC RSSI strategy, such a device not needing auth is held back
        // until rssiChecker reports it QC-discovered. Any other device, under the BLE RSSI
        // strategy, is held back while its status is 1 and it is not BLE-discovered. With the
        // strategy off nothing is held.
        boolean discoverThresholdFilter = false;
        ConfigurableDeviceInfo configurableInfo = device.getConfigurableInfo();
        QCDeviceInfo qcDeviceInfo = device.getQCDeviceInfo();
        if (isSupportedConfigVer(configurableInfo)
                && !TextUtils.isEmpty(configurableInfo.getProductCode())
                && (qcDeviceInfo.isConfirmationFlag() || qcDeviceInfo.isQcNewFlow())) {
            if (StrategyHelper.isUseQCRSSIStrategy()) {
                discoverThresholdFilter = configurableInfo.getIsNeedAuth() != 1 &&
                        !rssiChecker.isQcDiscovered(device.getDeviceTmpId());
            }
            if (discoverThresholdFilter)
                uSDKLogger.d("discoverThresholdFilter<%s> qc check fail", configurableInfo.getDevId() + "-" + configurableInfo.getDeviceTmpId());
        } else {
            if (StrategyHelper.isUseBLERSSIStrategy()) {
                //添加rssi门限机制
                discoverThresholdFilter = configurableInfo.getConfigStatus() == 1 &&
                        !rssiChecker.isBleDiscovered(device.getDeviceTmpId());
            }
            if (discoverThresholdFilter)
                uSDKLogger.d("discoverThresholdFilter<%s> ble check fail",
                        configurableInfo.getDevId() + "-" + configurableInfo.getDeviceTmpId());
        }

        return discoverThresholdFilter;
    }

    /**
     * A held-back device is neither cached nor reported; the key passed in is the temporary id.
     */
    private void addConfigDevice(String deviceId, UHomeDeviceInfo device) {
        if (isDiscoveryFiltered(device)) return;

        configDevices.put(deviceId, device, 15500, 500);
        if (configListener != null) {
            uSDKLogger.d("SEARCH", "BLE", "mConfigListener not null, callback %s", device);
            configListener.onDeviceAdd(copyWithChannel(device, 1));
        } else {
            uSDKLogger.w("SEARCH", "BLE", "mConfigListener is null, so give up %s add", deviceId);
        }
    }

    /**
     * A held-back device is not renewed. Otherwise it is renewed, and the listener is told only
     * when notify is true.
     */
    private void updateConfigDevice(String deviceId, UHomeDeviceInfo device, boolean notify) {
        if (isDiscoveryFiltered(device)) return;

        configDevices.put(deviceId, device, 15500, 500);
        if (configListener != null && notify) {
            uSDKLogger.d("SEARCH", "BLE", "mConfigListener not null, callback %s %s update", deviceId, device);
            configListener.onDeviceUpdate(copyWithChannel(device, 1));
        } else uSDKLogger.w("SEARCH", "BLE", "mConfigListener is null, so give up %s update", deviceId);
    }

    /**
     * Called only from the first-sighting path for BLE fat scale channels; returns quietly when no
     * DI trace can be created.
     */
    private void reportBleAdvDiTrace(UHomeDeviceInfo deviceInfo) {
        //上报外部设备跟usdk相关di数据跟踪数据
        final Trace diTrace = Trace.createDITrace();
        if (diTrace == null) {
            uSDKLogger.w("rptBleAdvDI:diTrace is empty,so return");
            return;
        }

        DITraceNode diNode = new DITraceNode("bind",
                "reportBLEAdvModel",
                deviceInfo.getDeviceId(), "0", VersionManager.getInstance().getSDKVersion());
        diNode.add("sys", TraceNodeSystem.USDK.name());
        final String appId = SDKRuntime.getInstance().getAppId();
        diNode.add("aId", appId);
        final String token = SDKRuntime.getInstance().getToken();
        diNode.add("tk", token);
        diTrace.addDITraceNode(diNode);
    }

    /**
     * Matches by suffix: devId "A1B2" finds a stored devId "0000A1B2". The first match in
     * iteration order wins, and blank input returns null.
     */
    UHomeDeviceInfo findDeviceByDevId(String devId) {
        if (StringUtil.isBlank(devId)) return null;
        for (UHomeDeviceInfo deviceInfo : configDevices.values()) {
            ConfigurableDeviceInfo configurableInfo = deviceInfo.getConfigurableInfo();
            String temDevId = configurableInfo.getDevId();
            if (StringUtil.isNotBlank(temDevId) && temDevId.endsWith(devId)) {
                return deviceInfo;
            }
        }
        return null;
    }

    /**
     * Accepts exactly the temporary ids that getDeviceByTmpId can find among config devices.
     */
    @Override
    public boolean accept(String deviceTmpId) {
        UHomeDeviceInfo deviceByTmpId = getDeviceByTmpId(deviceTmpId);
        return deviceByTmpId != null;
    }

}

/*
 * Tracks devices that are bound and online over BLE but offline on both Wi-Fi and cloud, and
 * reports them to the DeviceScanner as configurable devices. Status events enter through
 * onDeviceStatusChanged or onDeviceStatus and are filtered to up-router devices with the accessory
 * Wi-Fi flag. The rest of the evaluation runs on a dedicated SerialExecutor, which decides whether
 * to add, update or delete. Each outcome changes the static offlineDiscoveryCache, keyed by device
 * id, and posts the matching scanner call to the UI thread. The scanner call is skipped when the
 * scanner's own list already holds a device that shares any identifier.
 */
package com.galdarix.uhome.usdk.scanner;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.SerialExecutor;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.search.api.ConnectionType;
import com.galdarix.uhome.search.apname.ApNameParser;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineDeviceDiscoveryHandler {

    private SerialExecutor serialExecutor;
    private DeviceScanner scanner;

    /**
     * 内部缓存，保存通过该策略认为离线的设备（状态总是{@link ConfigStatus#UP_ROUTER_ABLE}）
     */
    public static Map<String, ConfigurableDevice> offlineDiscoveryCache = new ConcurrentHashMap<>();


    private OfflineDeviceDiscoveryHandler() {
        // The executor is created once, because the holder below allows only one handler instance.
        this.serialExecutor = SerialExecutor.getNewInstance("OfflineDeviceDiscoveryHandler");
        this.scanner = DeviceScanner.getSingleInstance();
    }

    /**
     * Holder idiom: the instance is created on the first getSingleInstance call, and the JVM's
     * class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final OfflineDeviceDiscoveryHandler INSTANCE = new OfflineDeviceDiscoveryHandler();
    }

    public static OfflineDeviceDiscoveryHandler getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Resolves the id through uSDKDeviceManager; an empty id or an unknown device is logged and
     * dropped.
     */
    public void onDeviceStatusChanged(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            uSDKLogger.d("SEARCH", "OFFLINE", "onDeviceStatusChanged:  deviceId is null");
            return;
        }
        uSDKDevice usdkDevice = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (usdkDevice == null) {
            uSDKLogger.d("SEARCH", "OFFLINE", "onDeviceStatusChanged:  failed get uSdkDevice, deviceId: " + deviceId);
            return;
        }
        onDeviceStatus(usdkDevice);
    }

    /**
     * Both filters run on the caller's thread before anything is queued. The device and its nested
     * info objects are dereferenced without null checks, so they must be present.
     */
    public void onDeviceStatus(uSDKDevice device) {
        final UHomeDeviceInfo deviceInfo = device.getUHomeDeviceInfo();
        // Only an up-router flag equal to 1 passes; any other value returns early, so this path
        // neither adds nor removes anything.
        if (deviceInfo.getDeviceInfo().getUpRouter() != 1) {
            return;
        }

        boolean isAccessoryWifi = deviceInfo.getDeviceInfo().getBleInfo().getAccessoryWifi() == 1;
        if (!isAccessoryWifi) {
            return;
        }

        // The task reads the state again when it runs, not when it is queued, so it judges the
        // device as it is at run time.
        serialExecutor.dispatchToThread(() -> {
            boolean wifiOnline = device.getUHomeDeviceInfo().getDeviceInfo().getWifiOnlineState() == 1;
            boolean isBound = device.isBound();
            boolean isBleOnline = device.getUHomeDeviceInfo().getDeviceInfo().getBleInfo().getBleStatus() == 1;
            boolean cloudOnline = device.getUHomeDeviceInfo().getDeviceInfo().getCloudInfo().getIsOnline() == 1;
            // A fault state code of 1004 blocks the offline classification; a null fault counts as
            // no fault.
            boolean is1004 = device.getSDKFaultInformation() != null &&
                    device.getSDKFaultInformation().getStateCode() == 1004;
            String discoveryDescription = "deviceId: " + device.getDeviceId() + ", " +
                    "wifiOnline(" + wifiOnline + "), " +
                    "isBound(" + isBound + "), " +
                    "bleOnline(" + isBleOnline + "), " +
                    "cloudOnline(" + cloudOnline + ")" + ", " +
                    "error1004(" + is1004 + ")";
            // Example: Wi-Fi offline, bound, BLE online, cloud offline and no 1004 fault adds the
            // device, or updates it if it is already cached. Any other mix, for instance cloud
            // back online, deletes the device if it is cached and otherwise does nothing.
            if (!wifiOnline && isBound && isBleOnline && !cloudOnline && !is1004) {
                // add or update
                if (offlineDiscoveryCache.containsKey(device.getDeviceId())) {
                    uSDKLogger.d("SEARCH", "OFFLINE", "onDeviceUpdate -->>" + discoveryDescription);
                    this.onDeviceUpdate(device);
                } else {
                    uSDKLogger.d("SEARCH", "OFFLINE", "onDeviceAdd -->>" + discoveryDescription);
                    this.onDeviceAdd(device);
                }
            } else {
                // delete
                if (offlineDiscoveryCache.containsKey(device.getDeviceId())) {
                    uSDKLogger.d("SEARCH", "OFFLINE", "onDeviceDel -->>" + discoveryDescription);
                    this.onDeviceDel(device);
                }
            }
        });
    }

    /**
     * Queued on the same executor, so an explicit removal is ordered after status evaluations
     * already queued; a device that is not cached only logs a warning.
     */
    public void removeOfflineDevice(uSDKDevice device) {
        serialExecutor.dispatchToThread(() -> {
            this.onDeviceDel(device);
        });
    }

    /**
     * A duplicate add is logged and ignored.
     */
    private void onDeviceAdd(uSDKDevice device) {
        final String deviceId = device.getDeviceId();
        if (offlineDiscoveryCache.containsKey(deviceId)) {
            uSDKLogger.w("SEARCH", "OFFLINE", "onDeviceAdd: offlineDiscoveryCache has contain the input device %s", device);
            return;
        }

        // Fills the configurable info before it is wrapped, so the new device carries the ids,
        // name and config types.
        updateConfigurableDeviceInfo(device);
        UHomeDeviceInfo deviceInfo = device.getUHomeDeviceInfo();
        if (deviceInfo == null) {
            return;
        }

        ConfigurableDevice configurableDevice = new OfflineConfigurableDevice(deviceInfo);

        ArrayList<ConfigurableDevice> configurableDevices = scanner.getConfigurableDevices(false);

        // If the scanner already lists a device that shares any identifier, this device is neither
        // cached nor announced, so the next qualifying event tries the add again.
        if (!OfflineDeviceDiscoveryHandler.isDevicesContain(configurableDevices, configurableDevice)) {
            uSDKLogger.d("SEARCH", "OFFLINE", "scanner.doDeviceAdd: " + configurableDevice);
            offlineDiscoveryCache.put(deviceId, configurableDevice);
            // The cache is written on the executor thread, while the scanner callback runs on the
            // UI thread.
            UIPoster.getInstance().post(() -> scanner.doDeviceAdd(configurableDevice));
        }
    }

    /**
     * Copies device id, BLE device id, machine id, name and config version onto the object
     * returned by getConfigurableInfo. It always sets the config type to BLE.
     */
    private void updateConfigurableDeviceInfo(uSDKDevice uSdkDevice) {
        if (uSdkDevice.getUHomeDeviceInfo() == null) {
            uSDKLogger.w("SEARCH", "OFFLINE", "onDeviceAdd: failed get UHomeDeviceInfo, the input device %s", uSdkDevice);
            return;
        }

        final ConfigurableDeviceInfo configurableDeviceInfo = uSdkDevice.getUHomeDeviceInfo().getConfigurableInfo();
        configurableDeviceInfo.setDevId(uSdkDevice.getDeviceId());
        configurableDeviceInfo.setBleDevId(uSdkDevice.getUHomeDeviceInfo().getDeviceInfo().getBleInfo().getBleDevId());
        configurableDeviceInfo.setMachineID(uSdkDevice.getMachineId());
        configurableDeviceInfo.setName(uSdkDevice.getDeviceName());
        final String configVer = uSdkDevice.getUHomeDeviceInfo().getDeviceInfo().getConfigVer();
        configurableDeviceInfo.setConfigVer(configVer);
        // The allowed config types are parsed from the config version, with the SoftAP_BLE mask
        // passed to the parser.
        configurableDeviceInfo.setAllConfigTypes(ApNameParser.resolveModeByName(configVer, ConnectionType.SoftAP_BLE.getMask()));
        configurableDeviceInfo.setConfigType(ConfigType.BLE.getNameV2());
    }

    /**
     * A device missing from the cache falls back to the add path.
     */
    private void onDeviceUpdate(uSDKDevice device) {
        final String deviceId = device.getDeviceId();
        ConfigurableDevice configurableDevice = offlineDiscoveryCache.get(deviceId);
        if (configurableDevice == null) {
            uSDKLogger.w("SEARCH", "OFFLINE", "onDeviceUpdate: offlineDiscoveryCache hasn't contain the input device %s, call onDeviceAdd", device);
            onDeviceAdd(device);
            return;
        }
        long currentTimeMillis = System.currentTimeMillis();

        // The cached entry's creation time acts as its refresh time. For example, an entry stored
        // at t=5000 ignores updates until t=6000. A stored update replaces the entry with a new
        // instance and so resets the clock.
        if (currentTimeMillis - ((OfflineConfigurableDevice) configurableDevice).refreshTimestamp < 1000) {
            return;
        }

        updateConfigurableDeviceInfo(device);
        UHomeDeviceInfo deviceInfo = device.getUHomeDeviceInfo();
        if (deviceInfo == null) {
            uSDKLogger.w("SEARCH", "OFFLINE", "onDeviceAdd: failed get UHomeDeviceInfo, the input device %s", device);
            return;
        }

        ConfigurableDevice updatedDevice = new OfflineConfigurableDevice(deviceInfo);

        ArrayList<ConfigurableDevice> configurableDevices = scanner.getConfigurableDevices(false);

        // When the scanner already lists a match, the older entry and its timestamp stay in the
        // cache and no update is posted.
        if (!OfflineDeviceDiscoveryHandler.isDevicesContain(configurableDevices, updatedDevice)) {
            offlineDiscoveryCache.put(deviceId, updatedDevice);
            uSDKLogger.d("SEARCH", "OFFLINE", "scanner.doDeviceUpdate: " + updatedDevice);
            UIPoster.getInstance().post(() -> scanner.doDeviceUpdate(updatedDevice));
        }
    }

    /**
     * The cache entry is removed before any other check, so the device leaves the cache even when
     * its info is null or the scanner still lists it.
     */
    private void onDeviceDel(uSDKDevice device) {
        String deviceId = device.getDeviceId();

        if (!offlineDiscoveryCache.containsKey(deviceId)) {
            uSDKLogger.w("SEARCH", "OFFLINE", "onDeviceDel: offlineDiscoveryCache hasn't contain the input device %s", device);
            return;
        }
        offlineDiscoveryCache.remove(deviceId);


        updateConfigurableDeviceInfo(device);
        UHomeDeviceInfo deviceInfo = device.getUHomeDeviceInfo();
        if (deviceInfo == null) {
            uSDKLogger.w("SEARCH", "OFFLINE", "onDeviceDel: failed get UHomeDeviceInfo, the input device %s", device);
            return;
        }

        ConfigurableDevice configurableDevice = new OfflineConfigurableDevice(deviceInfo);

        ArrayList<ConfigurableDevice> configurableDevices = scanner.getConfigurableDevices(false);

        if (!OfflineDeviceDiscoveryHandler.isDevicesContain(configurableDevices, configurableDevice)) {
            uSDKLogger.d("SEARCH", "OFFLINE", "scanner.doDeviceDel: " + configurableDevice);
            UIPoster.getInstance().post(() -> scanner.doDeviceDel(configurableDevice));
        }
    }

    /**
     * Linear scan that returns true at the first match and false for an empty list.
     */
    public static boolean isDevicesContain(ArrayList<ConfigurableDevice> deviceList, ConfigurableDevice device) {
        for (ConfigurableDevice configurableDevice : deviceList) {
            if (compareConfigurableDevice(configurableDevice, device)) {
                return true;
            }
        }
        return false;
    }

    /*
     * devId、tempId、bleDevId、wifiMac 任一相同即视为同一设备
     * */
    private static boolean compareConfigurableDevice(ConfigurableDevice data, ConfigurableDevice data2) {
        // An id is compared only when the list element's value is non-empty, so two blank ids
        // never count as a match. Comparison ignores case, so "ab12" equals "AB12", and a null on
        // the second side never matches.
        if (!TextUtils.isEmpty(data.getDevId()) && data.getDevId().equalsIgnoreCase(data2.getDevId())) {
            return true;
        }
        if (!TextUtils.isEmpty(data.getDeviceTempID()) && data.getDeviceTempID().equalsIgnoreCase(data2.getDeviceTempID())) {
            return true;
        }
        if (!TextUtils.isEmpty(data.getBleDevId()) && data.getBleDevId().equalsIgnoreCase(data2.getBleDevId())) {
            return true;
        }
        if (!TextUtils.isEmpty(data.getWifiMac()) && data.getWifiMac().equalsIgnoreCase(data2.getWifiMac())) {
            return true;
        }
        return false;
    }
}

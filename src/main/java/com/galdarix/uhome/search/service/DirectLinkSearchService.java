/*
 * Caches devices reported over the direct-link channel and forwards add, update and delete events
 * to one DeviceSearchListener2, but only while a config scan is started. Each update from
 * BaseSearch is first stored as a raw LocalDevice in configMap and relayed to any ConfigListener.
 * It is then turned into a ConfigDevInfo and merged into deviceInfoMap, which decides whether the
 * device is new or changed. startConfigScan and stopConfigScan flip the started flag and replay or
 * retract the cached devices, so the order of these steps around the flag matters.
 * NetworkSearchService calls stopNativeService when the local search stops.
 */
package com.galdarix.uhome.search.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.uhome.search.api.DeviceSearchListener2;
import com.galdarix.uhome.search.api.ResultCallback;
import com.galdarix.uhome.search.api.SearchType;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.search.service.entity.ConfigDevInfo;
import com.galdarix.uhome.search.service.entity.LocalDevice;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DirectLinkSearchService extends BaseSearch{

    /**
     * Copies the keys into a list first, so the loop works on a fixed snapshot while the
     * concurrent map may change. Each device gets the stop-search offline code through
     * NotifyDispatcher; no entry is removed here.
     */
    public void stopNativeService() {
        List<String> keys= new ArrayList<>(deviceInfoMap.keySet());
        for(String devId: keys){
            uSDKLogger.d("SEARCH","SCK", "stopNativeService remove devId: " + devId);
            NotifyDispatcher.getInstance().notifyDeviceCode(devId, ErrorConst.ERR_USDK_STOP_SEARCH_CAUSE_OFFLINE.getErrorId());
        }
    }

    /**
     * setConfigListener replays every cached LocalDevice through onConfigUpdated, so a late
     * listener still sees the current configs.
     */
    public interface ConfigListener {
        void onConfigUpdated(LocalDevice cfInfo);

        void onConfigRemoved(String deviceId);
    }

    /**
     * Device id to device info, filled by handleConfigDevice and emptied by handleDirectLinkDelete
     * whether or not a scan is started; start and stop replay from it.
     */
    private final ConcurrentHashMap<String, UHomeDeviceInfo> deviceInfoMap = new ConcurrentHashMap<>();

    /**
     * Latest LocalDevice per devId, kept regardless of the started flag.
     */
    private final Map<String, LocalDevice> configMap = new ConcurrentHashMap<>();

    private ConfigListener configListener;

    private DeviceSearchListener2 deviceListener;

    /**
     * Gates all three notify methods; while false, devices are still cached but listeners hear
     * nothing.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    private DirectLinkSearchService(){}

    public static DirectLinkSearchService getInstance(){
        return DirectLinkHolder.INSTANCE;
    }

    private static class DirectLinkHolder{
        private static final DirectLinkSearchService INSTANCE = new DirectLinkSearchService();
    }

    /**
     * With WiFi off, notifyFunDisable gets 20 and the callback fails; started stays unchanged.
     * Otherwise success is signalled before the cached devices are replayed.
     */
    void startConfigScan(ResultCallback<Void> cb) {
        if (!NetUtil.isWifiEnabled(SDKRuntime.getInstance().getContext())) {
            uSDKLogger.w("NewDirect search: wifi disable!");
            notifyFunDisable(cb, 20);
            CallbackCaller.onFailure(cb, ErrorConst.ERR_INTERNAL.toError());
            return;
        }
        uSDKLogger.d("startConfigScan");
        // Must be set before notifyPendingDevices, because notifyDeviceAdded returns early while
        // started is false and nothing would be replayed.
        started.set(true);
        CallbackCaller.success(cb, null);
        notifyPendingDevices();
    }

    private void notifyPendingDevices() {
        for (Map.Entry<String, UHomeDeviceInfo> entry : deviceInfoMap.entrySet()) {
            UHomeDeviceInfo deviceInfo = entry.getValue();
            notifyDeviceAdded(deviceInfo);
        }
    }

    /**
     * Deletions are sent before the flag is cleared; the other order would silence them. Entries
     * stay in deviceInfoMap, so the next start replays them as additions.
     */
    void stopConfigScan(ICallback<Void> cb) {
        uSDKLogger.d("stopConfigScan");
        notifyDevicesRemoved();
        started.set(false);
        CallbackCaller.success(cb, null);
    }

    private void notifyDevicesRemoved() {
        for (Map.Entry<String, UHomeDeviceInfo> entry : deviceInfoMap.entrySet()) {
            UHomeDeviceInfo deviceInfo = entry.getValue();
            notifyDeviceDeleted(deviceInfo, 0);
        }
    }

    void setDeviceListener(DeviceSearchListener2 searchListener) {
        deviceListener = searchListener;
    }

    @Override
    protected void handleDirectLinkUpdate(LocalDevice deviceInfo) {
        if (deviceInfo.devId == null) {
            uSDKLogger.e("handleDirectLinkConfigUpdate with null devId");
            return;
        }
        cacheConfig(deviceInfo);

        // Copies the LocalDevice fields and fixes the channel to 4 and the config type to
        // NewDirectLink before the shared merge in handleConfigDevice.
        ConfigDevInfo configDevInfo = new ConfigDevInfo();
        configDevInfo.setDevId(deviceInfo.devId);
        configDevInfo.setName(deviceInfo.name);
        configDevInfo.setUplusId(deviceInfo.uplusId);
        configDevInfo.setIpV4(deviceInfo.ip);
        configDevInfo.setPortV4(deviceInfo.port);
        configDevInfo.setWifiMac(deviceInfo.wifiMac);
        configDevInfo.setProductCode(deviceInfo.productCode);
        configDevInfo.setOnLineVersion(deviceInfo.onLineVersion);
        configDevInfo.setVerificationMethod(deviceInfo.verificationMethod);
        configDevInfo.setDevState(deviceInfo.devState);
        configDevInfo.setConfigType(SearchType.NewDirectLink.value);
        configDevInfo.setConfigStatus(1);
        configDevInfo.setSearchType(4);
        configDevInfo.setAllConfigTypes(SearchType.NewDirectLink.value);
        configDevInfo.setConfigStatus(deviceInfo.configStatus);
        configDevInfo.setCreateTime(deviceInfo.createTime);

        // Main and minor type are filled only when uplusId parses; otherwise they stay unset.
        SDKUtils.DeviceTypeInfo deviceTypeInfo = SDKUtils.parseDeviceTypeAndSpecialId(deviceInfo.uplusId);
        if(deviceTypeInfo != null){
            configDevInfo.setTypeMain(deviceTypeInfo.getMainType().getId());
            configDevInfo.setTypeMinor(deviceTypeInfo.getMiddleType());
        }

        handleConfigDevice(configDevInfo);
    }

    @Override
    void handleConfigDevice(ConfigDevInfo configDevInfo) {
        super.handleConfigDevice(configDevInfo);

        String deviceId = configDevInfo.getDevId();
        if (deviceId == null) {
            uSDKLogger.d("illegal deviceId is null");
            return;
        }

        UHomeDeviceInfo deviceInfo = deviceInfoMap.get(deviceId);
        boolean update = false;
        if (deviceInfo == null) {
            // The temporary id is derived from the device id with a null second argument.
            String deviceTmpId = toDeviceTmpId(configDevInfo.getDevId(), null);
            deviceInfo = deviceManager.newIfAbsent(deviceTmpId, deviceId, "");

            ConfigurableDeviceInfo configurableInfo = deviceInfo.getConfigurableInfo();

            configurableInfo.setDevId(configDevInfo.getDevId());
            configurableInfo.setConfigTypeCode(configDevInfo.getConfigType());
            configurableInfo.setUplusId(configDevInfo.getUplusId());
            configurableInfo.setIpV4(configDevInfo.getIpV4());
            configurableInfo.setPortV4(configDevInfo.getPortV4());
            configurableInfo.setName(configDevInfo.getName());
            configurableInfo.setProductCode(configDevInfo.getProductCode());
            configurableInfo.setVerificationMethod(configDevInfo.getVerificationMethod());
            configurableInfo.setOnLineVersion(configDevInfo.getOnLineVersion());
            configurableInfo.setDevState(configDevInfo.getDevState());
            configurableInfo.setSelfBound(true);
            configurableInfo.setConfigStatus(configDevInfo.getConfigStatus());
            configurableInfo.setUpdateTime(System.currentTimeMillis());
            configurableInfo.setSearchChannel(configDevInfo.getSearchType());
            configurableInfo.setAllConfigTypes(configDevInfo.getAllConfigTypes());
            configurableInfo.setWifiMac(configDevInfo.getWifiMac());
            configurableInfo.setProtocolVers(configDevInfo.getProtocolVers());
            configurableInfo.setProtocol(configDevInfo.getProtocolType());

            deviceInfoMap.put(deviceId, deviceInfo);

            // While not started this is silent, but the entry stays stored, so startConfigScan
            // later reports it.
            notifyDeviceAdded(deviceInfo);

        } else {
            ConfigurableDeviceInfo dev = deviceInfo.getConfigurableInfo();

            // uplusId, verification method and state are overwritten without being counted toward
            // the update flag.
            dev.setUplusId(configDevInfo.getUplusId());

            dev.setVerificationMethod(configDevInfo.getVerificationMethod());
            dev.setDevState(configDevInfo.getDevState());

            update |= dev.setIpV4(configDevInfo.getIpV4());
            update |= dev.setPortV4(configDevInfo.getPortV4());
            update |= dev.setName(configDevInfo.getName());
            update |= dev.setProductCode(configDevInfo.getProductCode());

            update |= dev.setOnLineVersion(configDevInfo.getOnLineVersion());

            update |= dev.setConfigStatus(configDevInfo.getConfigStatus());

            deviceInfoMap.put(deviceId, deviceInfo);
            dev.setUpdateTime(System.currentTimeMillis());
            if (update) {
                notifyDeviceUpdated(deviceInfo);
            }
        }
    }
    @Override
    protected void handleDirectLinkDelete(String deviceId, int errorCode) {
        if (deviceId == null) {
            uSDKLogger.e("handleDirectLinkConfigDelete with null devId");
            return;
        }
        removeConfig(deviceId);

        UHomeDeviceInfo deviceInfo = deviceInfoMap.get(deviceId);
        if (deviceInfo != null) {
            // Removed even when not started, so a later start will not replay it.
            deviceInfoMap.remove(deviceId);
            notifyDeviceDeleted(deviceInfo, errorCode);
        }
    }

    private void notifyDeviceAdded(UHomeDeviceInfo deviceInfo) {
        if (!started.get()){
            return;
        }
        // A local copy keeps the null check and the call on the same reference if the listener is
        // replaced meanwhile.
        DeviceSearchListener2 listener = deviceListener;
        if (listener != null && deviceInfo != null) {
            // Listeners get the result of copyWithChannel with channel 4, not the cached instance.
            listener.onDeviceAdd(copyWithChannel(deviceInfo, 4));
        }
    }

    private void notifyDeviceUpdated(UHomeDeviceInfo deviceInfo) {
        if (!started.get()){
            return;
        }
        DeviceSearchListener2 listener = deviceListener;
        if (listener != null && deviceInfo != null) {
            listener.onDeviceUpdate(copyWithChannel(deviceInfo, 4));
        }
    }

    private void notifyDeviceDeleted(UHomeDeviceInfo deviceInfo, int code) {
        if (!started.get()){
            return;
        }
        DeviceSearchListener2 listener = deviceListener;
        if (listener != null && deviceInfo != null) {
            listener.onDeviceDel(copyWithChannel(deviceInfo, 4), code);
        }
    }

    @Override
    protected UHomeDeviceInfo copyWithChannel(UHomeDeviceInfo dev, int searchChannel) {
        UHomeDeviceInfo deviceInfo = super.copyWithChannel(dev, searchChannel);

        resetRadioInfo(deviceInfo);

        return deviceInfo;
    }

    /**
     * Registering replays all cached configs at once; passing null makes the replay a no-op.
     */
    public void setConfigListener(ConfigListener listener) {
        configListener = listener;
        replayConfigs();
    }

    public void clearConfigListener() {
        configListener = null;
    }

    private void replayConfigs() {
        ConfigListener listener = configListener;
        if (listener == null) {
            return;
        }
        for (LocalDevice configInfo : configMap.values()) {
            listener.onConfigUpdated(configInfo);
        }
    }

    /**
     * Replaces any earlier config for the same devId and notifies the listener every time, even
     * when nothing changed.
     */
    private void cacheConfig(LocalDevice configInfo) {
        configMap.put(configInfo.devId, configInfo);
        ConfigListener listener = configListener;
        if (listener != null) {
            listener.onConfigUpdated(configInfo);
        }
    }

    /**
     * onConfigRemoved fires only when an entry existed, so repeated deletes for one id notify
     * once.
     */
    private void removeConfig(String deviceId) {
        if (configMap.containsKey(deviceId)) {
            configMap.remove(deviceId);
            ConfigListener listener = configListener;
            if (listener != null) {
                listener.onConfigRemoved(deviceId);
            }
        }
    }

}

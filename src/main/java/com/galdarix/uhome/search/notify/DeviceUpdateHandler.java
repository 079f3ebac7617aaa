/*
 * Routes device-update notifies from BLE and local-network search either to the configuration path
 * or to the controllable-device path. handleReceive first records cloud bind timestamps and drops
 * other modules. dispatchConfigurable then claims BLE devices that are configurable or unusable.
 * What remains needs a device id and goes to DeviceCache for complex direct-link devices, to
 * updateDeviceInfo for normal online versions, or to handleBindNotify otherwise. Results are
 * written into the shared UHomeDeviceManager entry and announced through NotifyDispatcher.
 */
package com.galdarix.uhome.search.notify;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.search.api.ConnectionType;
import com.galdarix.uhome.search.json.notify.DeviceUpdateNotify;
import com.galdarix.uhome.search.service.DeviceCache;
import com.galdarix.uhome.search.service.entity.ConfigDevInfo;
import com.galdarix.uhome.search.service.entity.DeviceUpdateDto;
import com.galdarix.uhome.search.service.entity.LocalDevice;
import com.galdarix.uhome.usdk.base.api.BLEKeyEntity;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ProtocolType;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class DeviceUpdateHandler extends NotifyHandler {

    /**
     * Single shared instance; the private constructor keeps other code from creating more.
     */
    private static final DeviceUpdateHandler INSTANCE = new DeviceUpdateHandler();

    private DeviceUpdateHandler(){

    }

    public static DeviceUpdateHandler getInstance(){
        return INSTANCE;
    }

    /**
     * Returns true when the notify is fully handled here, either saved as a configuration
     * candidate or dropped. Returns false when handleReceive should go on to the controllable
     * path. A module other than ble always gets false.
     */
    private boolean dispatchConfigurable(DeviceUpdateNotify notify) {
        final String protocol = notify.getModule();

        if (!"ble".equalsIgnoreCase(protocol)) {
            return false;
        }
        // When the device is neither configurable nor trigger-configurable, controllable devices
        // go on unless they have accessory Wi-Fi without a valid local key. Non-controllable ones
        // stop here, and they are saved with status 3 only when accessory Wi-Fi is 0.
        if (1 != notify.getConfigurable() && 1 != notify.getTriggerConfigurable()) {
            if (1 == notify.getControllable()) {
                if (1 == notify.getAccessoryWifi()) {
                    if (1 != notify.getLocalkeyValid()) {
                        uSDKLogger.w("isLocalkeyValid != 1, so give up %s", notify);
                        return true;
                    }
                } else {
                    uSDKLogger.d("isLocalkeyValid == 1,but AccessoryWifi ==1 ,can not give up %s", notify);
                    // A controllable device without accessory Wi-Fi is still saved as a candidate
                    // with status 3. It then reaches return false, so it is also processed as
                    // controllable.
                    saveBleEntity(notify, 3);
                }
                return false;
            } else {
                if (0 == notify.getAccessoryWifi()) {
                    saveBleEntity(notify, 3); // extra 不是可控也不是可配置
                }
                return true;
            }
        }

        // Status starts at 1 for configurable and rises to 2 when trigger-configurable is set. For
        // example, configurable 0 with trigger 1 still reaches here and is saved with 2.
        int bindExtra = 1;
        String bindDevId;
        if (1 == notify.getTriggerConfigurable()) {
            bindExtra = 2; // 可配且触发可配
        }
        // With accessory Wi-Fi, the id comes from devId, else from wifiMac, and the device must be
        // self-bound. Without it, a blank devId falls back to the Bluetooth address.
        if (1 == notify.getAccessoryWifi()) {
            bindDevId = notify.getDevId();
            if (TextUtils.isEmpty(bindDevId)) {
                bindDevId = notify.getWifiMac();
            }

            if (1 != notify.getSelfBind()) {
                uSDKLogger.w("SelfBound != 1, so give up %s", notify);
                return true;
            }
        } else {
            if (StringUtil.isNotBlank(notify.getDevId())) {
                bindDevId = notify.getDevId();
            } else {
                bindDevId = notify.getBdAddress();
            }
        }

        // If every fallback was empty, there is no id to key the candidate on, so it is dropped.
        if (TextUtils.isEmpty(bindDevId)) {
            uSDKLogger.w("devId is empty, so give up %s", notify);
            return true;
        }

        // The chosen id is written back into the notify because saveBleEntity reads it from
        // notify.getDevId.
        notify.setDevId(bindDevId);
        saveBleEntity(notify, bindExtra);

        // Announces the candidate with event code 6 and an empty second argument.
        NotifyDispatcher.getInstance().notifyDeviceEvent(protocol,"", bindDevId, notify.getBleDevId(),6);
        return true;
    }

    /**
     * Merges a normal-version update into the registry entry found or created by
     * newIfAbsent(tmpId, id, key). tmpId comes from the stored BLE key entity for this bleDevId,
     * or is empty when there is none.
     */
    public static void updateDeviceInfo(DeviceUpdateNotify notify){
        final String module = notify.getModule();
        boolean isBLE = "ble".equalsIgnoreCase(module);

        final String bssid = notify.getWifiMac();
        final String bleDevId = notify.getBleDevId();
        final String id = notify.getDevId();
        BLEKeyEntity entity = BLEKeyEntity.getBLEKeyEntity(bleDevId);
        final String tmpId = entity != null ? entity.getDeviceTmpId() : "";

        String key;
        // Local complex direct-link devices are looked up with an empty key instead of the Wi-Fi
        // MAC; every other case, BLE included, uses the MAC.
        if ("local".equalsIgnoreCase(module)) {
            key = isComplexDirectLink(notify) ? "" : bssid;
        } else {
            key = bssid;
        }
        final UHomeDeviceInfo deviceEntry = UHomeDeviceManager.getInstance().newIfAbsent(tmpId, id, key);
        final ConfigurableDeviceInfo configInfo = deviceEntry.getConfigurableInfo();
        final DeviceInfo deviceInfo = deviceEntry.getDeviceInfo();

        // A stored priority of 0 accepts any update. Otherwise a lower incoming priority is
        // ignored whole: stored 3 and incoming 1 logs a difference of 2 and returns before any
        // field changes. Only the local branch below writes connPriority.
        if (deviceInfo.getConnPriority() != 0 && notify.getConnPriority() < deviceInfo.getConnPriority()) {
                uSDKLogger.d("notify.connPriority < deviceInfo.connPriority, cha =  %s, devId = %s"
                        ,(deviceInfo.getConnPriority() - notify.getConnPriority()),notify.getDevId());
                return;
        }

        // These fields, and configVer for BLE, are written before the bound check below, so an
        // update stopped there still changes them.
        deviceInfo.setDevId(id);
        deviceInfo.setUpdatable(notify.getUpdatable() != 0);
        deviceInfo.setIsSupportOneKeyConnect(notify.getIsOneKeyConnect());

        String protocolVers = notify.getProtocolVers();
        ProtocolType protocol = ProtocolType.getInstance(notify.getProtocol());
        if (isBLE) {
            deviceInfo.setConfigVer(notify.getConfigureBindingMode());
            // For a bound device whose isBLEExist is false, the remaining BLE info is left as it
            // was and nothing is dispatched.
            if (deviceInfo.isBound() && !deviceInfo.isBLEExist()) {
                // 已经绑定的设备如果ble不存在则返回
                uSDKLogger.w("DeviceControlStrategyIn device<%s> is bound and ble no exist, so return!", deviceInfo.getDevId());
                return;
            }

            deviceInfo.getBleInfo().setBleDevId(notify.getBleDevId());
            deviceInfo.getBleInfo().setAccessoryWifi(notify.getAccessoryWifi());
            deviceInfo.getBleInfo().setProtocol(protocol);
            deviceInfo.getBleInfo().setSecurityVersionName(notify.getSecurityVersionName());
            deviceInfo.getBleInfo().setProtocolVers(protocolVers);
            // parseConnectable turns a blank or non-numeric string into 1.
            deviceInfo.getBleInfo().setIsConnectable(parseConnectable(notify.getIsConnectable()));
            deviceInfo.getBleInfo().setOTA(notify.isOTA());

            deviceInfo.setConfigStatus(3);

            configInfo.setProtocolVers(protocolVers);
            configInfo.setProtocol(protocol);

            if(!TextUtils.isEmpty(notify.getProductCode())){
                deviceInfo.setProductCode(notify.getProductCode());
            }
            deviceInfo.getBleInfo().setDataFormat(notify.getDataFormat());
        }else {
            // On the local-network path, network quality and busy become true only for positive
            // values, and mesh gateway only for exactly 1.
            deviceInfo.setUplusId(notify.getUplusId());
            deviceInfo.setSupportNetworkQuality(notify.getSupportNetworkQuality() > 0 ? true : false);
            deviceInfo.setBindTimestamp(notify.getBindTimestamp());
            deviceInfo.setMeshGW(notify.getIsMeshGW() == 1 ? true : false);

			deviceInfo.getLocalInfo().setWifiMac(notify.getWifiMac());
            deviceInfo.getLocalInfo().setMac(notify.getDevId());
            deviceInfo.getLocalInfo().setIpv4(notify.getIp4hostAddress());
            deviceInfo.getLocalInfo().setIpv6(notify.getIp6hostAddress());
            deviceInfo.getLocalInfo().setPort(notify.getPort());
            deviceInfo.getLocalInfo().setSharedPort(notify.getSharedPort());
            deviceInfo.getLocalInfo().setSoftwareType(notify.getSoftwareType());
            deviceInfo.getLocalInfo().setBusy(notify.getBusy() <= 0 ? false : true);
            deviceInfo.getLocalInfo().setSmartlinkSeed(notify.getSmartlinkSeed());
            deviceInfo.getLocalInfo().setConfigMode(notify.getConfigMode());
            deviceInfo.getLocalInfo().setHardwareVer(notify.getHardwareVer());
            deviceInfo.getLocalInfo().setSoftwareVer(notify.getSoftwareVer());
            deviceInfo.getLocalInfo().setProtocol(ProtocolType.getInstance(notify.getProtocol()));
            deviceInfo.getLocalInfo().setSecurityVersionName(notify.getSecurityVersionName());
            deviceInfo.getLocalInfo().setProtocolVers(notify.getProtocolVers());
            deviceInfo.getLocalInfo().setLocalKeyFlag(notify.getLocalKeyFlag());
            deviceInfo.setIsAuxConfigCapability(notify.getIsAuxConfigCapability());
            // This is the only place connPriority is stored, so later updates for this entry with
            // a lower priority are rejected by the check above.
            deviceInfo.setConnPriority(notify.getConnPriority()); // 局域网连接标识
            deviceInfo.getLocalInfo().setDataFormat(notify.getDataFormat());

            // Reports status 0 for the device id on every local update.
            NotifyDispatcher.getInstance().notifyDeviceStatusUpdate(notify.getDevId(),0);
        }

        // Both BLE and local updates end by dispatching the whole entry under the module name and
        // the standard protocol name.
        NotifyDispatcher.getInstance().notifyDeviceInfoDetail(module,notify.getStandProtocolName(), deviceEntry);
    }

    /**
     * Turns a bind-version notify into a LocalDevice bind candidate. It passes only with online
     * version v_bind, device state 2, NewDirectLink binding mode and verification method 0, 1 or
     * 2. Each failed check logs the rejected value and returns.
     */
    public static void handleBindNotify(DeviceUpdateNotify notify){
        final String module = notify.getModule();
        final String onLineVersion = notify.getOnlineVer();
        // equals is called on the online version itself, so a null one throws; handleReceive calls
        // this only with a non-empty value.
        if (!onLineVersion.equals("v_bind")) {
            uSDKLogger.w("onLineVersion = %s", onLineVersion);
            return;
        }
        final int devState = notify.getDevState();
        if (devState != 2) {
            uSDKLogger.w("devState = %d", devState);
            return;
        }

        final String configureBindingMode = notify.getConfigureBindingMode();
        final ConnectionType connectionType = ConnectionType.fromName(configureBindingMode);
        if ( connectionType != ConnectionType.NewDirectLink) {
            uSDKLogger.w("configureBindingMode = %s", configureBindingMode);
            return;
        }

        final int verificationMethod = notify.getVerificationMethod();
        if ( verificationMethod != 0 && verificationMethod != 1 && verificationMethod != 2 ) {
            uSDKLogger.w("verificationMethod = %d", verificationMethod);
            return;
        }

        final LocalDevice device = new LocalDevice();
        device.module = module;
        device.devId = notify.getDevId();
        device.uplusId = notify.getUplusId();
        device.ip = notify.getIp4hostAddress();
        device.port = notify.getPort();
        device.name = notify.getName();
        device.productCode = notify.getProductCode();
        device.verificationMethod = notify.getVerificationMethod();
        device.onLineVersion = onLineVersion;
        device.devState = devState;
        device.wifiMac = notify.getWifiMac();
        device.configureBindingMode = configureBindingMode;
        device.protocolVers = notify.getProtocolVers();
        device.protocolType = ProtocolType.getInstance(notify.getProtocol());

        // The bind info goes out first, then a device event with code 0.
        NotifyDispatcher.getInstance().notifyBindInfo(device);
        NotifyDispatcher.getInstance().notifyDeviceEvent(module, notify.getDevId(),
                notify.getWifiMac(), notify.getBleDevId(),0);
    }
    @Override
    public void handleReceive(BasicNotify notify) {

        // The cast assumes the registered notify type; any other type throws ClassCastException.
        final DeviceUpdateNotify deviceUpdateNotify = (DeviceUpdateNotify) notify;
        //更新云端最新设备的绑定时间戳
        String devId = deviceUpdateNotify.getDevId();
        if("cloud".equals(deviceUpdateNotify.getModule())) {
            // The two-argument newIfAbsent may create an entry just to hold the timestamp. Cloud
            // notifies then stop at the module check below.
            final UHomeDeviceInfo deviceInfo = UHomeDeviceManager.getInstance().newIfAbsent("", devId);
            if (deviceInfo != null) {
                deviceInfo.getDeviceInfo().setBindTimestamp(deviceUpdateNotify.getBindTimestamp());
            }
        }

        if (!"ble".equalsIgnoreCase(deviceUpdateNotify.getModule())
                && !"local".equalsIgnoreCase(deviceUpdateNotify.getModule())) {
            return;
        }
        uSDKLogger.d("SEARCH", "LO",
                "notify search device<%s> update msg %s", deviceUpdateNotify.getDevId(), deviceUpdateNotify);
        // Configurable BLE devices, and BLE devices dropped by the rules there, end here.
        if(dispatchConfigurable(deviceUpdateNotify)) {
            uSDKLogger.d("SEARCH", "LO", "notify to config business");
            return;
        }


        // Controllable processing keys everything by devId, so an empty one stops here.
        if (TextUtils.isEmpty(deviceUpdateNotify.getDevId())) {
            uSDKLogger.d("SEARCH", "LO", "Controllable dev devId must not null");
            return;
        }

        // Complex direct-link devices skip the registry and go to DeviceCache. This also keeps
        // them out of handleBindNotify even when their online version is v_bind.
        if (isComplexDirectLink(deviceUpdateNotify)) {
            forwardToDeviceService(deviceUpdateNotify);
            return;
        }

        String onLineVersion = deviceUpdateNotify.getOnlineVer();
        // A missing online version is treated like v_normal; any other value is tried as a bind
        // notify.
        if (TextUtils.isEmpty(onLineVersion) || onLineVersion.equals("v_normal")) {
            updateDeviceInfo(deviceUpdateNotify);
        } else {
            handleBindNotify(deviceUpdateNotify);
        }
    }

    /**
     * True only for NewDirectLink binding mode with verification method 2 and complex device type
     * "1" or "2". The inner parentheses make the type test a single operand of the AND.
     */
    private static boolean isComplexDirectLink(DeviceUpdateNotify deviceUpdateNotify) {
        return (ConnectionType.fromName(deviceUpdateNotify.getConfigureBindingMode()) == ConnectionType.NewDirectLink)
                && (deviceUpdateNotify.getVerificationMethod() == 2)
                && (StringUtil.equals(deviceUpdateNotify.getComplexDevType(), "1")
                || StringUtil.equals(deviceUpdateNotify.getComplexDevType(), "2"));
    }

    /**
     * Packs the BLE fields of the notify into a ConfigDevInfo and hands it to notifySearchResult.
     * extra becomes the config status, while the raw configurable flag goes to extraCode.
     */
    private void saveBleEntity(DeviceUpdateNotify notify, int extra) {
        ConfigDevInfo bleDevice = new ConfigDevInfo();
        bleDevice.setDevId(notify.getDevId());
        bleDevice.setMachineId(notify.getBdAddress());
        bleDevice.setBleDevId(notify.getBleDevId());
        bleDevice.setName(notify.getName());
        bleDevice.setTypeMain(notify.getTypeMain());
        bleDevice.setTypeMinor(notify.getTypeMinor());
        bleDevice.setProductCode(notify.getProductCode());
        bleDevice.setAccessoryWifi(notify.getAccessoryWifi());
        bleDevice.setRssi(notify.getRssi());
        bleDevice.setConfigStatus(extra);
        bleDevice.setConfigMode(notify.getConfigMode());
        bleDevice.setProtocolVers(notify.getProtocolVers());
        bleDevice.setWifiMac(notify.getWifiMac());
        bleDevice.setSecurityVersion(notify.getSecurityVersionName());
        bleDevice.setProtoVer(notify.getProtoVer());
        bleDevice.setConfigVer(notify.getConfigureBindingMode());
        bleDevice.setKeyVer(notify.getKeyVer());
        String hwPlatform = notify.getHwPlatform();
        String hwVer = notify.getHwVer();
        bleDevice.setHwPlatform(hwPlatform);
        bleDevice.setHwVer(hwVer);
        bleDevice.setExtraCode(notify.getConfigurable());

        // The short software id is a plain concatenation, so platform AB and version 12 give AB12.
        // It stays unset when either part is empty.
        if(!TextUtils.isEmpty(hwPlatform) && !TextUtils.isEmpty(hwVer)){
            bleDevice.setSwShortId(hwPlatform+hwVer);
        }

        bleDevice.setModelShortId(notify.getModelShortID());
        bleDevice.setOneKeyConnect(notify.getIsOneKeyConnect());
        bleDevice.setNeedAuth(notify.getIsNeedAuth());
        bleDevice.setProtocolType(ProtocolType.getInstance(notify.getProtocol()));

        bleDevice.setExtraInfo(notify.getDataFormat());

        bleDevice.setEnabled(notify.isSuppDNConfig());

        NotifyDispatcher.getInstance().notifySearchResult(bleDevice);
    }

    /**
     * Needs a non-blank Wi-Fi MAC; otherwise the notify is logged and dropped. The DTO built from
     * the notify is added to DeviceCache.
     */
    private static void forwardToDeviceService(DeviceUpdateNotify notify) {
        if (StringUtil.isNullOrBlank(notify.getWifiMac())) {
            uSDKLogger.w("Notify device<%s> update mac empty!", notify.getDevId());
            return;
        }
        final DeviceUpdateDto dto = DeviceUpdateDto.of(notify);
        DeviceCache.getInstance().addDevice(dto);
    }

    /**
     * 将后台接口string类型的可连接性转成数值
     */
    private static int parseConnectable(String connectableStr) {
        if (StringUtil.isNullOrBlank(connectableStr)) {
            // 如果string为空默认可连接
            return 1;
        }

        // Numeric strings such as 0 or 2 pass through unchanged. Anything unparsable is logged and
        // treated as connectable, like a blank value.
        try {
            return Integer.parseInt(connectableStr);
        } catch (NumberFormatException e) {
            uSDKLogger.e("Convert connectable to int value error origin = " + connectableStr);
            // 默认可连接
            return 1;
        }
    }
}

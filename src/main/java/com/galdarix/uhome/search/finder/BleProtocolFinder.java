/*
 * Scan item for BLE devices whose advertisement was decoded into BleGbDeviceInfo. fillFromInfo
 * turns the advertised flags into config status, config type, hotspot name, ids and control state.
 * createKey picks the Wi-Fi MAC, device id or BLE MAC. createFindRequest builds a BLE-PB or BLE-GB
 * request whose extra fields depend on the protocol version and the accessoryWifi flag. The
 * configurable flag seeds the retry count, retries are allowed only for controllable devices with
 * accessoryWifi 1, and priority equals the need-auth flag.
 */
package com.galdarix.uhome.search.finder;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.sumhttp.bean.vo.FindRequestVo;
import com.galdarix.uhome.search.dispatch.ScanItem;
import com.galdarix.uhome.search.service.entity.BleGbDeviceInfo;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.DeviceType;
import com.galdarix.uhome.usdk.base.api.ProtocolType;
import com.galdarix.uhome.usdk.base.api.QCDeviceController;
import com.galdarix.uhome.usdk.base.api.QCDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

public class BleProtocolFinder extends ScanItem<BleGbDeviceInfo> {

    public BleProtocolFinder(BleGbDeviceInfo scanItem) {
        super(scanItem);
        // The retry count takes the configurable flag's value directly, so a flag of 1 gives one
        // retry and 0 gives none.
        this.retryCount = scanItem.getIsConfigurable();
    }

    @Override
    protected void fillFromInfo(UHomeDeviceInfo info) {
        ConfigurableDeviceInfo deviceInfo = info.getConfigurableInfo();

        final String deviceId = target.getDevId();
        // The device id falls back to the Wi-Fi MAC when the advertisement carries none; a later
        // step may fall back again to the BLE MAC.
        deviceInfo.setDevId(TextUtils.isEmpty(deviceId) ? target.getWifiMac() : deviceId);
        deviceInfo.setWifiMac(target.getWifiMac());
        deviceInfo.setBleMac(target.getBleMac());
        deviceInfo.setBleDevId(target.getBleDevId());
        deviceInfo.setRssi(target.getRssi());

        // A name already on the info wins over the advertised name; the product code below follows
        // the same rule.
        if (TextUtils.isEmpty(deviceInfo.getName())) {
            deviceInfo.setName(target.getDeviceName());
        }

        deviceInfo.setProtocolVers(target.getProtocolVer());
        deviceInfo.setDevRole(target.getDevRole());
        deviceInfo.setTypeMain(DeviceType.getInstance(target.getTypeMain()));
        deviceInfo.setTypeMinor(target.getTypeMinor());

        if (TextUtils.isEmpty(deviceInfo.getProductCode())) {
            deviceInfo.setProductCode(target.getProductCode());
        }

        deviceInfo.setConfigurable(target.getIsConfigurable());

        // Control state used when the phone is not authorized.
        DeviceControlState status = DeviceControlState.NONE;

        // 可控优先于触发配网, 触发配网优先于可配网
        int configStatus = 0;
        // Example: controllable 1 with configurable 1 gives status 3; no flag set leaves status 0.
        if (target.getIsControllable() == 1) {
            configStatus = 3;
        } else if (target.getIsTriggerConfigurable() == 1) {
            configStatus = 2;
        } else if (target.getIsConfigurable() == 1) {
            configStatus = 1;
        }
        deviceInfo.setConfigStatus(configStatus);

        deviceInfo.setSelfBound(target.getSelfBind() == 1);
        deviceInfo.setIsNeedAuth(target.getIsNeedAuth());
        deviceInfo.setProtocol(ProtocolType.getInstance(target.getProtocol()));
        deviceInfo.setSecurityVersion(target.getSafeVers());
        deviceInfo.setSearchChannel(1);

        int protocolVer = SDKUtils.convert2Int(target.getProtocolVer());
        // A hotspot name is derived only when none exists yet and accessoryWifi is 1. Protocol 1
        // uses the device name as is; protocol 2 appends -configV when configV is not blank (name
        // X with configV 3 gives X-3); protocol 5 uses buildHotSpotName; any other version gets an
        // empty name.
        boolean zeroProtocol = TextUtils.isEmpty(deviceInfo.getHotSpotName()) && target.getAccessoryWifi() == 1;
        if (zeroProtocol) {
            String deviceName = target.getDeviceName();
            if (protocolVer == 1) {
                deviceInfo.setHotSpotName(deviceName);
            } else if (protocolVer == 2) {
                deviceInfo.setHotSpotName(deviceName + (StringUtil.isNotBlank(target.getConfigV()) ?
                        "-" + target.getConfigV() : ""));
            } else if (protocolVer == 5) {
                deviceInfo.setHotSpotName(buildHotSpotName(target));
            } else {
                deviceInfo.setHotSpotName("");
            }
        }

        // For protocol 6 with security version psk0 and accessoryWifi 0, the MAC fallback below is
        // skipped, so the device id keeps whatever the first assignment gave it, which may be
        // empty.
        boolean emptyEnvBind = protocolVer == 6
                && "psk0".equals(target.getSafeVers())
                && target.getAccessoryWifi() == 0;

        // Otherwise an empty id is filled from the Wi-Fi MAC, or from the BLE MAC when that MAC is
        // empty too.
        if (!emptyEnvBind && TextUtils.isEmpty(deviceInfo.getDevId())) {
            String macId = target.getWifiMac();
            deviceInfo.setDevId(TextUtils.isEmpty(macId) ? target.getBleMac() : macId);
        }

        // 作为设备唯一ID
        deviceInfo.setMachineID(target.getBleMac());

        // 设置配网方式
        if (target.getAccessoryWifi() == 0) {
            // accessoryWifi 0 gives config type code 2; every other value falls to code 1.
            deviceInfo.setConfigTypeCode(2);
        } else {
            deviceInfo.setConfigTypeCode(1);
        }

        deviceInfo.setProtoVer(target.getExtProtoVer());
        deviceInfo.setKeyVer(target.getExtDevKeyVer());

        String platform = target.getExtHWPlatform();
        String hardware = target.getExtHWVer();
        deviceInfo.setHwPlatform(platform);
        deviceInfo.setHwVer(hardware);
        // 嵌入式短编码
        if (!TextUtils.isEmpty(platform) && !TextUtils.isEmpty(hardware)) {
            // The short software id is the plain concatenation of platform and hardware version,
            // set only when both are non-empty.
            deviceInfo.setSwShortID(platform + hardware);
        }
        deviceInfo.setModelShortID(target.getShortProductId());

        QCDeviceInfo qc = info.getQCDeviceInfo();
        // An authorized phone gets the state the controller derives; otherwise the state stays
        // NONE.
        qc.setControlState(qc.isPhoneAuthorized() ? QCDeviceController.toControllable(qc) : status);
    }

    @Override
    protected String createKey() {
        String wifiMac = target.getWifiMac();
        String deviceId = target.getDevId();
        String bleMac = target.getBleMac();
        String key = "";
        // Key order: Wi-Fi MAC, then device id, then BLE MAC; if all three are empty, it logs and
        // returns null.
        if (TextUtils.isEmpty(wifiMac)) {
            if (!TextUtils.isEmpty(deviceId)) {
                key = deviceId;
            } else if (!TextUtils.isEmpty(bleMac)) {
                key = bleMac;
            } else {
                uSDKLogger.d("of BLE with empty key!");
                return null;
            }
        } else {
            key = wifiMac;
        }
        return key;
    }

    /**
     * 扩展字段为空时, 由协议版本、配置版本、密钥版本、硬件平台和硬件版本拼接
     */
    private String buildDeviceKey() {
        if (target == null) {
            return "";
        } else {
            String extField = target.getExtField();
            if (!TextUtils.isEmpty(extField)) {
                return extField;
            } else {
                // Hardware version is not among the checked parts but is still appended; if any
                // checked part is empty, the key is empty.
                if (!TextUtils.isEmpty(target.getExtProtoVer())
                        && !TextUtils.isEmpty(target.getConfigV())
                        && !TextUtils.isEmpty(target.getExtDevKeyVer())
                        && !TextUtils.isEmpty(target.getExtHWPlatform())) {
                    return target.getExtProtoVer() + target.getConfigV() + target.getExtDevKeyVer()
                            + target.getExtHWPlatform() + target.getExtHWVer();
                } else {
                    return "";
                }
            }
        }
    }

    @Override
    protected boolean isRetryable() {
        // Retries only for devices that both join Wi-Fi (accessoryWifi 1) and are already
        // controllable.
        return target.getAccessoryWifi() == 1 && target.getIsControllable() == 1;
    }

    @Override
    public int getPriority() {
        // Priority is the need-auth flag value itself.
        return target.getIsNeedAuth();
    }

    @Override
    protected FindRequestVo createFindRequest() {
        if (target == null) {
            return null;
        }

        FindRequestVo request = new FindRequestVo();

        int access = target.getAccessoryWifi();
        // accessoryWifi 0 yields BLE-PB; any other value yields BLE-GB.
        request.setDiscoverMethod(access == 0 ? "BLE-PB" : "BLE-GB");

        String addr = "";
        String wifi = target.getWifiMac();
        String ble = target.getBleMac();
        String deviceId = target.getDevId();
        // The Wi-Fi MAC is sent as is, while a BLE MAC is normalized first. If both are empty, no
        // net type or address is set and addr stays empty, so the device id sent may be empty too.
        if (!TextUtils.isEmpty(wifi)) {
            request.setNetType("Wifi");
            request.setNetAddr(target.getWifiMac());
            addr = wifi;
        } else if (!TextUtils.isEmpty(ble)) {
            request.setNetType("Ble");
            request.setNetAddr(normalizeMac(ble));
            addr = ble;
        }
        request.setDeviceId(TextUtils.isEmpty(deviceId) ? addr : deviceId);
        request.setName(target.getDeviceName());

        int protocolVer = SDKUtils.convert2Int(target.getProtocolVer());
        // Ext field: protocol 1 always sends 2. Protocols 2 and 4 send configV, and protocols 5
        // and 6 send the built device key, but only when accessoryWifi is 1. Other versions send
        // none.
        if (protocolVer == 1) {
            request.setExtField("2");
        } else if (protocolVer == 2
                || protocolVer == 4) {
            if (access == 1) {
                request.setExtField(target.getConfigV());
            }
        } else if (protocolVer == 5
                || protocolVer == 6) {
            if (access == 1) {
                String deviceKey = buildDeviceKey();
                request.setExtField(deviceKey);
            }
        }

        // && binds tighter than ||, so the short product id is sent when access is 0, or when the
        // protocol is 5 or 6 and access is 1.
        if (access == 0
                || (protocolVer == 5
                || protocolVer == 6)
                && access == 1) {
            request.setShortProductCode(target.getShortProductId());
        }
        request.setProductCode(target.getProductCode());

        // Main and minor type are sent only for protocols 1, 2 and 4 when accessoryWifi is 1.
        if (protocolVer == 1
                || protocolVer == 2
                || protocolVer == 4) {
            if (access == 1) {
                String typeMain = target.getTypeMain() + target.getTypeMinor() + "";
                request.setMainMinor(typeMain);
            }
        }
        return request;
    }

    /**
     * The hotspot name of a protocol 5 device, built like BleSearchManager's device key:
     * name-protoVer configVer keyVer hwPlatform hwVer, plus -shortProductId when it is not blank.
     */
    private String buildHotSpotName(BleGbDeviceInfo info) {
        // String.valueOf turns a null device name into the text null, and StringBuilder.append
        // does the same for null parts.
        StringBuilder sb = new StringBuilder(String.valueOf(info.getDeviceName())).append('-')
                .append(info.getExtProtoVer())
                .append(info.getConfigV())
                .append(info.getExtDevKeyVer())
                .append(info.getExtHWPlatform())
                .append(info.getExtHWVer());
        if (StringUtil.isNotBlank(info.getShortProductId())) {
            sb.append('-').append(info.getShortProductId());
        }
        return sb.toString();
    }
}

/*
 * Gives a read-only view of a device found by scanning, used when deciding how to configure and
 * bind it. It holds the scan record, an ExtendInfo built once from that record's version and
 * platform fields, and optional QC data that only the UHomeDeviceInfo constructor sets. Most
 * getters forward to the record and fall back to null, an empty string, zero or a fixed enum when
 * the source is null. Configuration types given as names are turned into ConfigType bit masks
 * through getConfigTypeByV2.
 */
package com.galdarix.uhome.usdk.scanner;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.search.api.ConnectionType;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.usdk.api.uSDKDeviceTypeConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceWiFiFreqBrand;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.QCDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.io.Serializable;

public class ConfigurableDevice implements Serializable {

    /**
     * Built once in the constructor; getExtendInfo hands back this same instance every time.
     */
    private final ExtendInfo extendInfo;
    private final ConfigurableDeviceInfo deviceInfo;
    /**
     * Set only by the UHomeDeviceInfo constructor and left null by the other one; every QC-backed
     * getter checks it and returns a default when it is absent.
     */
    private QCDeviceInfo mQCDeviceInfo;



    /**
     * The record must not be null: ExtendInfo is built from it at once, so a null argument throws
     * NullPointerException before construction finishes.
     */
    public ConfigurableDevice(ConfigurableDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
        this.extendInfo = new ExtendInfo(
                deviceInfo.getProtoVer(),
                deviceInfo.getConfigVer(),
                deviceInfo.getKeyVer(),
                deviceInfo.getHwVer(),
                deviceInfo.getHwPlatform(),
                deviceInfo.getSwShortID());
    }

    /**
     * The record from getConfigurableInfo must be non-null for the same reason as in the other
     * constructor, while the QC data may be null.
     */
    public ConfigurableDevice(UHomeDeviceInfo deviceInfo) {
        this.mQCDeviceInfo = deviceInfo.getQCDeviceInfo();
        this.deviceInfo = deviceInfo.getConfigurableInfo();
        this.extendInfo = new ExtendInfo(
                this.deviceInfo.getProtoVer(),
                this.deviceInfo.getConfigVer(),
                this.deviceInfo.getKeyVer(),
                this.deviceInfo.getHwVer(),
                this.deviceInfo.getHwPlatform(),
                this.deviceInfo.getSwShortID());
    }

    /**
     * 返回设备的ID。设备信息为空时返回null。
     */
    public String getDevId() {
        return deviceInfo == null ? null : deviceInfo.getDevId();
    }

    /**
     * 获取UplusId
     *
     * @return 设备信息为空时返回空字符串
     */
    public String getUplusId() {
        // Unlike getDevId and getName, a null record yields an empty string here, so these getters
        // do not share one convention for missing data.
        return deviceInfo == null ? "" : deviceInfo.getUplusId();
    }

    /**
     * 返回设备的名称。设备信息为空时返回null。
     */
    public String getName() {
        return deviceInfo == null ? null : deviceInfo.getName();
    }

    /**
     * 蓝牙的唯一 ID
     */
    public String getBleDevId() {
        return deviceInfo == null ? null : deviceInfo.getBleDevId();
    }

    /**
     * 得到设备的WIFI地址
     *
     * @return 设备信息为空时返回null
     */
    public String getWifiMac() {
        return deviceInfo == null ? null : deviceInfo.getWifiMac();
    }

    /**
     * 获取蓝牙单品的物理Mac地址。
     */
    @Deprecated
    public String getBleMac() {
        return deviceInfo == null ? null : deviceInfo.getDevId();
    }

    /**
     * 获取蓝牙设备名称
     */
    @Deprecated
    public String getBleName() {
        return deviceInfo == null ? null : deviceInfo.getName();
    }

    /**
     * 返回设备的类型。参考《uSDKDeviceTypeConst》。
     */
    public uSDKDeviceTypeConst getType() {
        // Falls back to UNKNOWN when the record or its main type is missing; otherwise the main
        // type's enum constant name is passed to uSDKDeviceTypeConst.getInstance.
        if (deviceInfo == null) {
            return uSDKDeviceTypeConst.UNKNOWN;
        } else {
            if (null == deviceInfo.getTypeMain()) {
                return uSDKDeviceTypeConst.UNKNOWN;
            } else {
                return uSDKDeviceTypeConst.getInstance(deviceInfo.getTypeMain().name());
            }
        }
    }

    /**
     * 返回设备的中类
     */
    public int getMiddleType() {
        return deviceInfo == null ? 0 : deviceInfo.getTypeMinor();
    }

    /**
     * 获取设备的型号
     */
    public String getProductCode() {
        // A code that fails StringUtil.isNotBlank is reported as null, the same as a missing
        // record.
        if (deviceInfo != null && StringUtil.isNotBlank(deviceInfo.getProductCode())) {
            return deviceInfo.getProductCode();
        }
        return null;
    }

    /**
     * 配网类型
     */
    public int getConfigType() {

        if (deviceInfo == null) {
            return 0;
        }

        // The named form wins: an empty name falls back to the numeric code, while a non-empty
        // name is looked up by nameV2. For example "SoftAp" gives 8, but an unknown or differently
        // cased name such as "softap" gives 0 without consulting the numeric code.
        String value = deviceInfo.getConfigType();
        if (TextUtils.isEmpty(value)) {
            return deviceInfo.getConfigTypeCode();
        } else {
            ConfigType configTypeByV2 = getConfigTypeByV2(value);
            if (null != configTypeByV2) {
                return configTypeByV2.getMask();
            }
        }

        return 0;
    }

    /**
     * 获取配置方式:通过手机配/通过设备配
     */
    @Deprecated
    public BindType getBindType() {

        // Only a record marked self-bound maps to DEVICE; anything else, including a missing
        // record, counts as phone-driven.
        if (deviceInfo == null) {
            return BindType.PHONE;
        } else {
            return deviceInfo.isSelfBound() ? BindType.DEVICE : BindType.PHONE;
        }
    }

    /**
     * 配网类型
     *
     * @return 始终返回true
     */
    @Deprecated
    public boolean isConfigurable() {
        return true;
    }

    /**
     * 是否触发后在配
     *
     * @return true, 如果支持触发后在配
     */
    @Deprecated
    public boolean isTriggerConfigurable() {
        // Code 2 is the same value that getConfigStatus maps to TRIGGER_CONFIG_ABLE.
        return deviceInfo.getConfigStatus() == 2;
    }

    public ConfigStatus getConfigStatus() {
        ConfigStatus status;

        // Raw codes 1 to 3 map to the three states; any other code is treated as configurable and
        // logged as a warning instead of failing.
        switch (deviceInfo.getConfigStatus()) {
            case 3:
                status = ConfigStatus.ALREADY_CONFIGURED; //已经配置
                break;
            case 2:
                status = ConfigStatus.TRIGGER_CONFIG_ABLE; //触发可配置
                break;
            case 1:
                status = ConfigStatus.CONFIG_ABLE; //可配置
                break;
            default:
                status = ConfigStatus.CONFIG_ABLE; //默认：可配置状态
                uSDKLogger.w("getConfigStatus error configStatus primitive value = %d", deviceInfo.getConfigStatus());
        }
        return status;
    }

    public ConfigurableDeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getDevUuid() {
        return deviceInfo == null ? "" : deviceInfo.getDevUuid();
    }

    public NewDirectLinkVerificationMethod getVerificationMethod() {
        if (deviceInfo == null) {
            return NewDirectLinkVerificationMethod.MANUAL_CONFIRM;
        }

        // Code 0 means a verification code and 2 means none; 1 and every other value, like a
        // missing record, mean manual confirmation.
        if (deviceInfo.getVerificationMethod() == 0) {
            return NewDirectLinkVerificationMethod.VERIFICATION_CODE;
        } else if (deviceInfo.getVerificationMethod() == 2) {
            return NewDirectLinkVerificationMethod.WITHOUT_VERIFICATION;
        } else {
            return NewDirectLinkVerificationMethod.MANUAL_CONFIRM;
        }
    }

    /**
     * 获取 IPv4 地址
     */
    public String getIp() {
        return deviceInfo == null ? null : deviceInfo.getIpV4();
    }


    /**
     * 获取 IPv4 端口
     */
    public int getPort() {
        return deviceInfo == null ? 0 : deviceInfo.getPortV4();
    }

    public int getProtocolVers() {
        // The record's protocol version is turned into an int by SDKUtils.convert2Int; a missing
        // record gives 0.
        return deviceInfo != null ? SDKUtils.convert2Int(deviceInfo.getProtocolVers()) : 0;
    }

    /**
     * 获取设备channel
     */
    public int getChannel() {
        return deviceInfo == null ? 0 : deviceInfo.getChannel();
    }

    /**
     * 获取设备厂商
     */
    public String getCompanyId() {
        return deviceInfo == null ? null : deviceInfo.getCompanyId();
    }

    public String getHotSpotName() {
        return deviceInfo != null ? deviceInfo.getHotSpotName() : null;
    }


    public int getAllConfigTypes() {
        if (deviceInfo == null) {
            return 0;
        }

        // Listed names have their masks ORed into one bit set, e.g. ["Ble", "SoftAp"] gives 1 | 8
        // = 9. Unknown names are skipped, so a list holding only unknown names gives 0 rather than
        // the numeric fallback.
        String[] configTypeAll = deviceInfo.getConfigTypeAll();
        if (configTypeAll != null && configTypeAll.length > 0) {
            int configTypes = 0;
            int length = configTypeAll.length;
            for (int i = 0; i < length; i++) {
                String nameV2 = configTypeAll[i];
                ConfigType configTypeByV2 = getConfigTypeByV2(nameV2);
                if (null != configTypeByV2) {
                    configTypes |= configTypeByV2.getMask();
                }
            }
            return configTypes;
        }


        // Only a null or empty name list falls through to the record's own numeric bit set.
        return deviceInfo.getAllConfigTypes();
    }


    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }


    /**
     * 获取型号：SW0008
     */
    public String getModelShortID() {
        return deviceInfo != null ? deviceInfo.getModelShortID() : null;
    }

    public String getAppTypeCode() {
        return deviceInfo != null ? deviceInfo.getAppTypeCode() : null;
    }

    public String getAppTypeName() {
        return deviceInfo != null ? deviceInfo.getAppTypeName() : null;
    }


    public String getRouterDeviceId() {
        return deviceInfo != null ? deviceInfo.getRouterDeviceId() : null;
    }

    public DeviceControlState getControlState() {
        // Without QC data the state reads as NONE.
        return mQCDeviceInfo != null ? mQCDeviceInfo.getControlState() : DeviceControlState.NONE;
    }

    @Deprecated
    public void setControlState(DeviceControlState state) {
        // Without QC data the call is silently ignored, so getControlState keeps returning NONE.
        if (mQCDeviceInfo != null) {
            mQCDeviceInfo.setControlState(state);
        }
    }

    /**
     * 获取configVer
     */
    public String getConfigVer() {
        return deviceInfo != null ? deviceInfo.getConfigVer() : null;
    }

    public String getSessionKey() {
        // Session key and factor default to an empty string, not null, when QC data is absent.
        return mQCDeviceInfo != null ? mQCDeviceInfo.getSessionKey() : "";
    }

    public String getFactor() {
        return mQCDeviceInfo != null ? mQCDeviceInfo.getFactor() : "";
    }


    /**
     * 获取设备支持的频率
     */
    public uSDKDeviceWiFiFreqBrand getWifiFreqBrand() {
        // The 5G flag is a nullable boxed value: only 1 means dual band, and any other present
        // value means 2.4 GHz only.
        if (deviceInfo != null && deviceInfo.getSupportWifi5GFlag() != null) {
            int value = deviceInfo.getSupportWifi5GFlag();
            return value == 1 ?
                    uSDKDeviceWiFiFreqBrand.uSDKDeviceWiFiFreqBrand24GAnd5G :
                    uSDKDeviceWiFiFreqBrand.uSDKDeviceWiFiFreqBrand24G;
        } else {
            // With no flag, the config version string is parsed by ConnectionType.fromName, and
            // only bind5G gives dual band.
            ConnectionType connectionType = ConnectionType.fromName(getConfigVer());
            if (connectionType == ConnectionType.bind5G) {
                return uSDKDeviceWiFiFreqBrand.uSDKDeviceWiFiFreqBrand24GAnd5G;
            }
            return uSDKDeviceWiFiFreqBrand.uSDKDeviceWiFiFreqBrand24G;
        }
    }

    /**
     * 获取Trace
     *
     * @return {@link Trace}
     */
    public Trace getQCTrace() {
        // Each call asks Trace.createTrace for a trace from the QC trace id with the "bind" tag;
        // it is null when QC data is absent.
        if (mQCDeviceInfo == null) {
            return null;
        }
        return Trace.createTrace(mQCDeviceInfo.getQcTraceId(), "bind");
    }

    public boolean workOrder() {
        // False whenever QC data is absent.
        return mQCDeviceInfo != null && mQCDeviceInfo.isWorkOrder();
    }

    @Override
    public String toString() {
        return "ConfigurableDevice{" +
                "deviceInfo=" + deviceInfo +
                ", extendInfo=" + extendInfo +
                ", qCDeviceInfo=" + mQCDeviceInfo +
                '}';
    }

    /**
     * 获取 deviceTmpId 设备token
     */
    public String getDeviceTempID(){
        return  deviceInfo == null ? "" : deviceInfo.getDeviceTmpId();
    }

    /**
     * 获取昵称
     */
    public String getNickname() {
        return  deviceInfo == null ? "" : deviceInfo.getNickname();
    }

    /**
     * 获取设备 icon
     */
    public String getDeviceIcon() {
        return  deviceInfo == null ? "" : deviceInfo.getDeviceIcon();
    }

    /**
     * 获 app 是否有升级
     * @return 0 无升级 1、 有升级（客户端手动触发） 2、有升级（客户端不可触发）
     */
    public int getAppUpgradeFlag() {
        return  deviceInfo == null ? 0 : deviceInfo.getAppUpgradeFlag();
    }

    /**
     * 获条设备是否需要升级
     * @return 0 无升级 1、 有升级（客户端手动触发） 2、有升级（客户端不可触发）
     */
    public int getModuleUpgradeFlag() {
        return  deviceInfo == null ? 0 : deviceInfo.getAppUpgradeFlag();
    }

    /**
     * 获取 Haigeek 配网方式
     */
    public String getHaigeekConfigMode(){
        return deviceInfo == null ? "" : deviceInfo.getHaigeekConfigMode();
    }

    /**
     * Zigbee 搜索使用 标识
     */
    public String getZigbeeId() {
        return deviceInfo == null ? "" : deviceInfo.getZigbeeId();
    }

    /**
     * 获取信号值，平均值为0时返回原始信号值
     */
    public int getRSSI() {
      if (deviceInfo == null) return 0;

      // Zero is read as "no average", so the raw reading is used: avg -60 returns -60, while avg 0
      // with raw -72 returns -72.
      int avgRssi = deviceInfo.getAvgRssi();
      if (avgRssi != 0) {
          return avgRssi;
      }

        return deviceInfo.getRssi();
    }


    /**
     * 是否支持DN配网
     */
    public boolean isSuppDNConfig() {
        if (deviceInfo == null) return false;
        // A missing record reports no DN support.
        return deviceInfo.isSuppDNConfig();
    }

    /**
     * 蓝牙信号强度
     *
     * @return {@link ConfigurableDeviceInfo#getBleSignalLevel}
     */
    public int getBLESignalLevel() {
        if (deviceInfo == null) return 0;
        return deviceInfo.getBleSignalLevel();

    }

    /**
     * 蓝牙信号强度
     *
     * @return {@link QCDeviceInfo#getQcBleSignalLevel()}
     */
    public int getQCBLESignalLevel() {
        if (mQCDeviceInfo == null) return 0;
        return mQCDeviceInfo.getQcBleSignalLevel();

    }

    private ConfigType getConfigTypeByV2(String nameV2) {
        // Linear scan over all ten constants with a case-sensitive exact match; a null or
        // unmatched name returns null, and callers then add no mask.
        for (ConfigType type : ConfigType.values()) {
            if (type.getNameV2().equals(nameV2)) {
                return type;
            }
        }

        return null;
    }


    /**
     * 是否支持批量绑定
     */
    public boolean batchBindSupport() {
        return deviceInfo.isBatchBindSupport();
    }

    /**
     * 是否需要认证
     */
    public int getIsNeedAuth() {
        return deviceInfo.getIsNeedAuth();
    }

    /**
     * 获取BSSID
     */
    public String getBSSID() {
        return deviceInfo.getBssid();
    }

    /**
     * 数据格式
     */
    public String getDataFormat() {
        return deviceInfo.getDataFormat();
    }

    /**
     * 是否显示dialog
     */
    public boolean isShowDialogs() {
        return deviceInfo.isShowDialogs();
    }
}

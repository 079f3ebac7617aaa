/*
 * Mutable record of one device's discovery and configuration properties: identifiers, radio
 * readings, versions, capability bits and UI flags, each reached through a getter and a setter.
 * Many setters compare the new value with the stored one through customEquals and return true only
 * when it changed, so a caller can tell an update from a repeat; most of the rest just store.
 * setUplusId is the one setter with a side effect: it re-derives the main and minor type from a
 * new id, so calling it after setTypeMain or setTypeMinor may overwrite them. clone gives a
 * shallow copy, and no field access is synchronized.
 */
package com.galdarix.uhome.usdk.base.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;

import java.util.Arrays;
import java.util.Objects;

/**
 * Implementing Cloneable is what lets the super.clone() call in clone() copy the object instead of
 * throwing CloneNotSupportedException.
 */
public class ConfigurableDeviceInfo implements Cloneable {
    private String routerDeviceId;
    /**
     * Kept apart from mRssi; no code in this class computes one from the other.
     */
    private int avgRssi;
    private boolean isSelfBound;

    public String getUplusId() {
        return mUplusId;
    }

    private int mVerificationMethod;
    private String mOnLineVersion;
    private String protocolVers;
    private String protoVer;//云端的配置文件对应的版本号
    private String keyVer;//云端的密钥文件对应的版本号
    private String zigbeeId;
    private String hwVer;//硬件版本号
    private String hwPlatform;//硬件平台
    private String machineID;
    private String devUuid;
    private String securityVersion;
    private String hotSpotName;//一键配置的热点名字
    private int isOneKeyConnect;//是否支持设备连接多网络
    private int isNeedAuth;//是否需要设备侧鉴权
    /**
     * A plain flag written only by setQureying and read only by isQureying.
     */
    private boolean isQureying;
    private String wifiMac;
    private String bssid;
    private int channel;
    private String companyId;
    private String deviceTmpId;
    private String nickname;
    private String deviceIcon;
    private int appUpgradeFlag;
    private int moduleUpgradeFlag;
    private String haigeekConfigMode;
    private String appTypeCode;
    private String appTypeName;
    private int searchChannel;
    /**
     * Starts as "0" rather than null, so getDataFormat returns "0" until setDataFormat is called.
     */
    private String dataFormat = "0"; //dataFormat 数据格式 0为 metric 1为 imperia
    private String bleMac;
    private String mDevId;//设备标识 设备sn
    private String mBleDevId;//设备的蓝牙Id
    private int configStatus;
    private String configVer;
    private String mName;//设备昵称
    private int devRole;//设备角色
    private int configurable;
    private String configType;
    /**
     * Held by reference. setConfigTypeAll stores the caller's array, getConfigTypeAll hands back
     * that same array, and clone shares it, so writing into its elements changes what every holder
     * sees.
     */
    private String[] configTypeAll;
    /**
     * Also written by setUplusId when a new id parses, so a later setUplusId call can replace a
     * value stored by setTypeMain.
     */
    private DeviceType mTypeMain;//		appliance_type_code主设备id（数字类型）
    private int mTypeMinor;//		appliance_subtype_code	子设备id（数字类型）
    private String mProductCode;
    private int mConfigTypeCode;
    private int allConfigTypes;
    private int mRssi;
    private int bleSignalLevel;//信号等级
    private long mUpdateTime;
    /**
     * Only setUplusId writes this field, and a change to it is what triggers re-deriving mTypeMain
     * and mTypeMinor.
     */
    private String mUplusId;//云端设备唯一标识
    private int mDevState;
    private String mIpV4;
    private int mPortV4;
    private String modelShortID;
    private String swShortID;
    private boolean suppDNConfig;
    private ProtocolType protocol;
    private boolean invalidProductCode;
    /**
     * Boxed, so it holds null until set; unboxing a null result from the getter into an int throws
     * NullPointerException.
     */
    private Integer supportWifi5GFlag;
    private String experience;
    private boolean batchBindSupport;
    /**
     * Starts true, unlike the other boolean fields, which start false until they are set.
     */
    private boolean isShowDialogs = true;

    /**
     * Package-private, so code outside this package cannot create instances with new.
     */
    ConfigurableDeviceInfo() {
    }

    public boolean isSuppDNConfig() {
        return suppDNConfig;
    }

    public boolean setSuppDNConfig(boolean suppDNConfig) {
        if (this.suppDNConfig == suppDNConfig) {
            return true;
        }
        this.suppDNConfig = suppDNConfig;
        return false;
    }

    public String getDevId() {
        return mDevId;
    }

    /**
     * Stores without comparing or reporting a change, unlike setBleDevId and setUplusId.
     */
    public void setDevId(String mUplusId) {
        this.mDevId = mUplusId;
    }

    public String getBleDevId() {
        return mBleDevId;
    }

    /**
     * Change-reporting setter, and the pattern the others follow. customEquals treats two nulls as
     * equal. With "A" stored, passing "A" returns false and keeps the field, while passing "B"
     * stores it and returns true. Passing null onto a stored null returns false.
     */
    public boolean setBleDevId(String bleDevId) {
        if (!customEquals(this.mBleDevId, bleDevId)) {
            this.mBleDevId = bleDevId;
            return true;
        }
        return false;
    }

    public int getConfigStatus() {
        return configStatus;
    }

    /**
     * Unlike most change-reporting setters, this one writes the field on both paths, but the
     * result is still true only when the value differed: 2 then 3 gives true, 3 then 3 gives
     * false.
     */
    public boolean setConfigStatus(int configStatus) {
        boolean consisted = customEquals(this.configStatus, configStatus);
        if (!consisted) {
            this.configStatus = configStatus;
            return true;
        }
        this.configStatus = configStatus;
        return false;
    }

    public String getName() {
        return mName;
    }

    public boolean setName(String name) {
        if (!customEquals(this.mName, name)) {
            this.mName = name;
            return true;
        }
        return false;
    }

    public DeviceType getTypeMain() {
        return mTypeMain;
    }

    /**
     * Returns true only on a change. A later setUplusId with a different id that parses can
     * replace the value set here.
     */
    public boolean setTypeMain(DeviceType typeMain) {
        if (!customEquals(this.mTypeMain, typeMain)) {
            this.mTypeMain = typeMain;
            return true;
        }
        return false;
    }

    public int getTypeMinor() {
        return mTypeMinor;
    }

    /**
     * Same contract as setTypeMain; setUplusId can also replace this value with the parsed middle
     * type.
     */
    public boolean setTypeMinor(int typeMinor) {
        if (!customEquals(this.mTypeMinor, typeMinor)) {
            this.mTypeMinor = typeMinor;
            return true;
        }
        return false;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public boolean setProductCode(String productCode) {
        if (!customEquals(this.mProductCode, productCode)) {
            this.mProductCode = productCode;
            return true;
        }
        return false;
    }

    public boolean isInvalidProductCode() {
        return invalidProductCode;
    }

    /**
     * Independent of setProductCode: changing the product code leaves this flag as it was.
     */
    public void setInvalidProductCode(boolean invalidProductCode) {
        this.invalidProductCode = invalidProductCode;
    }

    public boolean isSelfBound() {
        return isSelfBound;
    }

    public void setSelfBound(boolean selfBound) {
        isSelfBound = selfBound;
    }

    public int getConfigTypeCode() {
        return mConfigTypeCode;
    }

    public boolean setConfigTypeCode(int configTypeCode) {
        if (!customEquals(this.mConfigTypeCode, configTypeCode)) {
            this.mConfigTypeCode = configTypeCode;
            return true;
        }
        return false;
    }

    public int getRssi() {
        return mRssi;
    }

    /**
     * Plain store with no change report; the same holds for setUpdateTime and setAvgRssi.
     */
    public void setRssi(int mRssi) {
        this.mRssi = mRssi;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long mUpdateTime) {
        this.mUpdateTime = mUpdateTime;
    }

    /**
     * Compares first, so repeating the current id returns false and skips parsing. On a new id it
     * stores it, asks SDKUtils.parseDeviceTypeAndSpecialId for type info, and when that is
     * non-null overwrites mTypeMain with getMainType() and mTypeMinor with getMiddleType(). It
     * returns true whether or not parsing succeeded.
     */
    public boolean setUplusId(String mUplusId) {
        final boolean consisted = customEquals(this.mUplusId, mUplusId);
        if (!consisted) {
            this.mUplusId = mUplusId;
            // Parsing runs only after the new id is stored, so getUplusId already returns the new
            // id even if parsing yields nothing.
            final SDKUtils.DeviceTypeInfo deviceTypeInfo = SDKUtils.parseDeviceTypeAndSpecialId(mUplusId);
            // A null parse result leaves both type fields at whatever an earlier call or setter
            // stored.
            if (deviceTypeInfo != null) {
                mTypeMain = deviceTypeInfo.getMainType();
                mTypeMinor = deviceTypeInfo.getMiddleType();
            }
            return true;
        }
        return false;
    }

    public int getVerificationMethod() {
        return mVerificationMethod;
    }

    public boolean setVerificationMethod(int verificationMethod) {
        if (!customEquals(this.mVerificationMethod, verificationMethod)) {
            this.mVerificationMethod = verificationMethod;
            return true;
        }
        return false;
    }

    public String getOnLineVersion() {
        return mOnLineVersion;
    }

    public boolean setOnLineVersion(String onLineVersion) {
        if (!customEquals(this.mOnLineVersion, onLineVersion)) {
            this.mOnLineVersion = onLineVersion;
            return true;
        }
        return false;
    }

    public int getDevState() {
        return mDevState;
    }

    public boolean setDevState(int mDevState) {
        if (!customEquals(this.mDevState, mDevState)) {
            this.mDevState = mDevState;
            return true;
        }
        return false;
    }

    public String getIpV4() {
        return mIpV4;
    }

    public boolean setIpV4(String ipV4) {
        if (!customEquals(this.mIpV4, ipV4)) {
            this.mIpV4 = ipV4;
            return true;
        }
        return false;
    }

    public int getPortV4() {
        return mPortV4;
    }

    public boolean setPortV4(int portV4) {
        if (!customEquals(this.mPortV4, portV4)) {
            this.mPortV4 = portV4;
            return true;
        }
        return false;
    }

    public void setProtocolVers(String protocolVers) {
        this.protocolVers = protocolVers;
    }

    public String getProtocolVers() {
        return this.protocolVers;
    }

    public ProtocolType getProtocol() {
        return protocol;
    }

    public void setProtocol(ProtocolType protocol) {
        this.protocol = protocol;
    }

    /**
     * Objects.equals returns true for two nulls and false when only one is null; otherwise it
     * delegates to equals. int arguments are autoboxed to Integer, so setters comparing ints
     * compare numeric values: 8080 against a stored 8080 counts as equal.
     */
    private boolean customEquals(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public boolean setDevUuid(String devUuid) {
        if (!customEquals(this.devUuid, devUuid)) {
            this.devUuid = devUuid;
            return true;
        }
        return false;
    }

    public String getDevUuid() {
        return devUuid;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getSearchChannel() {
        return searchChannel;
    }

    public void setSearchChannel(int searchChannel) {
        this.searchChannel = searchChannel;
    }

    public String getSecurityVersion() {
        return securityVersion;
    }

    public void setSecurityVersion(String securityVersion) {
        this.securityVersion = securityVersion;
    }

    public int getAllConfigTypes() {
        return allConfigTypes;
    }

    public boolean setAllConfigTypes(int allConfigTypes) {
        if (!customEquals(this.allConfigTypes, allConfigTypes)) {
            this.allConfigTypes = allConfigTypes;
            return true;
        }
        return false;
    }

    public String getSwShortID() {
        return swShortID;
    }

    public void setSwShortID(String swShortID) {
        this.swShortID = swShortID;
    }

    public String getModelShortID() {
        return modelShortID;
    }

    public void setModelShortID(String modelShortID) {
        this.modelShortID = modelShortID;
    }

    public String getProtoVer() {
        return protoVer;
    }

    public void setProtoVer(String protoVer) {
        this.protoVer = protoVer;
    }

    public String getKeyVer() {
        return keyVer;
    }

    public void setKeyVer(String keyVer) {
        this.keyVer = keyVer;
    }

    public String getHwVer() {
        return hwVer;
    }

    public void setHwVer(String hwVer) {
        this.hwVer = hwVer;
    }

    public String getHwPlatform() {
        return hwPlatform;
    }

    public void setHwPlatform(String hwPlatform) {
        this.hwPlatform = hwPlatform;
    }

    public String getAppTypeCode() {
        return appTypeCode;
    }

    public void setAppTypeCode(String appTypeCode) {
        this.appTypeCode = appTypeCode;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public String getConfigVer() {
        return configVer;
    }

    public void setConfigVer(String configVer) {
        this.configVer = configVer;
    }

    public String getHotSpotName() {
        return hotSpotName;
    }

    public void setHotSpotName(String hotSpotName) {
        this.hotSpotName = hotSpotName;
    }

    public String getMachineID() {
        return machineID;
    }

    public void setMachineID(String machineID) {
        this.machineID = machineID;
    }

    public int getIsOneKeyConnect() {
        return isOneKeyConnect;
    }

    public void setIsOneKeyConnect(int isOneKeyConnect) {
        this.isOneKeyConnect = isOneKeyConnect;
    }

    public String getRouterDeviceId() {
        return routerDeviceId;
    }

    public void setRouterDeviceId(String routerDeviceId) {
        this.routerDeviceId = routerDeviceId;
    }

    public int getIsNeedAuth() {
        return isNeedAuth;
    }

    /**
     * Like setConfigStatus, it writes on both paths and returns true only when the value differed.
     */
    public boolean setIsNeedAuth(int isNeedAuth) {
        if (!customEquals(this.isNeedAuth, isNeedAuth)) {
            this.isNeedAuth = isNeedAuth;
            return true;
        }
        this.isNeedAuth = isNeedAuth;
        return false;
    }

    public void setQureying(boolean qureying) {
        isQureying = qureying;
    }

    public boolean isQureying() {
        return isQureying;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    public void setDeviceTmpId(String deviceTmpId) {
        this.deviceTmpId = deviceTmpId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public int getAppUpgradeFlag() {
        return appUpgradeFlag;
    }

    public void setAppUpgradeFlag(int appUpgradeFlag) {
        this.appUpgradeFlag = appUpgradeFlag;
    }

    public int getModuleUpgradeFlag() {
        return moduleUpgradeFlag;
    }

    public void setModuleUpgradeFlag(int moduleUpgradeFlag) {
        this.moduleUpgradeFlag = moduleUpgradeFlag;
    }

    public String getHaigeekConfigMode() {
        return haigeekConfigMode;
    }

    public void setHaigeekConfigMode(String haigeekConfigMode) {
        this.haigeekConfigMode = haigeekConfigMode;
    }

    public String getBleMac() {
        return bleMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public int getDevRole() {
        return devRole;
    }

    public void setDevRole(int devRole) {
        this.devRole = devRole;
    }

    public int getConfigurable() {
        return configurable;
    }

    public void setConfigurable(int configurable) {
        this.configurable = configurable;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String[] getConfigTypeAll() {
        return configTypeAll;
    }

    public void setConfigTypeAll(String[] configTypeAll) {
        this.configTypeAll = configTypeAll;
    }


    public Integer getSupportWifi5GFlag() {
        return supportWifi5GFlag;
    }

    public void setSupportWifi5GFlag(Integer supportWifi5GFlag) {
        this.supportWifi5GFlag = supportWifi5GFlag;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getZigbeeId() {
        return zigbeeId;
    }

    public void setZigbeeId(String zigbeeId) {
        this.zigbeeId = zigbeeId;
    }

    public int getAvgRssi() {
        return avgRssi;
    }

    public void setAvgRssi(int avgRssi) {
        this.avgRssi = avgRssi;
    }

    public int getBleSignalLevel() {
        return bleSignalLevel;
    }

    public void setBleSignalLevel(int bleSignalLevel) {
        this.bleSignalLevel = bleSignalLevel;
    }

    public boolean isBatchBindSupport() {
        return batchBindSupport;
    }

    /**
     * Compares with != directly instead of customEquals, with the same result: true only when the
     * flag flips.
     */
    public boolean setBatchBindSupport(boolean batchBindSupport) {
        if (this.batchBindSupport != batchBindSupport) {
            this.batchBindSupport = batchBindSupport;
            return true;
        }
        return false;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    public boolean isShowDialogs() {
        return isShowDialogs;
    }

    public void setShowDialogs(boolean showDialogs) {
        isShowDialogs = showDialogs;
    }

    @Override
    public ConfigurableDeviceInfo clone() {
        ConfigurableDeviceInfo clone = null;
        try {
            clone = (ConfigurableDeviceInfo) super.clone();
        } catch (CloneNotSupportedException ex) {
            // On CloneNotSupportedException the error is logged and null is returned, so a caller
            // gets null in that case.
            uSDKLogger.e("Clone configure device info error", ex);
        }
        return clone;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of most fields for logs. configTypeAll goes through
        // Arrays.toString, so its elements are printed rather than the array's identity hash.
        return "ConfigurableDeviceInfo{"
                + "configVer=\'" + configVer + '\''
                + "mDevId=\'" + mDevId + '\''
                + "deviceTmpId=\'" + deviceTmpId + '\''
                + ", mBleDevId=\'" + mBleDevId + '\''
                + ", wifiMac=\'" + wifiMac + '\''
                + ", mName=\'" + mName + '\''
                + ", mTypeMain=" + mTypeMain
                + ", mTypeMinor=" + mTypeMinor
                + ", mProductCode=\'" + mProductCode + '\''
                + ", isSelfBound=" + isSelfBound
                + ", mConfigTypeCode=" + mConfigTypeCode
                + ", allConfigTypes=" + allConfigTypes
                + ", mRssi=" + mRssi
                + ", mUpdateTime=" + mUpdateTime
                + ", configStatus=" + configStatus
                + ", mUplusId=\'" + mUplusId + '\''
                + ", mVerificationMethod=" + mVerificationMethod
                + ", mOnLineVersion=\'" + mOnLineVersion + '\''
                + ", mDevState=" + mDevState
                + ", mIpV4=\'" + mIpV4 + '\''
                + ", mPortV4=" + mPortV4
                + ", protocolVers=\'" + protocolVers + '\''
                + ", devUuid=\'" + devUuid + '\''
                + ", channel=" + channel
                + ", companyId=\'" + companyId + '\''
                + ", hotSpotName=\'" + hotSpotName + '\''
                + ", searchChannel=" + searchChannel
                + ", securityVersion=\'" + securityVersion + '\''
                + ", protoVer=\'" + protoVer + '\''
                + ", keyVer=\'" + keyVer + '\''
                + ", hwVer=\'" + hwVer + '\''
                + ", hwPlatform=\'" + hwPlatform + '\''
                + ", modelShortID=\'" + modelShortID + '\''
                + ", appTypeName=\'" + appTypeName + '\''
                + ", appTypeCode=\'" + appTypeCode + '\''
                + ", machineID=\'" + machineID + '\''
                + ", isOneKeyConnect=\'" + isOneKeyConnect + '\''
                + ", routerDeviceId=\'" + routerDeviceId + '\''
                + ", isNeedAuth=\'" + isNeedAuth + '\''
                + ", invalidProductCode=\'" + invalidProductCode + '\''
                + ", bssid=\'" + bssid + '\''
                + ", nickname=\'" + nickname + '\''
                + ", deviceIcon=\'" + deviceIcon + '\''
                + ", appUpgradeFlag=\'" + appUpgradeFlag + '\''
                + ", moduleUpgradeFlag=\'" + moduleUpgradeFlag + '\''
                + ", haigeekConfigMode=\'" + haigeekConfigMode + '\''
                + ", appTypeName=\'" + appTypeName + '\''
                + ", experience=\'" + experience + '\''
                + ", configType=\'" + configType + '\''
                + ", configTypeAll=\'" + Arrays.toString(configTypeAll) + '\''
                + ", bleSignalLevel=" + bleSignalLevel
                + ", avgRssi=" + avgRssi
                + ", batchBindSupport=" + batchBindSupport
                + ", dataFormat=\'" + dataFormat + '\''
                + ", isShowDialogs=" + isShowDialogs
                + '}';
    }

    /**
     * Named config-status codes 1 to 3. setConfigStatus accepts any int and does not check it
     * against them.
     */
    public final static int CFG_STATUS_CONFIG_ABLE = 1;
    public final static int CFG_STATUS_TRIGGER_CONFIG_ABLE = 2;
    public final static int CFG_STATUS_ALREADY_CONFIGURED = 3;
}

/*
 * Holds a flat, mutable snapshot of one device's reported properties, built from a
 * DeviceUpdateNotify by the static factory of. The factory fills a fresh instance through
 * BeanCopyUtil, then sets the notify's wifiMac itself if the copy left that field empty. Equality
 * and hashing take in all 55 fields, so two snapshots are equal only when every field matches,
 * while toString prints just six of them.
 */
package com.galdarix.uhome.search.service.entity;

import android.text.TextUtils;

import com.galdarix.library.common.util.BeanCopyUtil;
import com.galdarix.uhome.search.json.notify.DeviceUpdateNotify;

import java.util.Objects;

/**
 * Has no explicit constructor, so a new instance starts with every int and the long at 0, the
 * boolean false and every String null; of builds on this default state before copying.
 */
public class DeviceUpdateDto {
    /**
     * Fields fall into Strings, which stay null until set, and primitives, which stay 0 or false;
     * equals compares Strings with Objects.equals, so two nulls match, and primitives with ==, so
     * an int never set and one explicitly set to 0 cannot be told apart.
     */
    private String module;
    private String protocol;
    private String protocolVers;
    private String uplusId;
    private String devId;
    private String softwareType;
    private String hardwareType;
    private int smartlinkSeed;
    private int configMode;
    private String softwareVer;
    private String hardwareVer;
    private int apConnected;
    private int selfBind;
    private String bleDevId;
    private int localkeyValid;

    /**
     * The one field that of sets by hand as well as through the bulk copy; see the check in of.
     */
    private String wifiMac;
    private int configurable;
    private String bdAddress;
    private int udpPort;
    private int controllable;
    private int updatable;
    /**
     * Counted in equals and hashCode like every other field, so two snapshots that differ only in
     * this value are unequal.
     */
    private int rssi;
    private int accessoryWifi;
    private int triggerConfigurable;

    private int typeMain;
    private int typeMinor;
    private String securityVersionName;

    private int busy;
    private int supportNetworkQuality;
    /**
     * Held as plain text alongside ip6hostAddress; this class neither parses nor validates either
     * address.
     */
    private String ip4hostAddress;
    private String ip6hostAddress;
    private int port;
    private int sharedPort;
    private int isOnline;
    /**
     * The only long field; equals compares it exactly with ==.
     */
    private long bindTimestamp;
    private String name;
    /**
     * The only boolean field; its getter takes the is-prefix form isPropertyChanged, and because
     * it counts in equals and hashCode, flipping it alone changes equality.
     */
    private boolean propertyChanged;
    private String productCode;
    private int isMeshGW;
    /**
     * This and the other m-prefixed fields keep the lower-case m in their accessors, such as
     * getmPType and setmPType; under JavaBeans naming these expose a property spelled mPType, so
     * anything matching by property name must use that exact spelling.
     */
    private String mPType;
    private String mOnlineVer;
    private int mDevState;
    private String mConfigureBindingMode;
    private int mVerificationMethod;
    private int isAuxConfigCapability;
    private String protoVer;
    private String keyVer;
    private String hwPlatform;
    private String hwVer;
    private String modelShortID;
    private int stateCode;
    private int isOneKeyConnect;
    private int isNeedAuth;
    private String complexDevType;
    private String deviceClass;

    /**
     * Every setter in this class stores its argument unchanged and every getter returns the field
     * directly, with no checks on range, null or emptiness.
     */
    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocolVers() {
        return protocolVers;
    }

    public void setProtocolVers(String protocolVers) {
        this.protocolVers = protocolVers;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getSoftwareType() {
        return softwareType;
    }

    public void setSoftwareType(String softwareType) {
        this.softwareType = softwareType;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    public int getSmartlinkSeed() {
        return smartlinkSeed;
    }

    public void setSmartlinkSeed(int smartlinkSeed) {
        this.smartlinkSeed = smartlinkSeed;
    }

    public int getConfigMode() {
        return configMode;
    }

    public void setConfigMode(int configMode) {
        this.configMode = configMode;
    }

    public String getSoftwareVer() {
        return softwareVer;
    }

    public void setSoftwareVer(String softwareVer) {
        this.softwareVer = softwareVer;
    }

    public String getHardwareVer() {
        return hardwareVer;
    }

    public void setHardwareVer(String hardwareVer) {
        this.hardwareVer = hardwareVer;
    }

    public int getApConnected() {
        return apConnected;
    }

    public void setApConnected(int apConnected) {
        this.apConnected = apConnected;
    }

    public int getSelfBind() {
        return selfBind;
    }

    public void setSelfBind(int selfBind) {
        this.selfBind = selfBind;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public int getLocalkeyValid() {
        return localkeyValid;
    }

    public void setLocalkeyValid(int localkeyValid) {
        this.localkeyValid = localkeyValid;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public int getConfigurable() {
        return configurable;
    }

    public void setConfigurable(int configurable) {
        this.configurable = configurable;
    }

    public String getBdAddress() {
        return bdAddress;
    }

    public void setBdAddress(String bdAddress) {
        this.bdAddress = bdAddress;
    }

    public int getUdpPort() {
        return udpPort;
    }

    public void setUdpPort(int udpPort) {
        this.udpPort = udpPort;
    }

    public int getControllable() {
        return controllable;
    }

    public void setControllable(int controllable) {
        this.controllable = controllable;
    }

    public int getUpdatable() {
        return updatable;
    }

    public void setUpdatable(int updatable) {
        this.updatable = updatable;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getAccessoryWifi() {
        return accessoryWifi;
    }

    public void setAccessoryWifi(int accessoryWifi) {
        this.accessoryWifi = accessoryWifi;
    }

    public int getTriggerConfigurable() {
        return triggerConfigurable;
    }

    public void setTriggerConfigurable(int triggerConfigurable) {
        this.triggerConfigurable = triggerConfigurable;
    }

    public int getTypeMain() {
        return typeMain;
    }

    public void setTypeMain(int typeMain) {
        this.typeMain = typeMain;
    }

    public int getTypeMinor() {
        return typeMinor;
    }

    public void setTypeMinor(int typeMinor) {
        this.typeMinor = typeMinor;
    }

    public String getSecurityVersionName() {
        return securityVersionName;
    }

    public void setSecurityVersionName(String securityVersionName) {
        this.securityVersionName = securityVersionName;
    }

    public int getBusy() {
        return busy;
    }

    public void setBusy(int busy) {
        this.busy = busy;
    }

    public int getSupportNetworkQuality() {
        return supportNetworkQuality;
    }

    public void setSupportNetworkQuality(int supportNetworkQuality) {
        this.supportNetworkQuality = supportNetworkQuality;
    }

    public String getIp4hostAddress() {
        return ip4hostAddress;
    }

    public void setIp4hostAddress(String ip4hostAddress) {
        this.ip4hostAddress = ip4hostAddress;
    }

    public String getIp6hostAddress() {
        return ip6hostAddress;
    }

    public void setIp6hostAddress(String ip6hostAddress) {
        this.ip6hostAddress = ip6hostAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getSharedPort() {
        return sharedPort;
    }

    public void setSharedPort(int sharedPort) {
        this.sharedPort = sharedPort;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public long getBindTimestamp() {
        return bindTimestamp;
    }

    public void setBindTimestamp(long bindTimestamp) {
        this.bindTimestamp = bindTimestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPropertyChanged() {
        return propertyChanged;
    }

    public void setPropertyChanged(boolean propertyChanged) {
        this.propertyChanged = propertyChanged;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getIsMeshGW() {
        return isMeshGW;
    }

    public void setIsMeshGW(int isMeshGW) {
        this.isMeshGW = isMeshGW;
    }

    public String getmPType() {
        return mPType;
    }

    public void setmPType(String mPType) {
        this.mPType = mPType;
    }

    public String getmOnlineVer() {
        return mOnlineVer;
    }

    public void setmOnlineVer(String mOnlineVer) {
        this.mOnlineVer = mOnlineVer;
    }

    public int getmDevState() {
        return mDevState;
    }

    public void setmDevState(int mDevState) {
        this.mDevState = mDevState;
    }

    public String getmConfigureBindingMode() {
        return mConfigureBindingMode;
    }

    public void setmConfigureBindingMode(String mConfigureBindingMode) {
        this.mConfigureBindingMode = mConfigureBindingMode;
    }

    public int getmVerificationMethod() {
        return mVerificationMethod;
    }

    public void setmVerificationMethod(int mVerificationMethod) {
        this.mVerificationMethod = mVerificationMethod;
    }

    public int getIsAuxConfigCapability() {
        return isAuxConfigCapability;
    }

    public void setIsAuxConfigCapability(int isAuxConfigCapability) {
        this.isAuxConfigCapability = isAuxConfigCapability;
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

    public String getHwPlatform() {
        return hwPlatform;
    }

    public void setHwPlatform(String hwPlatform) {
        this.hwPlatform = hwPlatform;
    }

    public String getHwVer() {
        return hwVer;
    }

    public void setHwVer(String hwVer) {
        this.hwVer = hwVer;
    }

    public String getModelShortID() {
        return modelShortID;
    }

    public void setModelShortID(String modelShortID) {
        this.modelShortID = modelShortID;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public int getIsOneKeyConnect() {
        return isOneKeyConnect;
    }

    public void setIsOneKeyConnect(int isOneKeyConnect) {
        this.isOneKeyConnect = isOneKeyConnect;
    }

    public int getIsNeedAuth() {
        return isNeedAuth;
    }

    public void setIsNeedAuth(int isNeedAuth) {
        this.isNeedAuth = isNeedAuth;
    }

    public String getComplexDevType() {
        return complexDevType;
    }

    public void setComplexDevType(String complexDevType) {
        this.complexDevType = complexDevType;
    }

    public String getDeviceClass() {
        return this.deviceClass;
    }

    public void setDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }

    /**
     * Value equality over all 55 fields: 28 primitives compared with == and 27 Strings with
     * Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An instanceof test rather than a getClass check, so a subclass instance can compare
        // equal to a DeviceUpdateDto; a null argument fails the test and yields false.
        if (!(o instanceof DeviceUpdateDto)) {
            return false;
        }
        DeviceUpdateDto that = (DeviceUpdateDto) o;
        // The primitive comparisons come first, so a mismatch in any of them short-circuits before
        // any String is compared; true needs every field to match.
        return smartlinkSeed == that.smartlinkSeed
            && configMode == that.configMode
            && apConnected == that.apConnected
            && selfBind == that.selfBind
            && localkeyValid == that.localkeyValid
            && configurable == that.configurable
            && udpPort == that.udpPort
            && controllable == that.controllable
            && updatable == that.updatable
            && rssi == that.rssi
            && accessoryWifi == that.accessoryWifi
            && triggerConfigurable == that.triggerConfigurable
            && typeMain == that.typeMain
            && typeMinor == that.typeMinor
            && busy == that.busy
            && supportNetworkQuality == that.supportNetworkQuality
            && port == that.port
            && sharedPort == that.sharedPort
            && isOnline == that.isOnline
            && bindTimestamp == that.bindTimestamp
            && propertyChanged == that.propertyChanged
            && isMeshGW == that.isMeshGW
            && mDevState == that.mDevState
            && mVerificationMethod == that.mVerificationMethod
            && isAuxConfigCapability == that.isAuxConfigCapability
            && stateCode == that.stateCode
            && isOneKeyConnect == that.isOneKeyConnect
            && isNeedAuth == that.isNeedAuth
            && Objects.equals(complexDevType, that.complexDevType)
            && Objects.equals(deviceClass, that.deviceClass)
            && Objects.equals(module, that.module)
            && Objects.equals(protocol, that.protocol)
            && Objects.equals(protocolVers, that.protocolVers)
            && Objects.equals(uplusId, that.uplusId)
            && Objects.equals(devId, that.devId)
            && Objects.equals(softwareType, that.softwareType)
            && Objects.equals(hardwareType, that.hardwareType)
            && Objects.equals(softwareVer, that.softwareVer)
            && Objects.equals(hardwareVer, that.hardwareVer)
            && Objects.equals(bleDevId, that.bleDevId)
            && Objects.equals(wifiMac, that.wifiMac)
            && Objects.equals(bdAddress, that.bdAddress)
            && Objects.equals(securityVersionName, that.securityVersionName)
            && Objects.equals(ip4hostAddress, that.ip4hostAddress)
            && Objects.equals(ip6hostAddress, that.ip6hostAddress)
            && Objects.equals(name, that.name)
            && Objects.equals(productCode, that.productCode)
            && Objects.equals(mPType, that.mPType)
            && Objects.equals(mOnlineVer, that.mOnlineVer)
            && Objects.equals(mConfigureBindingMode, that.mConfigureBindingMode)
            && Objects.equals(protoVer, that.protoVer)
            && Objects.equals(keyVer, that.keyVer)
            && Objects.equals(hwPlatform, that.hwPlatform)
            && Objects.equals(hwVer, that.hwVer)
            && Objects.equals(modelShortID, that.modelShortID);
    }

    /**
     * Hashes the same 55 fields that equals compares, so equal objects get equal hashes.
     * Objects.hash boxes each primitive into a new varargs array on every call. Since every field
     * is mutable, changing any field through a setter changes the hash, so an instance must not be
     * changed while it is a key in a hash-based map or set.
     */
    @Override
    public int hashCode() {
        return Objects.hash(module, protocol, protocolVers, uplusId, devId, softwareType,
            hardwareType, smartlinkSeed, configMode, softwareVer, hardwareVer, apConnected,
            selfBind, bleDevId, localkeyValid, wifiMac, configurable, bdAddress, udpPort,
            controllable, updatable, rssi, accessoryWifi, triggerConfigurable, typeMain, typeMinor,
            securityVersionName, busy, supportNetworkQuality, ip4hostAddress, ip6hostAddress, port,
            sharedPort, isOnline, bindTimestamp, name, propertyChanged,
            productCode, isMeshGW, mPType, mOnlineVer, mDevState, mConfigureBindingMode,
            mVerificationMethod, isAuxConfigCapability, protoVer, keyVer, hwPlatform, hwVer,
            modelShortID, stateCode, isOneKeyConnect, isNeedAuth, complexDevType, deviceClass);
    }

    /**
     * 将设备更新通知消息转化为设备更新信息
     *
     * @param notify 设备更新通知消息
     * @return 设备更新信息
     */
    public static DeviceUpdateDto of(DeviceUpdateNotify notify) {
        // Starts from a fresh default instance, so any field the copy does not reach keeps its
        // default of null, 0 or false.
        DeviceUpdateDto dto = new DeviceUpdateDto();
        // Copies from notify into dto through BeanCopyUtil; the wifiMac check below covers the
        // case where this leaves dto's wifiMac empty.
        BeanCopyUtil.copyProperties(notify, dto);
        // TextUtils.isEmpty is true for null or a zero-length string. Example: if the copy leaves
        // dto's wifiMac null and notify.getWifiMac() returns a non-empty value, that value is set
        // directly; if dto already holds a non-empty wifiMac, or notify's is null or empty, dto is
        // left as is.
        if (TextUtils.isEmpty(dto.getWifiMac()) && !TextUtils.isEmpty(notify.getWifiMac())) {
            dto.setWifiMac(notify.getWifiMac());
        }
        return dto;
    }

    /**
     * Prints only module, uplusId, devId, mConfigureBindingMode, complexDevType and deviceClass;
     * the first four are wrapped in single quotes and the last two are not, so a null appears as
     * 'null' in the first group and as bare null in the second. The other 49 fields, wifiMac and
     * the addresses among them, never appear.
     */
    @Override
    public String toString() {
        return "DeviceUpdateDto{"
            + "module='"
            + module
            + '\''
            + ", uplusId='"
            + uplusId
            + '\''
            + ", devId='"
            + devId
            + '\''
            + ", mConfigureBindingMode='"
            + mConfigureBindingMode
            + '\''
            + ", complexDevType="
            + complexDevType
            + ", deviceClass="
            + deviceClass
            + '}';
    }
}

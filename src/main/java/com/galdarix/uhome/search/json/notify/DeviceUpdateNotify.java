/*
 * Holds one device-and-status update read from a JSON notification, with each field tied to the
 * payload key named in its @JSONField annotation. As a BasicNotify subclass it supplies its own
 * handler: getNotifyHandler returns the DeviceUpdateHandler from getInstance, so this object
 * carries the data and that handler acts on it. Apart from toString, every other member is a
 * getter or setter that reads or writes one field with no check or conversion. Nothing here
 * validates values, so a field that is never set keeps Java's default of null, 0, 0L or false.
 */
package com.galdarix.uhome.search.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.search.notify.DeviceUpdateHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 设备和状态更新通知
 */
public class DeviceUpdateNotify extends BasicNotify {
    /**
     * The annotation name is the payload key for the field below it, and the Java field name may
     * differ from it, as with wifiMac, busy, mPType and dataFormat further down. Renaming a field
     * does not change the key string, but editing the string changes which key the field is tied
     * to.
     */
    @JSONField(name = "module")
    private String module;
    @JSONField(name = "protocol")
    private String protocol;
    /**
     * Key protVers fills protocolVers, while a different key, protoVer, fills the protoVer field
     * further down. These are two separate version strings and must be kept apart when adding or
     * renaming fields.
     */
    @JSONField(name = "protVers")
    private String protocolVers;
    @JSONField(name = "uplusId")
    private String uplusId;
    /**
     * devId and bleDevId below are separate string keys; this class stores each as given and does
     * not link or check one against the other.
     */
    @JSONField(name = "devId")
    private String devId;
    @JSONField(name = "softwareType")
    private String softwareType;
    @JSONField(name = "hardwareType")
    private String hardwareType;
    /**
     * smartlinkSeed and configMode are ints that hold 0 until set, so this class alone cannot tell
     * a payload value of 0 from a key that never arrived.
     */
    @JSONField(name = "smartlinkSeed")
    private int smartlinkSeed;
    @JSONField(name = "configMode")
    private int configMode;
    @JSONField(name = "softwareVer")
    private String softwareVer;
    @JSONField(name = "hardwareVer")
    private String hardwareVer;
    /**
     * apConnected, selfBind, localkeyValid, configurable, controllable, updatable and the other
     * flag-like values in this class are ints rather than booleans, so callers compare numbers;
     * the meaning of each number is not defined here.
     */
    @JSONField(name = "APConnected")
    private int apConnected;
    @JSONField(name = "selfBind")
    private int selfBind;
    @JSONField(name = "bleDevId")
    private String bleDevId;
    @JSONField(name = "isLocalkeyValid")
    private int localkeyValid;
    /**
     * Key mac fills wifiMac and is read through getWifiMac; the BDAddress key two fields down is
     * stored separately in bdAddress.
     */
    @JSONField(name = "mac")
    private String wifiMac;
    @JSONField(name = "isConfigurable")
    private int configurable;
    @JSONField(name = "BDAddress")
    private String bdAddress;
    /**
     * udpPort is one of three port values, with port and sharedPort further down; each is an
     * independent int with no range check or link between them.
     */
    @JSONField(name = "udpPort")
    private int udpPort;
    @JSONField(name = "isControllable")
    private int controllable;
    @JSONField(name = "isUpdatable")
    private int updatable;
    /**
     * Key RSSI fills rssi as a raw int, stored without any unit conversion or bounds check.
     */
    @JSONField(name = "RSSI")
    private int rssi;
    @JSONField(name = "accessoryWifi")
    private int accessoryWifi;
    @JSONField(name = "isTriggerConfigurable")
    private int triggerConfigurable;
    /**
     * 设备类型主类
     */
    @JSONField(name = "typeMain")
    private int typeMain;
    /**
     * 设备类型子类
     */
    @JSONField(name = "typeMinor")
    private int typeMinor;
    /**
     * Key securityVersion fills securityVersionName, a String read through getSecurityVersionName.
     */
    @JSONField(name = "securityVersion")
    private String securityVersionName;
    /**
     * Key busying fills busy, read through getBusy; like the other flag fields it is an int.
     */
    @JSONField(name = "busying")
    private int busy;
    @JSONField(name = "supportNetworkQuality")
    private int supportNetworkQuality;
    /**
     * suppDNConfig is a boolean, unlike the int flags around it, so it is false until set and its
     * getter is isSuppDNConfig.
     */
    @JSONField(name = "suppDNConfig")
    private boolean suppDNConfig;



    /**
     * Both host addresses are plain strings kept exactly as received; nothing here parses them or
     * checks which of the two is present.
     */
    @JSONField(name = "ip4hostAddress")
    private String ip4hostAddress;
    @JSONField(name = "ip6hostAddress")
    private String ip6hostAddress;
    @JSONField(name = "port")
    private int port;
    @JSONField(name = "sharedPort")
    private int sharedPort;
    /**
     * isOnline is an int despite its is prefix, so its accessors are getIsOnline and setIsOnline
     * rather than an is-style boolean getter.
     */
    @JSONField(name = "isOnline")
    private int isOnline;
    /**
     * bindTimestamp is a long, so it can hold values beyond the int range; this class fixes no
     * unit or epoch for it.
     */
    @JSONField(name = "bindTimestamp")
    private long bindTimestamp;
    @JSONField(name = "name")
    private String name;
    /**
     * propertyChanged is a boolean read through isPropertyChanged and false until set.
     */
    @JSONField(name = "propertyChanged")
    private boolean propertyChanged;
    @JSONField(name = "productCode")
    private String productCode;
    /**
     * Key pType fills mPType, and the accessors drop the m prefix as getPType and setPType. The
     * same pattern holds for mOnlineVer, mDevState, mConfigureBindingMode and mVerificationMethod
     * below.
     */
    @JSONField(name = "pType")
    private String mPType;
    @JSONField(name = "onlineVer")
    private String mOnlineVer;
    @JSONField(name = "devState")
    private int mDevState;
    /**
     * configureBindingMode is a String while verificationMethod next to it is an int, so the two
     * are read and compared differently.
     */
    @JSONField(name = "configureBindingMode")
    private String mConfigureBindingMode;
    @JSONField(name = "verificationMethod")
    private int mVerificationMethod;
    /**
     * 是否支持辅助配置通道
     */
    @JSONField(name = "isAuxConfigCapability")
    private int isAuxConfigCapability;
    /**
     * protoVer, keyVer, hwPlatform, hwVer and modelShortID are strings kept as received; hwVer is
     * a separate key from hardwareVer above.
     */
    @JSONField(name = "protoVer")
    private String protoVer;
    @JSONField(name = "keyVer")
    private String keyVer;
    @JSONField(name = "hwPlatform")
    private String hwPlatform;
    @JSONField(name = "hwVer")
    private String hwVer;
    @JSONField(name = "modelShortID")
    private String modelShortID;
    /**
     * stateCode is an int holding 0 until set; no set of codes is defined in this class.
     */
    @JSONField(name = "stateCode")
    private int stateCode;
    /**
     * 设备是否支持一键连接
     */
    @JSONField(name = "isOneKeyConnect")
    private int isOneKeyConnect;
    /**
     * 设备是否需要认证
     */
    @JSONField(name = "isNeedAuth")
    private int isNeedAuth;

    /**
     * Key ComplexDevType starts with a capital letter while the field complexDevType does not; the
     * annotation string, not the field name, names the key.
     */
    @JSONField(name = "ComplexDevType")
    private String complexDevType;
    @JSONField(name = "deviceClass")
    private String deviceClass;
    /**
     * isConnectable is a String, unlike the int is-flags elsewhere in this class. getIsConnectable
     * therefore returns text, and any check against it must be a string comparison.
     */
    @JSONField(name = "isConnectable")
    private String isConnectable;
    /**
     * isOTA is a boolean with accessors isOTA and setOTA; it is false until set.
     */
    @JSONField(name = "isOTA")
    private boolean isOTA;
    /**
     * Key LocalKeyFlag fills localKeyFlag, an int separate from localkeyValid, which is filled by
     * the isLocalkeyValid key.
     */
    @JSONField(name = "LocalKeyFlag")
    private int localKeyFlag;
    /**
     * connPriority is a long taken as received; nothing in this class orders or compares devices
     * by it.
     */
    @JSONField(name = "connPriority")
    private long connPriority;
    @JSONField(name = "standProtocolName")
    private String standProtocolName;
    /**
     * Key df fills dataFormat, read through getDataFormat.
     */
    @JSONField(name = "df")
    private String dataFormat;
    /**
     * 设备是否支持 Mesh 网关
     */
    @JSONField(name = "isMeshGW")
    private int isMeshGW;

    /**
     * Returns the raw int from the isMeshGW key, not a boolean, so callers decide which values
     * mean support.
     */
    public int getIsMeshGW() {
        return isMeshGW;
    }

    public void setIsMeshGW(int isMeshGW) {
        this.isMeshGW = isMeshGW;
    }

    /**
     * Hands back whatever DeviceUpdateHandler.getInstance() returns on each call instead of
     * building a handler. SmartConfigAckNotify and UnconnectedDevSearchNotify, by contrast,
     * construct a new handler every time.
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        return DeviceUpdateHandler.getInstance();
    }

    public boolean isSuppDNConfig() {
        return suppDNConfig;
    }

    public void setSuppDNConfig(boolean suppDNConfig) {
        this.suppDNConfig = suppDNConfig;
    }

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

    public String getPType() {
        return mPType;
    }

    public void setPType(String mPType) {
        this.mPType = mPType;
    }

    public String getOnlineVer() {
        return mOnlineVer;
    }

    public void setOnlineVer(String mOnlineVer) {
        this.mOnlineVer = mOnlineVer;
    }

    public int getDevState() {
        return mDevState;
    }

    public void setDevState(int mDevState) {
        this.mDevState = mDevState;
    }

    public String getConfigureBindingMode() {
        return mConfigureBindingMode;
    }

    public void setConfigureBindingMode(String mConfigureBindingMode) {
        this.mConfigureBindingMode = mConfigureBindingMode;
    }

    public int getVerificationMethod() {
        return mVerificationMethod;
    }

    public void setVerificationMethod(int mVerificationMethod) {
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
        return deviceClass;
    }

    public void setDeviceClass(String deviceClass) {
        this.deviceClass = deviceClass;
    }

    public String getIsConnectable() {
        return isConnectable;
    }

    public void setIsConnectable(String isConnectable) {
        this.isConnectable = isConnectable;
    }

    public boolean isOTA() {
        return isOTA;
    }

    /**
     * The parameter is named OTA, so the assignment to the field isOTA needs no this qualifier.
     */
    public void setOTA(boolean OTA) {
        isOTA = OTA;
    }

    public int getLocalKeyFlag() {
        return localKeyFlag;
    }

    public void setLocalKeyFlag(int localKeyFlag) {
        this.localKeyFlag = localKeyFlag;
    }

    public long getConnPriority() {
        return connPriority;
    }

    public void setConnPriority(long connPriority) {
        this.connPriority = connPriority;
    }

    public String getStandProtocolName() {
        return standProtocolName;
    }

    public void setStandProtocolName(String standProtocolName) {
        this.standProtocolName = standProtocolName;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    /**
     * Builds one line: the class name and an opening brace, then super.toString() followed
     * directly by module=, then each field as name=value joined by comma and space, then a closing
     * brace and a trailing space. Strings are not quoted, so module m and devId null come out as
     * module=m, ..., devId=null. Primitive fields print their numeric or boolean value.
     */
    @Override
    public String toString() {
        return "DeviceUpdateNotify{" +
                super.toString() +
                "module=" + module +
                ", protocol=" + protocol +
                ", protocolVers=" + protocolVers +
                ", uplusId=" + uplusId +
                ", devId=" + devId +
                ", softwareType=" + softwareType +
                ", hardwareType=" + hardwareType +
                ", smartlinkSeed=" + smartlinkSeed +
                ", configMode=" + configMode +
                ", softwareVer=" + softwareVer +
                ", hardwareVer=" + hardwareVer +
                ", apConnected=" + apConnected +
                ", selfBind=" + selfBind +
                ", bleDevId=" + bleDevId +
                ", localkeyValid=" + localkeyValid +
                ", wifiMac=" + wifiMac +
                ", configurable=" + configurable +
                ", bdAddress=" + bdAddress +
                ", udpPort=" + udpPort +
                ", controllable=" + controllable +
                ", updatable=" + updatable +
                ", rssi=" + rssi +
                ", accessoryWifi=" + accessoryWifi +
                ", triggerConfigurable=" + triggerConfigurable +
                ", typeMain=" + typeMain +
                ", typeMinor=" + typeMinor +
                ", securityVersionName=" + securityVersionName +
                ", busy=" + busy +
                ", supportNetworkQuality=" + supportNetworkQuality +
                ", ip4hostAddress=" + ip4hostAddress +
                ", ip6hostAddress=" + ip6hostAddress +
                ", port=" + port +
                ", sharedPort=" + sharedPort +
                ", isOnline=" + isOnline +
                ", bindTimestamp=" + bindTimestamp +
                ", name=" + name +
                ", propertyChanged=" + propertyChanged +
                ", productCode=" + productCode +
                ", mPType=" + mPType +
                ", mOnlineVer=" + mOnlineVer +
                ", mDevState=" + mDevState +
                ", mConfigureBindingMode=" + mConfigureBindingMode +
                ", mVerificationMethod=" + mVerificationMethod +
                ", isAuxConfigCapability=" + isAuxConfigCapability +
                ", protoVer=" + protoVer +
                ", keyVer=" + keyVer +
                ", hwPlatform=" + hwPlatform +
                ", hwVer=" + hwVer +
                ", modelShortID=" + modelShortID +
                ", stateCode=" + stateCode +
                ", isOneKeyConnect=" + isOneKeyConnect +
                ", isNeedAuth=" + isNeedAuth +
                ", isConnectable=" + isConnectable +
                ", isOTA=" + isOTA +
                ", complexDevType=" + complexDevType +
                ", deviceClass=" + deviceClass +
                ", localKeyFlag=" + localKeyFlag +
                ", connPriority=" + connPriority +
                ", standProtocolName=" + standProtocolName +
                ", dataFormat=" + dataFormat +
                '}' + " ";
    }
}

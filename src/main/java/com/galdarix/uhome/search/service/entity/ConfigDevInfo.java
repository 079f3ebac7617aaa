/*
 * Collects what network configuration needs about one discovered device, however it was found. Two
 * factories seed a record. fromUnconnectedDevInfo copies the Wi-Fi and hotspot fields of an
 * unconnected device and sets searchType to 3. fromBleAdvUnbound copies the identity fields of a
 * Bluetooth advertisement and sets searchType to 1. Every other field keeps its Java default
 * (null, 0 or false) until a setter fills it. Equality and hashing include rssi and createTime, so
 * two records of the same device taken at different moments usually compare unequal.
 */
package com.galdarix.uhome.search.service.entity;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.search.json.notify.UnconnectedDevInfo;
import com.galdarix.uhome.usdk.base.api.ProtocolType;

import java.util.Objects;

/**
 * 配置网络所需要的信息
 * @see UnconnectedDevInfo
 * @see BleAdvUnboundEntry
 */
public class ConfigDevInfo {

    /** 搜索类型：由蓝牙广播创建 */
    public static final int SEARCH_TYPE_BLE_ADV = 1;
    /**
     * Of these search types, the two factories in this class assign only SEARCH_TYPE_BLE_ADV and
     * SEARCH_TYPE_UNCONNECTED. Any other value reaches searchType only through setSearchType.
     */
    public static final int SEARCH_TYPE_2 = 2;
    /** 搜索类型：由未连接设备信息创建 */
    public static final int SEARCH_TYPE_UNCONNECTED = 3;
    public static final int SEARCH_TYPE_4 = 4;
    public static final int SEARCH_TYPE_5 = 5;

    /** 是否可用标志 */
    private boolean enabled;
    //--------------------- unbound info ---------------------
    /** 设备ID */
    private String devId;
    /** 设备蓝牙ID */
    private String bleDevId;
    /** 设备名称 */
    private String name;
    /** 设备主类型 */
    private int typeMain;
    /** 设备子类型 */
    private int typeMinor;
    /** 设备类型编码 */
    private String productCode;
    /** 控制设备所需WI-FI */
    private int accessoryWifi;
    /** 信号强度 */
    private int rssi;
    /** 配置状态 */
    private int configStatus;
    /** 设备支持的协议版本 */
    private String protocolVers;
    /** 协议类型 */
    private ProtocolType protocolType;
    /** 设备MAC地址 */
    private String wifiMac;

    //--------------------- uplus unbound ---------------------
    /** 配置类型 */
    private int configType;
    /** 唯一设备 ID */
    private String uplusId;
    /** 公司 ID */
    private String companyId;
    /** 频道号 */
    private int channel;
    /** 热点名称 */
    private String hotSpotName;
    /** 设备 AP */
    private String devAp;
    /** 配置模式 */
    private int configMode;
    /** 配置状态 */
    private int configState;
    /** 搜索类型 */
    private int searchType;

    //--------------------- uplus device info ---------------------
    /** 内部 IPv4 地址 */
    private String ipV4;
    /** 内部端口号 */
    private int portV4;
    /** 设备校验方式 */
    private int verificationMethod;
    /** 设备上报过的最高版本 */
    private String onLineVersion;
    /** 设备状态 */
    private int devState;
    /** 设备UUID */
    private String devUuid;
    /** 配网安全版本 */
    private String securityVersion;
    /** 协议版本 */
    private String protoVer;
    /** 配网版本 */
    private String configVer;
    /** 密钥版本 */
    private String keyVer;
    /** 硬件平台 */
    private String hwPlatform;
    /** 硬件版本 */
    private String hwVer;
    /** 软件短 ID */
    private String swShortId;
    /** 型号短 ID */
    private String modelShortId;
    /** App 显示的配网方式 */
    private int allConfigTypes;
    /** uplus 设备在 APP 上显示的类型名称 */
    private String appTypeName;
    /** 云端设备 ID */
    private String machineId;
    /** 是否支持一键配网 */
    private int oneKeyConnect;
    /** 是否需要鉴权 */
    private int needAuth;
    /** 设备的 BSSID */
    private String bssid;
    /** 创建时间 */
    private long createTime;
    /** SSID信息 */
    private String ssidInfo;
    /** WI-FI信息 */
    private String wifiInfo;
    /** 额外结果码 */
    private int extraCode;
    /** 是否支持批量绑定 */
    private boolean batchBindSupport;
    /** 额外信息 */
    private String extraInfo;
    /** 设备类型标识 */
    private String typeId;
    /** 静默状态: 1 not silent, 2 silent */
    private int silenceStatus;
    /** 发现通道类型 */
    private int channelType;
    /** 热点名中的设备标识 */
    private String apDeviceId;

    /**
     * Both factories leave this false. enabled takes no part in equals, hashCode or toString, so
     * toggling it does not change how the record compares or prints.
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getDevId() {
        return devId;
    }

    /**
     * fromBleAdvUnbound fills devId with the entry's machineId, so for Bluetooth-built records
     * getDevId and getMachineId return the same string. fromUnconnectedDevInfo leaves devId null.
     */
    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    /**
     * Filled from the unconnected device's product code. fromBleAdvUnbound does not copy the
     * entry's productCode, so Bluetooth-built records keep null here.
     */
    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getAccessoryWifi() {
        return accessoryWifi;
    }

    public void setAccessoryWifi(int accessoryWifi) {
        this.accessoryWifi = accessoryWifi;
    }

    /**
     * rssi is part of equals and hashCode. Updating it on a record held in a HashSet, or used as a
     * HashMap key, leaves that record unreachable under its old hash.
     */
    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(int configStatus) {
        this.configStatus = configStatus;
    }

    /**
     * Filled from the Bluetooth entry's protVers. It is separate from protoVer, which only
     * setProtoVer fills.
     */
    public String getProtocolVers() {
        return protocolVers;
    }

    public void setProtocolVers(String protocolVers) {
        this.protocolVers = protocolVers;
    }

    /**
     * Neither factory sets this, so it stays null until setProtocolType is called. equals compares
     * it with == rather than Objects.equals.
     */
    public ProtocolType getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(ProtocolType protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * Set from UnconnectedDevInfo.getMac() for unconnected devices. Bluetooth-built records leave
     * it null.
     */
    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    /**
     * Only fromBleAdvUnbound fills this, from the advertisement's company ID.
     */
    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * For unconnected devices this holds the SSID, or the soft-AP SSID when the SSID is blank (see
     * fromUnconnectedDevInfo). Bluetooth-built records leave it null.
     */
    public String getHotSpotName() {
        return hotSpotName;
    }

    public void setHotSpotName(String hotSpotName) {
        this.hotSpotName = hotSpotName;
    }

    public String getDevAp() {
        return devAp;
    }

    public void setDevAp(String devAp) {
        this.devAp = devAp;
    }

    public int getConfigMode() {
        return configMode;
    }

    public void setConfigMode(int configMode) {
        this.configMode = configMode;
    }

    /**
     * Comes straight from UnconnectedDevInfo. It is a separate value from configStatus, which only
     * its own setter fills, and both take part in equality.
     */
    public int getConfigState() {
        return configState;
    }

    public void setConfigState(int configState) {
        this.configState = configState;
    }

    /**
     * Holds 1 for records built by fromBleAdvUnbound, 3 for records built by
     * fromUnconnectedDevInfo, and 0 on a bare new instance until set.
     */
    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getIpV4() {
        return ipV4;
    }

    public void setIpV4(String ipV4) {
        this.ipV4 = ipV4;
    }

    public int getPortV4() {
        return portV4;
    }

    public void setPortV4(int portV4) {
        this.portV4 = portV4;
    }

    public int getVerificationMethod() {
        return verificationMethod;
    }

    public void setVerificationMethod(int verificationMethod) {
        this.verificationMethod = verificationMethod;
    }

    public String getOnLineVersion() {
        return onLineVersion;
    }

    public void setOnLineVersion(String onLineVersion) {
        this.onLineVersion = onLineVersion;
    }

    public int getDevState() {
        return devState;
    }

    public void setDevState(int devState) {
        this.devState = devState;
    }

    public String getDevUuid() {
        return devUuid;
    }

    public void setDevUuid(String devUuid) {
        this.devUuid = devUuid;
    }

    public String getSecurityVersion() {
        return securityVersion;
    }

    public void setSecurityVersion(String securityVersion) {
        this.securityVersion = securityVersion;
    }

    public String getProtoVer() {
        return protoVer;
    }

    public void setProtoVer(String protoVer) {
        this.protoVer = protoVer;
    }

    public String getConfigVer() {
        return configVer;
    }

    /**
     * Parses configVer as a decimal int and falls back to 0 on any NumberFormatException, which
     * Integer.parseInt also throws for null. "3" gives 3, while null, "", "v3", "3.1" and
     * "2147483648" all give 0. A result of 0 therefore cannot be told apart from an unparseable
     * version.
     */
    public int getConfigVerInt(){
        int ret = 0;
        try {
            ret = Integer.parseInt(configVer);
        } catch (NumberFormatException ignored){}
        return ret;
    }
    /**
     * Accepts any string unchanged. getConfigVerInt reads it as 0 when it is not a plain int.
     */
    public void setConfigVer(String configVer) {
        this.configVer = configVer;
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

    public String getSwShortId() {
        return swShortId;
    }

    public void setSwShortId(String swShortId) {
        this.swShortId = swShortId;
    }

    public String getModelShortId() {
        return modelShortId;
    }

    public void setModelShortId(String modelShortId) {
        this.modelShortId = modelShortId;
    }

    public int getAllConfigTypes() {
        return allConfigTypes;
    }

    public void setAllConfigTypes(int allConfigTypes) {
        this.allConfigTypes = allConfigTypes;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    /**
     * Holds the same value as devId when the record comes from fromBleAdvUnbound.
     * fromUnconnectedDevInfo leaves both null.
     */
    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    /**
     * Stored as an int with no range check. toString prints it in quotes under the isOneKeyConnect
     * label, and needAuth likewise under isNeedAuth.
     */
    public int getOneKeyConnect() {
        return oneKeyConnect;
    }

    public void setOneKeyConnect(int oneKeyConnect) {
        this.oneKeyConnect = oneKeyConnect;
    }

    public int getNeedAuth() {
        return needAuth;
    }

    public void setNeedAuth(int needAuth) {
        this.needAuth = needAuth;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    /**
     * createTime is included in equals and hashCode, so two records that differ only in createTime
     * are unequal.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSsidInfo() {
        return ssidInfo;
    }

    public void setSsidInfo(String ssidInfo) {
        this.ssidInfo = ssidInfo;
    }

    public String getWifiInfo() {
        return wifiInfo;
    }

    public void setWifiInfo(String wifiInfo) {
        this.wifiInfo = wifiInfo;
    }

    public int getExtraCode() {
        return extraCode;
    }

    public void setExtraCode(int extraCode) {
        this.extraCode = extraCode;
    }

    public boolean isBatchBindSupport() {
        return batchBindSupport;
    }

    public void setBatchBindSupport(boolean batchBindSupport) {
        this.batchBindSupport = batchBindSupport;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * 从[UnconnectedDevInfo]创建，拷贝必须字段
     */
    public static ConfigDevInfo fromUnconnectedDevInfo(UnconnectedDevInfo info){
        // Copies only the Wi-Fi MAC, device AP, hotspot name, config mode, config state and
        // product code. name, devId, machineId, rssi and the rest stay at their defaults. info
        // must not be null.
        ConfigDevInfo configInfo = new ConfigDevInfo();

        configInfo.setWifiMac(info.getMac());
        configInfo.setDevAp(info.getDevAp());
        // Prefers the SSID. When StringUtil.isNotBlank rejects it, the soft-AP SSID is used
        // instead, even if that one is blank or null too.
        if (StringUtil.isNotBlank(info.getSsid())){
            configInfo.setHotSpotName(info.getSsid());
        } else {
            configInfo.setHotSpotName(info.getSoftApSSID());
        }
        configInfo.setConfigMode(info.getConfigMode());
        configInfo.setConfigState(info.getConfigState());
        configInfo.setProductCode(info.getProductCode());
        // Marks the origin, so callers can tell these records from Bluetooth-built ones by
        // searchType 3.
        configInfo.setSearchType(SEARCH_TYPE_UNCONNECTED);

        return configInfo;
    }

    /**
     * 从[BleAdvUnboundEntry] 创建
     */
    public static ConfigDevInfo fromBleAdvUnbound(BleAdvUnboundEntry entry){
        // entry must not be null. The entry's productCode, protocol, machineIdType and dupAdv flag
        // are not carried over.
        ConfigDevInfo configInfo = new ConfigDevInfo();

        configInfo.setName(entry.getName());
        // The entry's machineId fills both devId and machineId, so a lookup by either identifier
        // finds the record.
        configInfo.setDevId(entry.getMachineId());
        configInfo.setMachineId(entry.getMachineId());
        configInfo.setBleDevId(entry.getBleDevId());
        configInfo.setCompanyId(entry.getCompanyId());
        // The entry's protVers goes into protocolVers. protoVer stays null.
        configInfo.setProtocolVers(entry.getProtVers());

        configInfo.setSearchType(SEARCH_TYPE_BLE_ADV);

        return configInfo;
    }

    /**
     * Requires a strict class match and compares 43 fields. It leaves out enabled, ssidInfo,
     * wifiInfo, extraCode, extraInfo, typeId, silenceStatus, channelType and apDeviceId, so
     * records that differ only in those count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConfigDevInfo that = (ConfigDevInfo) o;
        return  typeMain == that.typeMain &&
                typeMinor == that.typeMinor &&
                accessoryWifi == that.accessoryWifi &&
                rssi == that.rssi &&
                configStatus == that.configStatus &&
                configType == that.configType &&
                channel == that.channel &&
                configMode == that.configMode &&
                configState == that.configState &&
                searchType == that.searchType &&
                portV4 == that.portV4 &&
                verificationMethod == that.verificationMethod &&
                devState == that.devState &&
                allConfigTypes == that.allConfigTypes &&
                oneKeyConnect == that.oneKeyConnect &&
                needAuth == that.needAuth &&
                createTime == that.createTime &&
                Objects.equals(devId, that.devId) &&
                Objects.equals(bleDevId, that.bleDevId) &&
                Objects.equals(name, that.name) &&
                Objects.equals(productCode, that.productCode) &&
                Objects.equals(protocolVers, that.protocolVers) &&
                protocolType == that.protocolType &&
                Objects.equals(wifiMac, that.wifiMac) &&
                Objects.equals(uplusId, that.uplusId) &&
                Objects.equals(companyId, that.companyId) &&
                Objects.equals(hotSpotName, that.hotSpotName) &&
                Objects.equals(devAp, that.devAp) &&
                Objects.equals(ipV4, that.ipV4) &&
                Objects.equals(onLineVersion, that.onLineVersion) &&
                Objects.equals(devUuid, that.devUuid) &&
                Objects.equals(securityVersion, that.securityVersion) &&
                Objects.equals(protoVer, that.protoVer) &&
                Objects.equals(configVer, that.configVer) &&
                Objects.equals(keyVer, that.keyVer) &&
                Objects.equals(hwPlatform, that.hwPlatform) &&
                Objects.equals(hwVer, that.hwVer) &&
                Objects.equals(swShortId, that.swShortId) &&
                Objects.equals(modelShortId, that.modelShortId) &&
                Objects.equals(appTypeName, that.appTypeName) &&
                Objects.equals(machineId, that.machineId) &&
                batchBindSupport == that.batchBindSupport &&
                Objects.equals(bssid, that.bssid);
    }

    /**
     * Hashes exactly the 43 fields that equals compares, so equal records hash alike. Because
     * rssi, configState and createTime are among them, take a record out of any hash-based
     * collection before changing those fields.
     */
    @Override
    public int hashCode() {
        return Objects.hash(devId,
                bleDevId,
                name,
                typeMain,
                typeMinor,
                productCode,
                accessoryWifi,
                rssi,
                configStatus,
                protocolVers,
                protocolType,
                wifiMac,
                configType,
                uplusId,
                companyId,
                channel,
                hotSpotName,
                devAp,
                configMode,
                configState,
                searchType,
                ipV4,
                portV4,
                verificationMethod,
                onLineVersion,
                devState,
                devUuid,
                securityVersion,
                protoVer,
                configVer,
                keyVer,
                hwPlatform,
                hwVer,
                swShortId,
                modelShortId,
                allConfigTypes,
                appTypeName,
                machineId,
                oneKeyConnect,
                needAuth,
                bssid,
                batchBindSupport,
                createTime);
    }

    /**
     * Debug text under the header ConfigDevInfoDto. It leaves out enabled, protocolType,
     * createTime, ssidInfo, wifiInfo, extraCode, extraInfo, typeId, silenceStatus, channelType and
     * apDeviceId.
     */
    @Override
    public String toString() {
        return "ConfigDevInfoDto{" +
                "devId='" + devId + '\'' +
                ", bleDevId='" + bleDevId + '\'' +
                ", name='" + name + '\'' +
                ", typeMain=" + typeMain +
                ", typeMinor=" + typeMinor +
                ", productCode='" + productCode + '\'' +
                ", accessoryWifi=" + accessoryWifi +
                ", rssi=" + rssi +
                ", configStatus=" + configStatus +
                ", protocolVers='" + protocolVers + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", configType=" + configType +
                ", uplusId='" + uplusId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", channel=" + channel +
                ", hotSpotName='" + hotSpotName + '\'' +
                ", devAp='" + devAp + '\'' +
                ", configMode=" + configMode +
                ", configState=" + configState +
                ", searchType=" + searchType +
                ", ipV4='" + ipV4 + '\'' +
                ", portV4=" + portV4 +
                ", verificationMethod=" + verificationMethod +
                ", onLineVersion='" + onLineVersion + '\'' +
                ", devState=" + devState +
                ", devUuid='" + devUuid + '\'' +
                ", securityVersion='" + securityVersion + '\'' +
                ", protoVer='" + protoVer + '\'' +
                ", configVer='" + configVer + '\'' +
                ", keyVer='" + keyVer + '\'' +
                ", hwPlatform='" + hwPlatform + '\'' +
                ", hwVer='" + hwVer + '\'' +
                ", swShortID='" + swShortId + '\'' +
                ", modelShortID='" + modelShortId + '\'' +
                ", allConfigTypes=" + allConfigTypes +
                ", appTypeName='" + appTypeName + '\'' +
                ", machineID='" + machineId + '\'' +
                ", isOneKeyConnect='" + oneKeyConnect + '\'' +
                ", isNeedAuth='" + needAuth + '\'' +
                ", bssid='" + bssid + '\'' +
                ", batchBindSupport=" + batchBindSupport +
                '}';
    }

    /**
     * typeId, silenceStatus, channelType and apDeviceId have setters only in this class. They stay
     * out of equals, hashCode and toString, so setting them changes neither comparison nor log
     * output.
     */
    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Stored as given with no range check, so values other than 1 and 2 are kept as well.
     */
    public void setSilenceStatus(int silenceStatus) {
        this.silenceStatus = silenceStatus;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public void setApDeviceId(String apDeviceId) {
        this.apDeviceId = apDeviceId;
    }
}

/*
 * Connection request holding the addressing, identity and security fields for one device on top of
 * the inherited devId. These cover LAN data (mac, ip, port, shared port), BLE and mesh data
 * (bleDevId, elementAddr, isMeshGW), user and product identity, security material (token, session
 * key, security key, random number, versions) and a trace id. Every setter declared here stores
 * its value unchanged; only the inherited setDevId rejects an empty id. Flags such as isMeshGW,
 * isAuxConfigCapability, groupRole and localKeyFlag are ints, so callers pass numbers. protocol()
 * returns the fixed protocol string.
 */
package com.galdarix.uhome.control.base.json.req;

import com.galdarix.library.json.annotation.JSONField;

public class DeviceConnectReq extends BasicDeviceReq {
    /**
     * 业务模块名称
     */
    @JSONField(name = "module")
    private String module;

    /**
     * 逻辑地址
     */
    @JSONField(name = "elementAddr")
    private int elementAddr;


    /**
     * An int, not a boolean, so whatever number the caller sets is sent as is.
     */
    @JSONField(name = "isMeshGW")
    private int isMeshGW;


    /**
     * 设备mac地址，用于局域网匹配识别使用
     */
    @JSONField(name = "macAddress")
    private String macAddress;

    /**
     * 蓝牙的唯一id
     */
    @JSONField(name = "bleDevId")
    private String bleDevId;

    /**
     * 设备ip地址
     */
    @JSONField(name = "ip")
    private String ip;

    /**
     * port and sharedPort are independent ints with no range check, so a value outside 0 to 65535
     * is stored as given.
     */
    @JSONField(name = "port")
    private int port;

    @JSONField(name = "uplusId")
    private String uplusId;

    /**
     * 设备类型
     */
    @JSONField(name = "deviceType")
    private int deviceType;

    /**
     * 设备协议
     */
    @JSONField(name = "protocol")
    private String protocol;

    /**
     * Unlike BeginUpdateRouterSsidPasswordReq.setToken, this class keeps a null token as null.
     */
    @JSONField(name = "token")
    private String token;

    /**
     * 安全版本
     */
    @JSONField(name = "securityVersion")
    private String securityVersion;

    @JSONField(name = "sharedPort")
    private int sharedPort;

    @JSONField(name = "isAuxConfigCapability")
    private int isAuxConfigCapability;

    /**
     * 协议cu
     */
    @JSONField(name = "protVers")
    private String protVers;

    /**
     * session key
     */
    @JSONField(name = "sessionKey")
    private String sessionKey;

    /**
     * 随机数
     */
    @JSONField(name = "randomNumber")
    private int randomNumber;

    /**
     * 追踪号
     */
    @JSONField(name = "traceId")
    private String traceId;

    /**
     * 设备code
     */
    @JSONField(name = "productCode")
    private String productCode;

    /**
     * 分组角色
     */
    @JSONField(name = "groupRole")
    private int groupRole;

    /**
     * The key starts with a capital L (LocalKeyFlag) while the field is localKeyFlag. A reader
     * matching keys by exact case must use the capitalised form.
     */
    @JSONField(name = "LocalKeyFlag")
    private int localKeyFlag;

    /**
     * A third String of key material alongside token and sessionKey. Each of the three is stored
     * without checks and independently of the others.
     */
    @JSONField(name = "securityKey")
    private String securityKey;

    @JSONField(name = "uwtOnBleTT")
    private int uwtOnBleTT;

    /**
     * The Java name dataFormat maps to the short key df, the same key used by the other requests
     * here.
     */
    @JSONField(name = "df")
    private String dataFormat;

    /**
     * The accessors from here on hold no logic. Each getter returns its field and each setter
     * overwrites it, so the last call wins and nothing is validated.
     */
    public int getIsMeshGW() {
        return isMeshGW;
    }

    public void setIsMeshGW(int isMeshGW) {
        this.isMeshGW = isMeshGW;
    }

    public int getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecurityVersion() {
        return securityVersion;
    }

    public void setSecurityVersion(String securityVersion) {
        this.securityVersion = securityVersion;
    }

    public int getSharedPort() {
        return sharedPort;
    }

    public void setSharedPort(int sharedPort) {
        this.sharedPort = sharedPort;
    }

    public int getIsAuxConfigCapability() {
        return isAuxConfigCapability;
    }

    public void setIsAuxConfigCapability(int isAuxConfigCapability) {
        this.isAuxConfigCapability = isAuxConfigCapability;
    }

    public String getProtVers() {
        return protVers;
    }

    public void setProtVers(String protVers) {
        this.protVers = protVers;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getRandomNumber() {
        return randomNumber;
    }

    public void setRandomNumber(int randomNumber) {
        this.randomNumber = randomNumber;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getGroupRole() {
        return groupRole;
    }

    public void setGroupRole(int groupRole) {
        this.groupRole = groupRole;
    }

    public int getLocalKeyFlag() {
        return localKeyFlag;
    }

    public void setLocalKeyFlag(int localKeyFlag) {
        this.localKeyFlag = localKeyFlag;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public int getUwtOnBleTT() {
        return uwtOnBleTT;
    }

    public void setUwtOnBleTT(int uwtOnBleTT) {
        this.uwtOnBleTT = uwtOnBleTT;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    @Override
    public String toString() {
        // Starts with super.toString(), so the devId text comes first. productCode, localKeyFlag
        // and uwtOnBleTT are not part of the output.
        return "DeviceConnectReq{" +
                super.toString() +
                "module='" + module + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", bleDevId='" + bleDevId + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", uplusId='" + uplusId + '\'' +
                ", deviceType=" + deviceType +
                ", protocol='" + protocol + '\'' +
                ", token='" + token + '\'' +
                ", securityVersion='" + securityVersion + '\'' +
                ", sharedPort=" + sharedPort +
                ", elementAddr=" + elementAddr +
                ", isMeshGW=" + isMeshGW +
                ", isAuxConfigCapability=" + isAuxConfigCapability +
                ", protVers=" + protVers +
                ", sessionKey=" + sessionKey +
                ", randomNumber=" + randomNumber +
                ", traceId=" + traceId +
                ", groupRole=" + groupRole +
                ", securityKey=" + securityKey +
                ", dataFormat='" + dataFormat + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        // Fixed protocol string for this request, independent of the protocol field.
        return "device_connect_req";
    }
}

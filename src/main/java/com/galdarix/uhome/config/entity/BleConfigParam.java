/*
 * Holds the parameters of one BLE configuration run as a mutable bean. Each field has its own
 * getter and setter with no checks, so fields can be set in any order. An unset field keeps the
 * Java default (null, 0 or 0L), except withWifi, which starts as true. Nothing in the class links
 * the fields, so whoever builds an instance must fill every value its reader needs. toString is
 * the only method with logic: it prints every field but replaces a non-null password or token with
 * three asterisks.
 */
package com.galdarix.uhome.config.entity;

/**
 * BLE配置参数类
 *
 */
public class BleConfigParam {

    private String bleDevId;
    private String devId;
    private String ssid;
    private String bssid;
    private String password;
    private String token;
    private String sessionKey;
    private int randomNum;
    private String wifiMac;
    private String traceId;
    /**
     * protoVer is an int and is separate from the String protVers declared below; setting one
     * leaves the other unchanged.
     */
    private int protoVer;
    private int timeout;
    private int bleType;
    /**
     * bindCode and timestamp are long, so values beyond the int range are stored without
     * truncation.
     */
    private long bindCode;
    private long timestamp;

    private String mainGatewayDomain;
    private int mainGatewayPort;
    private String country;
    /**
     * The only field with an explicit initial value, so a fresh instance reports withWifi=true
     * until setWithWifi(false) is called.
     */
    private boolean withWifi = true;
    private String protVers;
    private String deviceTmpId;
    private String dataFormat;
    private String mainGatewayIP;
    /**
     * userBind is an int, not a boolean, although toString labels it isUserBind.
     */
    private int userBind;
    private int crt;

    /**
     * WiFi信道
     */
    private int wifiChannel;

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public int getRandomNum() {
        return randomNum;
    }

    public void setRandomNum(int randomNum) {
        this.randomNum = randomNum;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setWifiChannel(int wifiChannel) {
        this.wifiChannel = wifiChannel;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public int getProtoVer() {
        return protoVer;
    }

    public void setMainGatewayDomain(String mgd) {
        this.mainGatewayDomain = mgd;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getBleType() {
        return bleType;
    }

    public void setProtVers(String protVers) {
        this.protVers = protVers;
    }

    public long getBindCode() {
        return bindCode;
    }

    public void setDeviceTmpId(String deviceTmpId) {
        this.deviceTmpId = deviceTmpId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setMainGatewayIP(String mgi) {
        this.mainGatewayIP = mgi;
    }

    public boolean isWithWifi() {
        return withWifi;
    }

    public void setWithWifi(boolean withWifi) {
        this.withWifi = withWifi;
    }

    public String getMainGatewayDomain() {
        return mainGatewayDomain;
    }

    public int getMainGatewayPort() {
        return mainGatewayPort;
    }

    public String getCountry() {
        return country;
    }

    public String getProtVers() {
        return protVers;
    }

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public String getMainGatewayIP() {
        return mainGatewayIP;
    }

    public int getUserBind() {
        return userBind;
    }

    public void setMainGatewayPort(int port) {
        this.mainGatewayPort = port;
    }

    public int getCrt() {
        return crt;
    }

    public void setUserBind(int userBind) {
        this.userBind = userBind;
    }

    public int getWifiChannel() {
        return wifiChannel;
    }

    public void setCrt(int crt) {
        this.crt = crt;
    }

    /**
     * setProtoVer, setTimeout, setBleType and the other numeric setters store the value as given,
     * with no range or sign check, so zero or negative values pass straight through to whatever
     * reads them.
     */
    public void setProtoVer(int protoVer) {
        this.protoVer = protoVer;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setBleType(int bleType) {
        this.bleType = bleType;
    }

    public void setBindCode(long bindCode) {
        this.bindCode = bindCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Each value is concatenated as it is, so an unset String field prints as null. password
        // and token are the exceptions: they print as null when unset and as *** otherwise, so
        // their contents never appear in this string. The labels differ from the field names in
        // two ways: userBind is printed as isUserBind, and protVers and deviceTmpId are printed
        // without the quotes that the other String fields get.
        return "BleConfigParam{" +
                "bleDevId='" + bleDevId + '\'' +
                ", devId='" + devId + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", password='" + (password == null ? null : "***") + '\'' +
                ", token='" + (token == null ? null : "***") + '\'' +
                ", sessionKey='" + sessionKey + '\'' +
                ", randomNum=" + randomNum +
                ", wifiMac='" + wifiMac + '\'' +
                ", traceId='" + traceId + '\'' +
                ", protoVer=" + protoVer +
                ", timeout=" + timeout +
                ", bleType=" + bleType +
                ", bindCode=" + bindCode +
                ", timestamp=" + timestamp +
                ", mainGatewayDomain='" + mainGatewayDomain + '\'' +
                ", mainGatewayPort=" + mainGatewayPort +
                ", country='" + country + '\'' +
                ", withWifi=" + withWifi +
                ", protVers=" + protVers +
                ", deviceTmpId=" + deviceTmpId +
                ", dataFormat='" + dataFormat + '\'' +
                ", mainGatewayIP='" + mainGatewayIP + '\'' +
                ", isUserBind=" + userBind +
                ", crt=" + crt +
                ", wifiChannel=" + wifiChannel +
                '}';
    }
}

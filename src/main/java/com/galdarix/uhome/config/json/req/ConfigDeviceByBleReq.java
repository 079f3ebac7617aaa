/*
 * Builds the request that configures a device over BLE, carrying protocol version, BLE and Wi-Fi
 * MACs, token, bind code, trace ID, timestamp, a data format flag and two nested parts for the
 * with-Wi-Fi and without-Wi-Fi cases. The JSONField names fix the exact keys, including BLEDevID
 * and timeStamp in their own capitalization. Setters store values unchecked, and nothing here
 * makes the caller choose between withWifi and withoutWifi, so either part may stay null. toString
 * masks the token.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * sdk 发配网数据给到ble 模块，ble 则连接路由器，发包给平台。
 */

public class ConfigDeviceByBleReq extends BasicReq {

    @JSONField(name = "protoVer")
    private String protoVer;
    /**
     * The key is BLEDevID, not bleDevId as in the other BLE requests, so the receiver expects this
     * spelling.
     */
    @JSONField(name = "BLEDevID")
    private String bleDevId;
    @JSONField(name = "wifiMAC")
    private String wifiMAC;
    @JSONField(name = "token")
    private String token;
    @JSONField(name = "bindCode")
    private long bindCode;
    @JSONField(name = "traceId")
    private String traceId;
    /**
     * The key is timeStamp with a capital S, while the field and accessors use timestamp.
     */
    @JSONField(name = "timeStamp")
    private long timestamp;
    /**
     * The nested object is serialized under withoutWifi. Its contents are defined by the
     * WithoutWifi type.
     */
    @JSONField(name = "withoutWifi")
    private WithoutWifi withoutWifi;
    @JSONField(name = "withWifi")
    private WithWifi withWifi;
    /**
     * The data format flag is text sent under the short key df.
     */
    @JSONField(name = "df")
    private String dataFormat;

    public String getProtoVer() {
        return protoVer;
    }

    public void setProtoVer(String protoVer) {
        this.protoVer = protoVer;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public String getWifiMAC() {
        return wifiMAC;
    }

    public void setWifiMAC(String wifiMAC) {
        this.wifiMAC = wifiMAC;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getBindCode() {
        return bindCode;
    }

    public void setBindCode(long bindCode) {
        this.bindCode = bindCode;
    }

    public String getTraceId(){
        return traceId;
    }

    public void setTraceId(String traceId){
        this.traceId = traceId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public WithoutWifi getWithoutWifi() {
        return withoutWifi;
    }

    public void setWithoutWifi(WithoutWifi withoutWifi) {
        this.withoutWifi = withoutWifi;
    }

    public WithWifi getWithWifi() {
        return withWifi;
    }

    public void setWithWifi(WithWifi withWifi) {
        this.withWifi = withWifi;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    @Override
    public String toString() {
        // The token prints as *** when set. timestamp is left out, and the nested parts appear
        // through their own toString.
        return "ConfigDeviceByBleReq{" +
                "protoVer='" + protoVer + '\'' +
                ", bleDevId='" + bleDevId + '\'' +
                ", wifiMAC='" + wifiMAC + '\'' +
                ", token='" + (token == null ? null : "***") + '\'' +
                ", bindCode=" + bindCode +
                ", traceId='" + traceId + '\'' +
                ", withoutWifi=" + withoutWifi +
                ", withWifi=" + withWifi +
                ", dataFormat='" + dataFormat+ '\''+
                '}';
    }

    @Override
    public String protocol() {
        // The protocol name for this request. The receiver dispatches on it.
        return "config_device_by_ble_req";
    }


}

/*
 * Builds the request for information about a BLE mesh device: timeout, trace ID, device UUID,
 * element count, mesh network ID, long product code and short address. Only uuid carries a
 * JSONField annotation, renaming it to the key devUUID. The other fields have none, so their JSON
 * keys follow the library's default naming. elementNum starts at 1, so a request that never sets
 * it asks for a single element.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * Unlike most requests here, this one declares a public protocol name and overrides toString to
 * print every field.
 */
public class BleMeshDeviceInfoReq extends BasicReq {
    /**
     * 超时时间
     */
    private int timeout;

    private String traceId;

    @JSONField(name = "devUUID")
    private String uuid;

    /**
     * Mesh 中有2个element 的设备默认每次只显示一个。此字段用于确认设备的元素数目
     */
    private int elementNum = 1;

    /**
     * Mesh 网络标识
     */
    private String netID;

    /**
     * 产品码
     */
    private String longProductCode;
    /**
     * 短地址
     */
    private String uplusID;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getElementNum() {
        return elementNum;
    }

    /**
     * Any int is stored, with no check. Until it is called the value stays 1, not 0.
     */
    public void setElementNum(int elementNum) {
        this.elementNum = elementNum;
    }

    public String getNetID() {
        return netID;
    }

    public void setNetID(String netID) {
        this.netID = netID;
    }

    public String getLongProductCode() {
        return longProductCode;
    }

    public void setLongProductCode(String longProductCode) {
        this.longProductCode = longProductCode;
    }

    public String getUplusID() {
        return uplusID;
    }

    public void setUplusID(String uplusID) {
        this.uplusID = uplusID;
    }

    @Override
    public String toString() {
        return "BleMeshDeviceInfoReq{" +
                "timeout=" + timeout +
                ", traceId='" + traceId + '\'' +
                ", uuid='" + uuid + '\'' +
                ", elementNum=" + elementNum +
                ", netID='" + netID + '\'' +
                ", longProductCode='" + longProductCode + '\'' +
                ", uplusID='" + uplusID + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        // Changing this string changes which message type the request is sent as.
        return "ble_mesh_device_info_req";
    }
}

/*
 * Builds the get_device_ble_ota_info_req request for a Bluetooth device's OTA information, on top
 * of the device id from BasicDeviceReq. It carries a security key, a token, a Bluetooth device id,
 * an element address as a string, an active-connect flag, a data format and a protocol value, each
 * under its annotated JSON key. Several Java names differ from their keys, so the annotations, not
 * the field names, decide the JSON names.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

/**
 * 功能描述：获取蓝牙设备OTA升级信息
 **/
public class GetBleOtaInfoReq extends BasicDeviceReq {

    @JSONField(name = "securityKey")
    private String securityKey;

    @JSONField(name = "timeout")
    private int timeout;

    @JSONField(name = "module")
    private String module;

    /**
     * A String here, while the mesh command and group requests hold elementAddr as an int.
     */
    @JSONField(name = "elementAddr")
    private String elementAddr;

    /**
     * The field activeConnect maps to the key active_connect and is an int flag.
     */
    @JSONField(name = "active_connect")
    private int activeConnect;

    /**
     * The short key df maps to the field dataFormat, whose accessors are getDataFormat and
     * setDataFormat.
     */
    @JSONField(name = "df")
    private String dataFormat;

    @JSONField(name = "bleDevId")
    private String bleDevId;

    /**
     * Separate from the protocol() method: getProtocol returns whatever was set, and null until
     * then, while protocol() always returns the fixed request name.
     */
    @JSONField(name = "protocol")
    private String protocol;

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Declared after its accessors; in Java the getter and setter above work the same whatever the
     * declaration order.
     */
    @JSONField(name = "token")
    private String token;


    public String getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(String elementAddr) {
        this.elementAddr = elementAddr;
    }

    public int getActiveConnect() {
        return activeConnect;
    }

    public void setActiveConnect(int activeConnect) {
        this.activeConnect = activeConnect;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    @Override
    public String toString() {
        // Prints the protocol field, not protocol(), followed by the other fields; the inherited
        // device id is not included.
        return "GetBleOtaInfoReq{" +
                "protocol='" + protocol + '\'' +
                ", securityKey='" + securityKey + '\'' +
                ", bleDevId='" + bleDevId + '\'' +
                ", timeout=" + timeout +
                ", module='" + module + '\'' +
                ", token='" + token + '\'' +
                ", elementAddr='" + elementAddr + '\'' +
                ", activeConnect=" + activeConnect +
                ", dataFormat='" + dataFormat + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        // Fixed request name, independent of the protocol field above.
        return "get_device_ble_ota_info_req";
    }
}

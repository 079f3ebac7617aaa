/*
 * Builds the request to open a BLE GATT connection to a device, with module name, BLE device ID,
 * device type, the list of supported protocol versions and a data format flag, each under its
 * JSONField key. The setters store values unchecked, and protocol gives the message type. There is
 * no trace ID here, unlike the disconnect request.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * 设备连接
 */

public class DeviceBLEGattConnectReq extends BasicReq {
    /**
     * module
     */
    @JSONField(name = "module")
    private String module;

    /**
     * ble设备ID
     */
    @JSONField(name = "bleDevId")
    private String bleDevId;

    /**
     * 连接设备时，需要加连接设备的类型1表示洗衣机，0表示其他，默认值是 0。
     */
    @JSONField(name = "deviceType")
    private int deviceType;

    /**
     * sdk 支持的通讯协议列表，蓝牙从中选择一个支持的协议发送给设备，1：System Link 1.5 2：System Link 2.01 3：新Uplus1.0.
     * 4：新IPC。对于新IPC 协议，“1.0”是iot 不带安全的协议，“1.1”是iot 带安全的协议
     */
    @JSONField(name = "protVers")
    private String protVers;

    /**
     * 判定蓝牙下发的数据是否加密，正数表示加密，负数表示不加密。
     */
    @JSONField(name = "df")
    private String dataFormat;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * No check is made. If the type is never set, the Java default 0 is sent, which matches the
     * documented default of other devices.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getProtVers() {
        return protVers;
    }

    /**
     * The protocol list is passed as one string. The caller builds its format, and the BLE side
     * chooses an entry from it.
     */
    public void setProtVers(String protVers) {
        this.protVers = protVers;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    /**
     * The flag is a String even though its meaning depends on sign, so the caller must format the
     * number, for example "-1", as text.
     */
    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    @Override
    protected String protocol() {
        // Changing this name changes which message the BLE side receives.
        return "device_ble_gatt_connect_req";
    }
}

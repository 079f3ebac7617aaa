/*
 * Builds the request to close a BLE GATT connection, carrying module name, an optional trace ID
 * and the BLE device address under their JSONField keys. protocol names the message type.
 */
package com.galdarix.uhome.config.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

public class DeviceBLEGattDisconnectReq extends BasicReq {
    /**
     * 模块名称
     */
    @JSONField(name = "module")
    private String module;
    /**
     * 跟踪ID（UUID字符串），对应回调通知的sn字段（非必填）
     */
    @JSONField(name = "traceId")
    private String traceId;
    /**
     * ble设备地址（一般为MAC地址）（必填）
     */
    @JSONField(name = "bleDevId")
    private String bleDevId;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    /**
     * The address is stored as given and is not uppercased, unlike BleConfigReq.setBleDevId, so
     * the caller must pass it in the form the receiver expects.
     */
    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    @Override
    protected String protocol() {
        return "device_ble_gatt_disconnect_req";
    }
}

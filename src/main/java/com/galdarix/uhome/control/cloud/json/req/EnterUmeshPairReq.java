/*
 * Builds the request that puts a slave device into binding state, named
 * device_enter_umesh_pair_req. It carries a timeout, a device type, an rssi value and a mode on
 * top of the inherited device fields.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

/**
 * 从设备进入绑定状态请求(json)
 *
 */
public class EnterUmeshPairReq extends BasicDeviceReq {

    /**
     * Defaults to 0 when setTimeout is never called.
     */
    @JSONField(name = "timeout")
    private int mTimeout = 0;

    @JSONField(name = "devType")
    private int devType;

    /**
     * Kept as a raw int with no range check, so any value the caller passes is sent.
     */
    @JSONField(name = "rssi")
    private int rssi;

    @JSONField(name = "mode")
    private int mode;

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Begins with the superclass text and appends devType directly after it, with no separator.
     * mTimeout is printed only if the superclass text includes it.
     */
    @Override
    public String toString() {
        return "EnterUmeshPairReq{" +
                super.toString() +
                "devType=" + devType +
                ", rssi=" + rssi +
                ", mode=" + mode +
                '}';
    }

    @Override
    protected String protocol() {
        return "device_enter_umesh_pair_req";
    }
}

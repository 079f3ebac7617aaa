/*
 * Builds the request that asks for a device's time zone, sent under the protocol name
 * cloud_get_device_time_zone_req with a timeout and a module alongside the device fields inherited
 * from BasicDeviceReq.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

/**
 * 获取设备时区信息
 *
 */
public class CloudGetTimeZoneReq extends BasicDeviceReq {

    /**
     * Defaults to 0 when setTimeout is never called.
     */
    @JSONField(name = "timeout")
    private int mTimeout = 0;

    @JSONField(name = "module")
    private String module;

    public int getTimeout() {
        return mTimeout;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Reads sn through getSn() and devId straight from the inherited field, so both values come
     * from BasicDeviceReq.
     */
    @Override
    public String toString() {
        return "CloudGetTimeZoneReq{" +
                "sn='" + getSn() + '\'' +
                ", module='" + module + '\'' +
                ", devId='" + devId + '\'' +
                ", mTimeout=" + mTimeout +
                '}';
    }

    /**
     * This name picks the request type, so it must stay exactly as written.
     */
    @Override
    protected String protocol() {
        return "cloud_get_device_time_zone_req";
    }
}

/*
 * Builds the request that sets a device's time zone, sent as cloud_set_device_time_zone_req. It
 * carries a timeout, a module and the zone value alongside the device fields inherited from
 * BasicDeviceReq.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

/**
 * 设置设备时区信息
 *
 */
public class CloudSetTimeZoneReq extends BasicDeviceReq {

    @JSONField(name = "timeout")
    private int mTimeout = 0;

    @JSONField(name = "module")
    private String module;

    /**
     * Kept as an int that defaults to 0, with no unit or range check here. The caller must supply
     * the value in the form the device expects, and an unset zone is sent as 0.
     */
    @JSONField(name = "timeZone")
    private int mTimeZone = 0;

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

    public int getTimeZone() {
        return mTimeZone;
    }

    public void setTimeZone(int timeZone) {
        mTimeZone = timeZone;
    }

    /**
     * Takes sn from getSn() and devId from the inherited field.
     */
    @Override
    public String toString() {
        return "CloudSetTimeZoneReq{" +
                "sn='" + getSn() + '\'' +
                ", devId='" + devId + '\'' +
                ", mTimeout=" + mTimeout +
                ", module='" + module + '\'' +
                ", mTimeZone=" + mTimeZone +
                '}';
    }

    /**
     * Must stay exactly as written, since this name picks the request type.
     */
    @Override
    protected String protocol() {
        return "cloud_set_device_time_zone_req";
    }
}

/*
 * Response carrying the outcome of a device bind: a timestamp, protocol, result, uplusId,
 * deviceTmpId, payload and stateCode, on top of BaseSleepStateResp. Three fields keep an m prefix,
 * but their JSON names and accessors drop it, so callers use getBindTimeStamp, getProtocol and
 * getResult.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.entity.DevicePayload;
import com.galdarix.uhome.usdk.base.json.resp.BaseSleepStateResp;

public class CloudGetDeviceBindResultResp extends BaseSleepStateResp {

    /**
     * Held as a raw long. This class applies no unit or time zone to it.
     */
    @JSONField(name = "bindTimeStamp")
    private long mBindTimeStamp;

    @JSONField(name = "protocol")
    private int mProtocol;

    /**
     * result and stateCode are separate ints, and this class reads neither of them, so how they
     * combine is left to callers.
     */
    @JSONField(name = "result")
    private int mResult;

    @JSONField(name = "uplusId")
    private String uplusId;

    @JSONField(name = "deviceTmpId")
    private String deviceTmpId;

    @JSONField(name = "payload")
    private DevicePayload payload;

    @JSONField(name = "stateCode")
    private int stateCode;

    /**
     * Public no-argument constructor with no body.
     */
    public CloudGetDeviceBindResultResp() {
    }

    public long getBindTimeStamp() {
        return mBindTimeStamp;
    }

    public void setBindTimeStamp(long mBindTimeStamp) {
        this.mBindTimeStamp = mBindTimeStamp;
    }

    public int getProtocol() {
        return mProtocol;
    }

    public void setProtocol(int mProtocol) {
        this.mProtocol = mProtocol;
    }

    public int getResult() {
        return mResult;
    }

    public void setResult(int mResult) {
        this.mResult = mResult;
    }


    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getDeviceTmpId() {
        return deviceTmpId;
    }

    public void setDeviceTmpId(String deviceTmpId) {
        this.deviceTmpId = deviceTmpId;
    }

    public DevicePayload getPayload() {
        return payload;
    }

    public void setPayload(DevicePayload payload) {
        this.payload = payload;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }


    @Override
    public String toString() {
        // devId comes from the inherited getDevId, and payload prints through its own toString or
        // as null. stateCode is wrapped in quotes even though it is an int, so a value of 7 prints
        // as '7'.
        return "CloudGetDeviceBindResultResp{" +
                "mBindTimeStamp=" + mBindTimeStamp +
                ", mProtocol=" + mProtocol +
                ", mResult=" + mResult +
                ", devId='" + getDevId() + '\'' +
                ", uplusId='" + uplusId + '\'' +
                ", deviceTmpId='" + deviceTmpId + '\'' +
                ", payload='" + payload + '\'' +
                ", stateCode='" + stateCode + '\'' +
                '}';
    }

}

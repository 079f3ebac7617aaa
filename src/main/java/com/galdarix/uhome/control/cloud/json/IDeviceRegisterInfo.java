/*
 * Holds one device registration record: a device id, an spid string, a long timestamp and an int
 * error number, each bound to a JSON key through @JSONField.
 */
package com.galdarix.uhome.control.cloud.json;

import com.galdarix.library.json.annotation.JSONField;

public class IDeviceRegisterInfo {

    /**
     * Read and written under the JSON key "id", not "devId".
     */
    @JSONField(name = "id")
    private String devId;

    @JSONField(name = "spid")
    private String spId;

    @JSONField(name = "ts")
    private long ts;

    @JSONField(name = "errNo")
    private int errNo;

    public IDeviceRegisterInfo() {
    }

    /**
     * Sets all four fields at once. The no-arg constructor leaves both strings null and ts and
     * errNo at 0.
     */
    public IDeviceRegisterInfo(String devId, String spId, long ts, int errNo) {
        this.devId = devId;
        this.spId = spId;
        this.ts = ts;
        this.errNo = errNo;
    }

    public String getDevId() {
        return devId;
    }

    public String getSpId() {
        return spId;
    }

    public long getTs() {
        return ts;
    }

    public int getErrNo() {
        return errNo;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    @Override
    public String toString() {
        // The label reads "DeviceRegisterInfo" rather than the class name, so log searches need
        // that string.
        return "DeviceRegisterInfo{" +
                "devId='" + devId + '\'' +
                ", spId='" + spId + '\'' +
                ", ts=" + ts +
                ", errNo=" + errNo +
                '}';
    }

}

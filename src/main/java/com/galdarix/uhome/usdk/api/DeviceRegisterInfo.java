/*
 * Immutable result of a device registration, holding the instance ID, developer ID, timestamp and
 * business error code. The constructor is private, so instances come only from the package-private
 * create, and there are no setters.
 */
package com.galdarix.uhome.usdk.api;

public class DeviceRegisterInfo {

    /**
     * 设备注册返回的设备实例 ID.
     */
    private String devId;

    /**
     * 设备注册返回的开发者 ID.
     */
    private String spId;

    /**
     * 设备注册返回的时间戳.
     */
    private long ts;

    /**
     * 设备注册业务错误码.
     */
    private int errNo;

    private DeviceRegisterInfo(String devId, String spId, long ts, int errNo) {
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

    @Override
    public String toString() {
        // Prints all four fields, with the two IDs in quotes.
        return "DeviceRegisterInfo{" +
                "devId='" + devId + '\'' +
                ", spId='" + spId + '\'' +
                ", ts=" + ts +
                ", errNo=" + errNo +
                '}';
    }

    /**
     * Values are stored as given; no field is checked.
     */
    static DeviceRegisterInfo create(String devId, String spId, long ts, int errNo) {
        return new DeviceRegisterInfo(devId, spId, ts, errNo);
    }
}

/*
 * Holds one BLE advertisement report for a device not yet bound, parsed from the JSON keys named
 * in each field's annotation into m-prefixed fields. Both register and registerBleV2 in
 * SearchProtocol map device_ble_adv_unbound to this class, and getNotifyHandler hands processing
 * to a new DeviceBleAdvUnboundHandler. Besides the fields it shares with the bound variant, it
 * carries machineID and an int machineIDType in place of devId.
 */
package com.galdarix.uhome.search.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.search.notify.DeviceBleAdvUnboundHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 未绑定设备的BLE广播通知
 */
public class DeviceBleAdvUnboundNotify extends BasicNotify {

    /**
     * isDupAdv
     */
    @JSONField(name = "isDupAdv")
    private int mDupAdv;

    /**
     * companyId
     */
    @JSONField(name = "companyId")
    private String mCompanyId;

    /**
     * name
     */
    @JSONField(name = "name")
    private String mName;

    /**
     * machineID
     */
    @JSONField(name = "machineID")
    private String mMachineID;

    /**
     * bleDevId
     */
    @JSONField(name = "bleDevId")
    private String mBleDevId;

    /**
     * protocol
     */
    @JSONField(name = "protocol")
    private String mProtocol;

    /**
     * protVers
     */
    @JSONField(name = "protVers")
    private String mProtVers;

    /**
     * productCode
     */
    @JSONField(name = "productCode")
    private String mProductCode;

    /**
     *machineIDType
     */
    @JSONField(name = "machineIDType")
    private int mMachineIDType;

    /**
     * Creates a new DeviceBleAdvUnboundHandler on each call rather than reusing one.
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        return new DeviceBleAdvUnboundHandler();
    }

    /**
     * Raw int from key isDupAdv, 0 until set.
     */
    public int getDupAdv() {
        return mDupAdv;
    }

    public void setDupAdv(int mDupAdv) {
        this.mDupAdv = mDupAdv;
    }

    public String getCompanyId() {
        return mCompanyId;
    }

    public void setCompanyId(String mCompanyId) {
        this.mCompanyId = mCompanyId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getBleDevId() {
        return mBleDevId;
    }

    public void setBleDevId(String mBleDevId) {
        this.mBleDevId = mBleDevId;
    }

    /**
     * machineID is a string; its kind travels separately as the int read from machineIDType.
     */
    public String getMachineID() {
        return mMachineID;
    }

    public void setMachineID(String mMachineID) {
        this.mMachineID = mMachineID;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public void setProtocol(String mProtocol) {
        this.mProtocol = mProtocol;
    }

    public String getProtVers() {
        return mProtVers;
    }

    public void setProtVers(String mProtVers) {
        this.mProtVers = mProtVers;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public void setProductCode(String mProductCode) {
        this.mProductCode = mProductCode;
    }

    /**
     * Int from key machineIDType; it starts at 0 and stays there until a value is set.
     */
    public int getMachineIDType() {
        return mMachineIDType;
    }

    public void setMachineIDType(int mMachineIDType) {
        this.mMachineIDType = mMachineIDType;
    }

    /**
     * Prints every field, placing mMachineIDType right after mMachineID; mMachineIDType appears
     * inside single quotes like the string fields, e.g. mMachineIDType='2', while mDupAdv appears
     * bare.
     */
    @Override
    public String toString() {
        return "DeviceBleAdvUnboundNotify{" +
                "mDupAdv=" + mDupAdv +
                ", mCompanyId='" + mCompanyId + '\'' +
                ", mName='" + mName + '\'' +
                ", mMachineID='" + mMachineID + '\'' +
                ", mMachineIDType='" + mMachineIDType + '\'' +
                ", mBleDevId='" + mBleDevId + '\'' +
                ", mProtocol='" + mProtocol + '\'' +
                ", mProtVers='" + mProtVers + '\'' +
                ", mProductCode='" + mProductCode + '\'' +
                '}';
    }

}

/*
 * Holds one BLE advertisement report for a device already bound, read from the keys isDupAdv,
 * companyId, name, devId, bleDevId, protocol, protVers and productCode into fields that, apart
 * from devId, carry an m prefix. SearchProtocol.register maps device_ble_adv_bound to this class,
 * and getNotifyHandler hands processing to a new DeviceBleAdvBoundHandler. It differs from the
 * unbound variant by carrying devId where that one carries machineID and machineIDType.
 */
package com.galdarix.uhome.search.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.search.notify.DeviceBleAdvBoundHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 已绑定设备的BLE广播通知
 */
public class DeviceBleAdvBoundNotify extends BasicNotify {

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
     * devId
     */
    @JSONField(name = "devId")
    private String devId;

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
     * Public override that returns a fresh handler on each call; no handler is kept on the notify.
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        return new DeviceBleAdvBoundHandler();
    }

    /**
     * Returns the raw int from key isDupAdv rather than a boolean; it is 0 until set.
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
     * devId is the one field without the m prefix; its accessors, like all the others, use the
     * plain name.
     */
    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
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
     * Lists every field in declaration order; string values are wrapped in single quotes and
     * mDupAdv is not, so a null string prints as 'null'.
     */
    @Override
    public String toString() {
        return "DeviceBleAdvBoundNotify{" +
                "mDupAdv=" + mDupAdv +
                ", mCompanyId='" + mCompanyId + '\'' +
                ", mName='" + mName + '\'' +
                ", devId='" + devId + '\'' +
                ", mBleDevId='" + mBleDevId + '\'' +
                ", mProtocol='" + mProtocol + '\'' +
                ", mProtVers='" + mProtVers + '\'' +
                ", mProductCode='" + mProductCode + '\'' +
                '}';
    }

}

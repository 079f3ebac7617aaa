/*
 * Notification model for BLE advertisement EPP data: JSONField binds thirteen keys to m-prefixed
 * fields whose Java names differ from the keys, so the annotation names, not the field names, fix
 * the JSON format. getNotifyHandler supplies a new BleAdvEppNotifyHandler on each call. The device
 * and EPP fields overlap DeviceBleAdvEpp, while module, name, companyId, isDupAdv and protVers
 * exist only here.
 */
package com.galdarix.uhome.control.base.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.handler.BleAdvEppNotifyHandler;
import com.galdarix.uhome.control.base.json.KeyValueItem;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

import java.util.List;

/**
 * 设备蓝牙广播EPP数据推送回调
 *
 */
public class DeviceBleAdvEppNotify extends BasicNotify {

    @JSONField(name = "module")
    private String mModule;
    @JSONField(name = "name")
    private String mName;
    @JSONField(name = "companyId")
    private String mCompanyId;
    /**
     * The key isDupAdv lands in the int mDupAdv, exposed as getDupAdv and setDupAdv; it reads 0
     * when not set.
     */
    @JSONField(name = "isDupAdv")
    private int    mDupAdv;
    @JSONField(name = "devId")
    private String mDevId;
    @JSONField(name = "bleDevId")
    private String mBleDevId;
    @JSONField(name = "uplusId")
    private String mUplusId;
    @JSONField(name = "protocol")
    private String mProtocol;
    /**
     * protVers is an int while protocol is a String; both are stored as received.
     */
    @JSONField(name = "protVers")
    private int    mProtVers;
    @JSONField(name = "longProductCode")
    private String mLongProductCode;

    /**
     * mUniqueId is a primitive long, like uniqueId in DeviceAlarmNotify, and reads 0 when not set.
     */
    @JSONField(name = "uniqueId")
    private long   mUniqueId;
    /**
     * DeviceBleAdvEpp defines EPP_TYPE_ATTR as 1 and EPP_TYPE_ALARM as 2 for its field of the same
     * name; the setter here accepts any int.
     */
    @JSONField(name = "eppType")
    private int    mEppType;
    /**
     * Values arrive as KeyValueItem entries, while DeviceBleAdvEpp holds its list as NameAndValue,
     * so the element types differ between the two classes.
     */
    @JSONField(name = "eppValue")
    private List<KeyValueItem> mEppValue;

    public String getModule() {
        return mModule;
    }

    public void setModule(String pModule) {
        this.mModule = pModule;
    }

    public int getDupAdv() {
        return mDupAdv;
    }

    public void setDupAdv(int pDupAdv) {
        this.mDupAdv = pDupAdv;
    }

    public String getCompanyId() {
        return mCompanyId;
    }

    public void setCompanyId(String pCompanyId) {
        this.mCompanyId = pCompanyId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String pName) {
        this.mName = pName;
    }

    public String getDevId() {
        return mDevId;
    }

    public void setDevId(String pDevId) {
        this.mDevId = pDevId;
    }

    public String getBleDevId() {
        return mBleDevId;
    }

    public void setBleDevId(String pBleDevId) {
        this.mBleDevId = pBleDevId;
    }

    public String getUplusId() {
        return mUplusId;
    }

    public void setUplusId(String pUplusId) {
        this.mUplusId = pUplusId;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public void setProtocol(String pProtocol) {
        this.mProtocol = pProtocol;
    }

    public int getProtVers() {
        return mProtVers;
    }

    public void setProtVers(int pProtVers) {
        this.mProtVers = pProtVers;
    }

    public String getLongProductCode() {
        return mLongProductCode;
    }

    public void setLongProductCode(String pLongProductCode) {
        this.mLongProductCode = pLongProductCode;
    }

    public long getUniqueId() {
        return mUniqueId;
    }

    public void setUniqueId(long pUniqueId) {
        this.mUniqueId = pUniqueId;
    }

    public int getEppType() {
        return mEppType;
    }

    public void setEppType(int pEppType) {
        this.mEppType = pEppType;
    }

    public List<KeyValueItem> getEppValue() {
        return mEppValue;
    }

    public void setEppValue(List<KeyValueItem> pEppValue) {
        this.mEppValue = pEppValue;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        // Creates a new BleAdvEppNotifyHandler on every call rather than reusing one.
        return new BleAdvEppNotifyHandler();
    }

    @Override
    public String toString() {
        // Prints only module, name, device id, long product code, EPP type and values, and the
        // output ends with a space after the closing brace.
        return "DeviceBleAdvEppNotify{" +
                "mModule=" + mModule +
                ", mName=" + mName +
                ", mDevId=" + mDevId +
                ", mLongProductCode=" + mLongProductCode +
                ", mEppType=" + mEppType +
                ", mEppValue=" + mEppValue +
                "} ";
    }
}

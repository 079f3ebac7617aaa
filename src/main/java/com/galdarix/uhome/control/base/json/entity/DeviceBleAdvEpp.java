/*
 * Data holder for one BLE advertisement EPP record: device ids, product code, protocol, a numeric
 * unique id, an integer EPP type and a list of name/value pairs. Its fields line up with part of
 * DeviceBleAdvEppNotify, but its value list holds NameAndValue elements where the notify holds
 * KeyValueItem.
 */
package com.galdarix.uhome.control.base.json.entity;

import java.util.List;

public class DeviceBleAdvEpp {

    /**
     * EPP_TYPE_ATTR is 1 and EPP_TYPE_ALARM is 2; setEppType does not restrict mEppType to these,
     * and an unset mEppType reads 0, which matches neither.
     */
    public static final int EPP_TYPE_ATTR  = 1;
    public static final int EPP_TYPE_ALARM = 2;

    private String  mDevId;
    private String  mBleDevId;
    private String  mUplusId;
    private String  mLongProduceCode;
    private String  mProtocol;
    /**
     * mUniqueId is a primitive long, so an unset record reads 0 rather than null.
     */
    private long    mUniqueId;
    private int     mEppType;
    private List<NameAndValue> mEppValue;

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

    public String getLongProduceCode() {
        return mLongProduceCode;
    }

    public void setLongProduceCode(String pLongProduceCode) {
        this.mLongProduceCode = pLongProduceCode;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public void setProtocol(String pProtocol) {
        this.mProtocol = pProtocol;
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

    public List<NameAndValue> getEppValue() {
        return mEppValue;
    }

    /**
     * The list reference is stored as given, so a null list stays null and later changes to the
     * caller's list show through getEppValue.
     */
    public void setEppValue(List<NameAndValue> pEppValue) {
        this.mEppValue = pEppValue;
    }

    @Override
    public String toString() {
        // Only the device id, uplusId, unique id, EPP type and value list are printed; mBleDevId,
        // mLongProduceCode and mProtocol do not appear in this output.
        return "DeviceBleAdvEpp{" +
                "mDevId=" + mDevId +
                ", mUplusId=" + mUplusId +
                ", mUniqueId=" + mUniqueId +
                ", mEppType=" + mEppType +
                ", mEppValue=" + mEppValue +
                '}';
    }
}

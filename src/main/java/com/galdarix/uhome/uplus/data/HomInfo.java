/*
 * Holds one home's id, name, address, phone number, remark and chief user id. They are parsed from
 * the server's homeInfo JSON or set through setters, and toString gives a one-line summary for
 * logs.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * 家庭(home)信息, 由云端 homeInfo json 解析.
 */
public class HomInfo {
    /**
     * Stays 0 when json was null or had no homeId key.
     */
    private long homeId;
    private String homeName;
    private String homeAddress;
    private String mobileNumber;
    private String remark;
    private String chiefUserId;

    public HomInfo() {
    }

    /**
     * 从云端返回的 json 解析, 键名与字段名相同; json 为null时各字段保持默认值.
     */
    public HomInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        // optLong and optString give 0 and an empty string for missing keys, so a parsed home
        // never has null strings; only a null json leaves them null.
        homeId = json.optLong("homeId");
        homeName = json.optString("homeName");
        homeAddress = json.optString("homeAddress");
        mobileNumber = json.optString("mobileNumber");
        remark = json.optString("remark");
        chiefUserId = json.optString("chiefUserId");
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(String homeAddress) {
        this.homeAddress = homeAddress;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 家庭主人(户主)的用户 id.
     */
    public String getChiefUserId() {
        return chiefUserId;
    }

    public void setChiefUserId(String chiefUserId) {
        this.chiefUserId = chiefUserId;
    }

    @Override
    public String toString() {
        // Lists every field except chiefUserId, so that value does not appear in this output.
        return "HomInfo{homeId=" + homeId + ", homeName=" + homeName + ", homeAddress=" + homeAddress
                + ", mobileNumber=" + mobileNumber + ", remark=" + remark + "}";
    }
}

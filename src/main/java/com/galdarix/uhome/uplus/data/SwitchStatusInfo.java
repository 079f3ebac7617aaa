/*
 * One switch's type and on/off state, built directly, through setters or from a cloud JSON object.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * 一个开关(如推送开关)的状态: 类型与开(1)/关(0).
 */
public class SwitchStatusInfo {
    private String switchType;
    private int status;

    public SwitchStatusInfo() {
    }

    public SwitchStatusInfo(String switchType, int status) {
        this.switchType = switchType;
        this.status = status;
    }

    /**
     * 从云端返回的 json 解析, 键名与字段名相同; json 为null时各字段保持默认值.
     */
    public SwitchStatusInfo(JSONObject json) {
        if (json == null) {
            return;
        }
        switchType = json.optString("switchType");
        // optInt gives 0 for a missing or non-numeric status, so such a switch reads as off; a
        // missing switchType becomes an empty string.
        status = json.optInt("status");
    }

    public String getSwitchType() {
        return switchType;
    }

    public void setSwitchType(String switchType) {
        this.switchType = switchType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

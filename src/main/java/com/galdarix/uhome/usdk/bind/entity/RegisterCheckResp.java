/*
 * Response body for a registration check, mapped from JSON through the JSONField names: whether
 * registration succeeded, and a space ID. Fields that are never set keep the Java defaults, false
 * and null.
 */
package com.galdarix.uhome.usdk.bind.entity;

import com.galdarix.library.json.annotation.JSONField;

public class RegisterCheckResp {

    @JSONField(name = "registerResult")
    private boolean registerResult;
    @JSONField(name = "spaceId")
    private String spaceId;

    public boolean isRegisterResult() {
        return registerResult;
    }

    public void setRegisterResult(boolean registerResult) {
        this.registerResult = registerResult;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    @Override
    public String toString() {
        return "RegisterCheckResp{" +
                "registerResult=" + registerResult +
                ", spaceId='" + spaceId + '\'' +
                '}';
    }
}

package com.galdarix.uhome.uplus.step.data.net;

/**
 * A step count to upload, with the time it was taken, the user, and the app id, key and signature
 * the step server checks. The step helper also keeps the last count on the device in this form.
 */
public class StepRequest {

    private String stepcount;
    private String timestamp;
    private String userId;
    private String appId;
    private String appKey;
    private String sign;

    public String getStepcount() {
        return stepcount;
    }

    public void setStepcount(String stepcount) {
        this.stepcount = stepcount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "StepRequest{stepcount=" + stepcount + ", timestamp=" + timestamp + ", userId=" + userId + "}";
    }
}

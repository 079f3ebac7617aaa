/*
 * Collects the failed-bind report as a bean with getters and setters and no checks. Each cause is
 * a separate FailCausesBean, so one report can name several codes.
 */
package com.galdarix.uhome.uplus.binding.data.server;

import java.util.List;

/**
 * Body of the report of a failed bind: who, which device, and the causes.
 */
public class DeviceUploadFailRequest {

    private String userId;
    private String mac;
    private String barCode;
    private String typeName;
    /**
     * Stored as given by setFailCauses, so later changes to the caller's list show up in the
     * report.
     */
    private List<FailCausesBean> failCauses;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<FailCausesBean> getFailCauses() {
        return failCauses;
    }

    public void setFailCauses(List<FailCausesBean> failCauses) {
        this.failCauses = failCauses;
    }

    /**
     * One cause: its code and, when the cause text had one after ";", its description.
     */
    public static class FailCausesBean {
        private String failCode;
        private String failDesc;

        public String getFailCode() {
            return failCode;
        }

        public void setFailCode(String failCode) {
            this.failCode = failCode;
        }

        public String getFailDesc() {
            return failDesc;
        }

        public void setFailDesc(String failDesc) {
            this.failDesc = failDesc;
        }
    }
}

/*
 * Maps the server's device-binding reply into three lists, boundList, failureList and successList,
 * which Gson fills by the names given in @SerializedName. Gson leaves a list null when its key is
 * absent from the JSON, so callers may see null as well as empty lists. Success entries carry a
 * barcode, a bizId and an einsUrl, while failure and bound entries carry a barcode and a deviceId.
 */
package com.galdarix.uhome.uplus.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设备绑定返回参数.
 */
public class DeviceBindResponseData {
    @SerializedName("boundList")
    private List<BoundListBean> boundList;
    @SerializedName("failureList")
    private List<FailureListBean> failureList;
    @SerializedName("successList")
    private List<SuccessListBean> successList;

    public List<BoundListBean> getBoundList() {
        return boundList;
    }

    public void setBoundList(List<BoundListBean> boundList) {
        this.boundList = boundList;
    }

    public List<FailureListBean> getFailureList() {
        return failureList;
    }

    public void setFailureList(List<FailureListBean> failureList) {
        this.failureList = failureList;
    }

    public List<SuccessListBean> getSuccessList() {
        return successList;
    }

    public void setSuccessList(List<SuccessListBean> successList) {
        this.successList = successList;
    }

    public static class SuccessListBean {
        @SerializedName("barcode")
        private String barcode;
        @SerializedName("bizId")
        private String bizId;
        @SerializedName("einsUrl")
        private String einsUrl;

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getBizId() {
            return bizId;
        }

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public String getEinsUrl() {
            return einsUrl;
        }

        public void setEinsUrl(String einsUrl) {
            this.einsUrl = einsUrl;
        }
    }

    /**
     * One entry of failureList, identified by barcode and deviceId.
     */
    public static class FailureListBean {
        @SerializedName("barcode")
        private String barcode;
        @SerializedName("deviceId")
        private String deviceId;

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /**
     * Same fields as FailureListBean but kept as a distinct type for boundList.
     */
    public static class BoundListBean {
        @SerializedName("barcode")
        private String barcode;
        @SerializedName("deviceId")
        private String deviceId;

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }
}

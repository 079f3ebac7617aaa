/*
 * Response model for a scan-code device lookup: it extends CommonResponse with one DataBean
 * payload describing the device's brand, model, images, bind and Wi-Fi pairing settings, signal
 * thresholds and guide steps. Callers read getData() first, which may be null, and then the
 * DataBean getters. Two list getters, for guide steps and fast-link configs, create and store an
 * empty list when none was set, so repeated calls return the same mutable list. The other fields,
 * typeIds included, come back null or zero when absent, and the nested step and fast-link types
 * are inner classes bound to a DataBean instance.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.binding.domain.model.ScanCodeConfInfo;

import java.util.ArrayList;

public class GetDeviceInfoByScanCodeResponse extends CommonResponse {
    /**
     * Single payload object that stays null until setData is called, so callers of getData() must
     * check for null before reading any device field.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested holder for all device attributes; every string field is returned exactly as
     * stored, so codes such as bindType, codeType or wifiFreqBrand stay as text and any numeric
     * meaning is left to callers.
     */
    public static class DataBean {
        private String brand;

        private String model;

        /**
         * Unlike officialBeans and fastLinkConf, this list has no lazy default, so getTypeIds()
         * returns null when it was never set.
         */
        private ArrayList<String> typeIds;

        private String imageAddr1;

        private String imageAddr2;

        //0 扫码协议逻辑，1 底层方式
        private String bindType;

        private String wifiName;

        private String apptypeName;

        private String category;

        private String bindSuccess;
        private String bindSuccessImg;
        private String bindFailed;
        private String bindFailedImg;

        /**
         * Primitive int, so an unset value reads as 0 rather than null, and callers cannot tell a
         * missing flag from an explicit 0.
         */
        private int isJoin;
        private String deviceRole;
        private String deviceId;
        private String apptypeCode;
        private String codeType;

        // ihome 快连的硬件网络频段，默认是空，0：表示2.4，1：表示5G
        private String wifiFreqBrand;
        // 是否需要优先走soft ap
        private String proxAuth;

        /**
         * Both thresholds are kept as strings, so any numeric comparison needs parsing by the
         * caller, which must handle null or non-numeric text.
         */
        private String deviceRssiThreshold;
        private String phoneRssiThreshold;

        private String prodNo;

        /**
         * Null until it is set or until getFastLinkConf() first runs, which replaces null with an
         * empty list.
         */
        private ArrayList<FastLinkConfig> fastLinkConf;
        /**
         * Not lazily defaulted, so getScanCodeConf() returns null when unset.
         */
        private ScanCodeConfInfo scanCodeConf;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public ArrayList<String> getTypeIds() {
            return typeIds;
        }

        public void setTypeIds(ArrayList<String> typeIds) {
            this.typeIds = typeIds;
        }

        public String getImageAddr1() {
            return imageAddr1;
        }

        public void setImageAddr1(String imageAddr1) {
            this.imageAddr1 = imageAddr1;
        }

        public String getImageAddr2() {
            return imageAddr2;
        }

        public void setImageAddr2(String imageAddr2) {
            this.imageAddr2 = imageAddr2;
        }

        public String getBindType() {
            return bindType;
        }

        public void setBindType(String bindType) {
            this.bindType = bindType;
        }

        public String getWifiName() {
            return wifiName;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        public String getBindSuccess() {
            return bindSuccess;
        }

        public void setBindSuccess(String bindSuccess) {
            this.bindSuccess = bindSuccess;
        }

        public String getBindSuccessImg() {
            return bindSuccessImg;
        }

        public void setBindSuccessImg(String bindSuccessImg) {
            this.bindSuccessImg = bindSuccessImg;
        }

        public String getBindFailed() {
            return bindFailed;
        }

        public void setBindFailed(String bindFailed) {
            this.bindFailed = bindFailed;
        }

        public String getBindFailedImg() {
            return bindFailedImg;
        }

        public void setBindFailedImg(String bindFailedImg) {
            this.bindFailedImg = bindFailedImg;
        }

        public String getProdNo() {
            return prodNo;
        }

        public void setProdNo(String prodNo) {
            this.prodNo = prodNo;
        }

        /**
         * These three fields sit between accessors but act like the rest: plain nullable strings
         * with their getters and setters further down.
         */
        private String barcode;
        private String feature;
        private String categoryGrouping;

        /**
         * Lazily creates and stores an empty list when the field is null, so the result is never
         * null and is the same instance on later calls; adding to it changes this DataBean's
         * state. Example: with officialBeans null, the first call stores a new empty list and a
         * second call returns that same list.
         */
        public ArrayList<OfficialBeans> getOfficialBeans() {
            if (officialBeans == null) {
                officialBeans = new ArrayList<>();
            }
            return officialBeans;
        }

        /**
         * Stores the given list as is; null is accepted, and the next getOfficialBeans() call
         * replaces it with a fresh empty list.
         */
        public void setOfficialBeans(ArrayList<OfficialBeans> officialBeans) {
            this.officialBeans = officialBeans;
        }

        /**
         * Backing field for the guide steps; read it only through getOfficialBeans() to keep the
         * non-null guarantee.
         */
        private ArrayList<OfficialBeans> officialBeans;

        /**
         * Non-static inner class, so building one directly needs an enclosing DataBean, as in
         * dataBean.new OfficialBeans(); each holds a step text, its image and an rtf flag that
         * defaults to false.
         */
        public class OfficialBeans {
            private String step;
            private String stepImg;
            private boolean rtf;

            public String getStep() {
                return step;
            }

            public void setStep(String step) {
                this.step = step;
            }

            public String getStepImg() {
                return stepImg;
            }

            public void setStepImg(String stepImg) {
                this.stepImg = stepImg;
            }

            public boolean isRtf() {
                return rtf;
            }

            public void setRtf(boolean rtf) {
                this.rtf = rtf;
            }
        }

        public String getCategoryGrouping() {
            return categoryGrouping;
        }

        public void setCategoryGrouping(String categoryGrouping) {
            this.categoryGrouping = categoryGrouping;
        }

        public String getApptypeName() {
            return apptypeName;
        }

        public void setApptypeName(String apptypeName) {
            this.apptypeName = apptypeName;
        }

        public String getFeature() {
            return feature;
        }

        public void setFeature(String feature) {
            this.feature = feature;
        }

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public int getIsJoin() {
            return isJoin;
        }

        public void setIsJoin(int isJoin) {
            this.isJoin = isJoin;
        }

        public String getDeviceRole() {
            return deviceRole;
        }

        public void setDeviceRole(String deviceRole) {
            this.deviceRole = deviceRole;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getApptypeCode() {
            return apptypeCode;
        }

        public void setApptypeCode(String apptypeCode) {
            this.apptypeCode = apptypeCode;
        }

        public String getWifiFreqBrand() {
            return wifiFreqBrand;
        }

        public void setWifiFreqBrand(String wifiFreqBrand) {
            this.wifiFreqBrand = wifiFreqBrand;
        }

        public String getProxAuth() {
            return proxAuth;
        }

        public void setProxAuth(String proxAuth) {
            this.proxAuth = proxAuth;
        }

        public String getPhoneRssiThreshold() {
            return phoneRssiThreshold;
        }

        public void setPhoneRssiThreshold(String phoneRssiThreshold) {
            this.phoneRssiThreshold = phoneRssiThreshold;
        }

        public String getDeviceRssiThreshold() {
            return deviceRssiThreshold;
        }

        public void setDeviceRssiThreshold(String deviceRssiThreshold) {
            this.deviceRssiThreshold = deviceRssiThreshold;
        }

        /**
         * Same lazy pattern as getOfficialBeans(): a null field is replaced by a stored empty
         * list, so callers may iterate or add without a null check.
         */
        public ArrayList<FastLinkConfig> getFastLinkConf() {
            if (fastLinkConf == null) {
                fastLinkConf = new ArrayList<>();
            }
            return fastLinkConf;
        }

        /**
         * Accepts null; a later getFastLinkConf() then installs a new empty list instead of
         * returning null.
         */
        public void setFastLinkConf(ArrayList<FastLinkConfig> fastLinkConf) {
            this.fastLinkConf = fastLinkConf;
        }

        public ScanCodeConfInfo getScanCodeConf() {
            return scanCodeConf;
        }

        public void setScanCodeConf(ScanCodeConfInfo scanCodeConf) {
            this.scanCodeConf = scanCodeConf;
        }

        public String getCodeType() {
            return codeType;
        }

        public void setCodeType(String codeType) {
            this.codeType = codeType;
        }

        /**
         * Inner class tied to a DataBean instance, like OfficialBeans; it holds two
         * proxAuth-related texts plus a defaultDesc, all plain nullable strings, and no link
         * between them is enforced here.
         */
        public class FastLinkConfig {
            private String proxAuthDesc;
            private String proxAuthImg;
            private String defaultDesc;

            public String getProxAuthDesc() {
                return proxAuthDesc;
            }

            public void setProxAuthDesc(String proxAuthDesc) {
                this.proxAuthDesc = proxAuthDesc;
            }

            public String getProxAuthImg() {
                return proxAuthImg;
            }

            public void setProxAuthImg(String proxAuthImg) {
                this.proxAuthImg = proxAuthImg;
            }

            public String getDefaultDesc() {
                return defaultDesc;
            }

            public void setDefaultDesc(String defaultDesc) {
                this.defaultDesc = defaultDesc;
            }
        }
    }

}

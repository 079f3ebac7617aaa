/*
 * Holds one reply about a device model: a return code and info string plus a nested PayloadBean of
 * 29 string fields. The fields cover codes and names, product text and images, bind results, and
 * up to five setup steps, each with an image. Unlike the other responses here, it does not extend
 * CommonResponse; it declares its own retCode and retInfo. Apart from toString, every method is a
 * plain get or set on a private field with no checks, so any field stays null until filled. Both
 * classes implement Serializable and all their fields are strings or the bean, so a whole reply
 * can go through Java serialization.
 */
package com.galdarix.library.sumhttp.response;

import java.io.Serializable;

public class OriginalDeviceModelInfoResponse implements Serializable {
    /**
     * Null until set; code that reads a step or image through getPayload() must check it first, or
     * the call throws NullPointerException.
     */
    private PayloadBean payload;
    /**
     * Kept as a String, so a code such as 00000 keeps its leading zeros, and comparisons must use
     * equals, not numeric parsing.
     */
    private String retCode;
    /**
     * Free text paired with retCode; stored as given, with no check that it matches the code.
     */
    private String retInfo;

    /**
     * Returns the same PayloadBean object, so a change made through it shows up in this reply.
     */
    public PayloadBean getPayload() {
        return payload;
    }

    public void setPayload(PayloadBean payload) {
        this.payload = payload;
    }

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetInfo() {
        return retInfo;
    }

    public void setRetInfo(String retInfo) {
        this.retInfo = retInfo;
    }

    @Override
    public String toString() {
        // Delegates the payload part to PayloadBean.toString and quotes the two strings; string
        // concatenation turns null into the text null, so an empty reply prints payload=null,
        // retCode='null', retInfo='null'.
        return "OriginalDeviceModelInfo{" +
                "payload=" + payload +
                ", retCode='" + retCode + '\'' +
                ", retInfo='" + retInfo + '\'' +
                '}';
    }

    /**
     * Static nested, so it can be created and filled without an outer instance; it must stay
     * Serializable, or writing a reply whose payload is non-null throws NotSerializableException.
     */
    public static class PayloadBean implements Serializable {
        /**
         * Like selfDiscoverySignCode and selfDiscoverySignName below, this is a code and name pair
         * stored as two separate strings, with nothing keeping them in step.
         */
        private String apptypeCode;
        private String apptypeName;
        /**
         * The bind fields come in text and image pairs, bindFailed with bindFailedImg and
         * bindSuccess with bindSuccessImg, the same pattern the steps use.
         */
        private String bindFailed;
        private String bindFailedImg;
        private String bindSuccess;
        private String bindSuccessImg;
        private String brandCode;
        private String configMode;
        private String deviceRole;
        private String hotspotName;
        private String modelCode;
        private String productCode;
        private String productDesc;
        /**
         * Two separate image slots rather than a list, so a third image would need a new field,
         * getter, setter and toString entry.
         */
        private String productImg1;
        private String productImg2;
        private String selfDiscoverySignCode;
        private String selfDiscoverySignName;
        /**
         * A plain string; no set of allowed values is enforced here.
         */
        private String state;
        /**
         * The steps are five fixed slots, each a text field followed by its Img field; there is no
         * count or list, so a caller finds how many steps exist only by checking which slots are
         * non-null or non-empty.
         */
        private String step1;
        private String step1Img;
        private String step2;
        private String step2Img;
        private String step3;
        private String step3Img;
        private String step4;
        private String step4Img;
        private String step5;
        private String step5Img;
        /**
         * Kept as a String like every other field, so an id such as 007 keeps its leading zeros.
         */
        private String typeId;

        public String getApptypeCode() {
            return apptypeCode;
        }

        /**
         * No trimming or validation in any setter of this bean: values are stored exactly as
         * given, including null and empty strings.
         */
        public void setApptypeCode(String apptypeCode) {
            this.apptypeCode = apptypeCode;
        }

        public String getApptypeName() {
            return apptypeName;
        }

        public void setApptypeName(String apptypeName) {
            this.apptypeName = apptypeName;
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

        public String getBrandCode() {
            return brandCode;
        }

        public void setBrandCode(String brandCode) {
            this.brandCode = brandCode;
        }

        public String getConfigMode() {
            return configMode;
        }

        public void setConfigMode(String configMode) {
            this.configMode = configMode;
        }

        public String getDeviceRole() {
            return deviceRole;
        }

        public void setDeviceRole(String deviceRole) {
            this.deviceRole = deviceRole;
        }

        public String getHotspotName() {
            return hotspotName;
        }

        public void setHotspotName(String hotspotName) {
            this.hotspotName = hotspotName;
        }

        public String getModelCode() {
            return modelCode;
        }

        public void setModelCode(String modelCode) {
            this.modelCode = modelCode;
        }

        public String getProductCode() {
            return productCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public void setProductDesc(String productDesc) {
            this.productDesc = productDesc;
        }

        public String getProductImg1() {
            return productImg1;
        }

        public void setProductImg1(String productImg1) {
            this.productImg1 = productImg1;
        }

        public String getProductImg2() {
            return productImg2;
        }

        public void setProductImg2(String productImg2) {
            this.productImg2 = productImg2;
        }

        public String getSelfDiscoverySignCode() {
            return selfDiscoverySignCode;
        }

        public void setSelfDiscoverySignCode(String selfDiscoverySignCode) {
            this.selfDiscoverySignCode = selfDiscoverySignCode;
        }

        public String getSelfDiscoverySignName() {
            return selfDiscoverySignName;
        }

        public void setSelfDiscoverySignName(String selfDiscoverySignName) {
            this.selfDiscoverySignName = selfDiscoverySignName;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getStep1() {
            return step1;
        }

        public void setStep1(String step1) {
            this.step1 = step1;
        }

        public String getStep1Img() {
            return step1Img;
        }

        public void setStep1Img(String step1Img) {
            this.step1Img = step1Img;
        }

        public String getStep2() {
            return step2;
        }

        public void setStep2(String step2) {
            this.step2 = step2;
        }

        public String getStep2Img() {
            return step2Img;
        }

        public void setStep2Img(String step2Img) {
            this.step2Img = step2Img;
        }

        public String getStep3() {
            return step3;
        }

        public void setStep3(String step3) {
            this.step3 = step3;
        }

        public String getStep3Img() {
            return step3Img;
        }

        public void setStep3Img(String step3Img) {
            this.step3Img = step3Img;
        }

        public String getStep4() {
            return step4;
        }

        public void setStep4(String step4) {
            this.step4 = step4;
        }

        public String getStep4Img() {
            return step4Img;
        }

        public void setStep4Img(String step4Img) {
            this.step4Img = step4Img;
        }

        public String getStep5() {
            return step5;
        }

        public void setStep5(String step5) {
            this.step5 = step5;
        }

        public String getStep5Img() {
            return step5Img;
        }

        public void setStep5Img(String step5Img) {
            this.step5Img = step5Img;
        }

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        @Override
        public String toString() {
            // Lists all 29 fields in declaration order, each in single quotes; a field added to
            // the class must be added here by hand or it will not appear.
            return "PayloadBean{" +
                    "apptypeCode='" + apptypeCode + '\'' +
                    ", apptypeName='" + apptypeName + '\'' +
                    ", bindFailed='" + bindFailed + '\'' +
                    ", bindFailedImg='" + bindFailedImg + '\'' +
                    ", bindSuccess='" + bindSuccess + '\'' +
                    ", bindSuccessImg='" + bindSuccessImg + '\'' +
                    ", brandCode='" + brandCode + '\'' +
                    ", configMode='" + configMode + '\'' +
                    ", deviceRole='" + deviceRole + '\'' +
                    ", hotspotName='" + hotspotName + '\'' +
                    ", modelCode='" + modelCode + '\'' +
                    ", productCode='" + productCode + '\'' +
                    ", productDesc='" + productDesc + '\'' +
                    ", productImg1='" + productImg1 + '\'' +
                    ", productImg2='" + productImg2 + '\'' +
                    ", selfDiscoverySignCode='" + selfDiscoverySignCode + '\'' +
                    ", selfDiscoverySignName='" + selfDiscoverySignName + '\'' +
                    ", state='" + state + '\'' +
                    ", step1='" + step1 + '\'' +
                    ", step1Img='" + step1Img + '\'' +
                    ", step2='" + step2 + '\'' +
                    ", step2Img='" + step2Img + '\'' +
                    ", step3='" + step3 + '\'' +
                    ", step3Img='" + step3Img + '\'' +
                    ", step4='" + step4 + '\'' +
                    ", step4Img='" + step4Img + '\'' +
                    ", step5='" + step5 + '\'' +
                    ", step5Img='" + step5Img + '\'' +
                    ", typeId='" + typeId + '\'' +
                    '}';
        }
    }
}

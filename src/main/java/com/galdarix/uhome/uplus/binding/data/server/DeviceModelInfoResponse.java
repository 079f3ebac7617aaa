/*
 * Gson model of a product-list reply whose data object holds a list of product entries.
 * DeviceBindApi returns it from both getDeviceModel and getDeviceModelByTypeIds. Each entry's
 * castServerData maps the server fields into the app's ProductInfo, turning string flags into a
 * boolean, a connection mode and a config type. The remaining fields are reachable only through
 * the getters.
 */
package com.galdarix.uhome.uplus.binding.data.server;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.util.DeviceConfigTypeUtil;

import java.util.List;

public class DeviceModelInfoResponse extends CommonResponse {

    /**
     * Null when the reply lacks a data key, so getData() must be checked before getProdInfos() is
     * reached.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null if the reply omits prodInfos, so callers must check it before looping. Each element
         * converts separately through castServerData.
         */
        @SerializedName("prodInfos")
        private List<ProdInfosBean> prodInfos;

        public List<ProdInfosBean> getProdInfos() {
            return prodInfos;
        }

        public void setProdInfos(List<ProdInfosBean> prodInfos) {
            this.prodInfos = prodInfos;
        }

        /**
         * One product entry as the server sends it, with every value kept as parsed;
         * castServerData is the conversion shown for it.
         */
        public static class ProdInfosBean {
            /**
             * JSON keys class1, class2 and class2Id land in deviceCategory, deviceType and
             * deviceTypeId. Because the Java names differ from the keys, these annotations must
             * stay when the fields are renamed.
             */
            @SerializedName("class1")
            private String deviceCategory;
            @SerializedName("class2")
            private String deviceType;
            /**
             * Stays 0 if the key is missing, because Gson leaves an absent int at its default.
             */
            @SerializedName("class2Id")
            private int deviceTypeId;
            /**
             * Passed raw to DeviceConfigTypeUtil in castServerData; this class never interprets
             * it.
             */
            private String bindType;
            private String brand;
            /**
             * Distinct from deviceCategory. This field drives the connection mode in
             * castServerData, while deviceCategory becomes ProductInfo's category.
             */
            private String category;
            private String configImage;
            private String desc;
            private String einsUrl;
            private String imageAddr1;
            private String imageAddr2;
            private String launchDate;
            private String model;
            private String prodNo;
            private String prodarea;
            private String typeId;
            private int warrantyDays;
            /**
             * Handed to ProductInfo's config steps by castServerData; null if the key is absent.
             */
            private List<String> configDesc;
            /**
             * A string flag; only the exact value "1" makes castServerData mark the product as
             * networked.
             */
            @SerializedName("isNetProd")
            private String isNetProd;

            public String getBindType() {
                return bindType;
            }

            public void setBindType(String bindType) {
                this.bindType = bindType;
            }

            public String getBrand() {
                return brand;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }

            public String getCategory() {
                return category;
            }

            public void setCategory(String category) {
                this.category = category;
            }

            public String getDeviceCategory() {
                return deviceCategory;
            }

            public void setDeviceCategory(String deviceCategory) {
                this.deviceCategory = deviceCategory;
            }

            public String getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(String deviceType) {
                this.deviceType = deviceType;
            }

            public int getDeviceTypeId() {
                return deviceTypeId;
            }

            public void setDeviceTypeId(int deviceTypeId) {
                this.deviceTypeId = deviceTypeId;
            }

            public String getConfigImage() {
                return configImage;
            }

            public void setConfigImage(String configImage) {
                this.configImage = configImage;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getEinsUrl() {
                return einsUrl;
            }

            public void setEinsUrl(String einsUrl) {
                this.einsUrl = einsUrl;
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

            public String getLaunchDate() {
                return launchDate;
            }

            public void setLaunchDate(String launchDate) {
                this.launchDate = launchDate;
            }

            public String getModel() {
                return model;
            }

            public void setModel(String model) {
                this.model = model;
            }

            public String getProdNo() {
                return prodNo;
            }

            public void setProdNo(String prodNo) {
                this.prodNo = prodNo;
            }

            public String getProdarea() {
                return prodarea;
            }

            public void setProdarea(String prodarea) {
                this.prodarea = prodarea;
            }

            public String getTypeId() {
                return typeId;
            }

            public void setTypeId(String typeId) {
                this.typeId = typeId;
            }

            public int getWarrantyDays() {
                return warrantyDays;
            }

            public void setWarrantyDays(int warrantyDays) {
                this.warrantyDays = warrantyDays;
            }

            public List<String> getConfigDesc() {
                return configDesc;
            }

            public void setConfigDesc(List<String> configDesc) {
                this.configDesc = configDesc;
            }
            public String getIsNetProd() {
                return isNetProd;
            }

            public void setIsNetProd(String isNetProd) {
                this.isNetProd = isNetProd;
            }

            /**
             * Lists every field, lists included, for logging; null fields print as null.
             */
            @Override
            public String toString() {
                return "ProdInfosBean{" +
                        "bindType='" + bindType + '\'' +
                        ", brand='" + brand + '\'' +
                        ", category='" + category + '\'' +
                        ", deviceCategory='" + deviceCategory + '\'' +
                        ", deviceType='" + deviceType + '\'' +
                        ", deviceTypeId=" + deviceTypeId +
                        ", configImage='" + configImage + '\'' +
                        ", desc='" + desc + '\'' +
                        ", einsUrl='" + einsUrl + '\'' +
                        ", imageAddr1='" + imageAddr1 + '\'' +
                        ", imageAddr2='" + imageAddr2 + '\'' +
                        ", launchDate='" + launchDate + '\'' +
                        ", model='" + model + '\'' +
                        ", prodNo='" + prodNo + '\'' +
                        ", prodarea='" + prodarea + '\'' +
                        ", typeId='" + typeId + '\'' +
                        ", warrantyDays=" + warrantyDays +
                        ", configDesc=" + configDesc +
                        ", isNetProd='" + isNetProd + '\'' +
                        '}';
            }

            /**
             * Builds a new ProductInfo from this entry. Most fields go straight across:
             * deviceCategory (class1) goes to category, configDesc to the config steps, and
             * einsUrl to the manual URL. deviceTypeId, desc, launchDate, prodarea and warrantyDays
             * are not carried over.
             */
            public ProductInfo castServerData() {
                ProductInfo productInfo = new ProductInfo();
                productInfo.setDeviceType(getDeviceType());
                productInfo.setBrand(getBrand());
                productInfo.setModel(getModel());
                productInfo.setProductNo(getProdNo());
                productInfo.setTypeId(getTypeId());
                productInfo.setCategory(getDeviceCategory());
                productInfo.setConfigSteps(getConfigDesc());
                productInfo.setConfigImage(getConfigImage());
                productInfo.setManualUrl(getEinsUrl());
                productInfo.setImageUrl1(getImageAddr1());
                productInfo.setImageUrl2(getImageAddr2());
                // Only "1" gives true; "0", null or any other text gives false.
                productInfo.setNetProduct("1".equals(getIsNetProd()));
                // The category match is exact and case-sensitive. "wifi" and "bluetooth" keep
                // their names, while null, "WiFi" or any other value all become "nonintel". For
                // example, category "bluetooth" yields mode "bluetooth".
                String type = getCategory();
                if ("wifi".equals(type)) {
                    productInfo.setConnectionMode("wifi");
                } else if ("bluetooth".equals(type)) {
                    productInfo.setConnectionMode("bluetooth");
                } else {
                    productInfo.setConnectionMode("nonintel");
                }
                // The raw bindType string is handed to DeviceConfigTypeUtil, whose result becomes
                // the config type; a null bindType is passed on as is.
                productInfo.setConfigType(DeviceConfigTypeUtil.getConfigType(getBindType()));
                return productInfo;
            }
        }
    }
}

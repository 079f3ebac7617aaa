/*
 * Holds a parsed product-list response. The outer object wraps the JSON array under "prodInfos",
 * and each element of that array becomes a ProdInfosBean. Gson fills each bean's fields from the
 * keys named in their SerializedName annotations. Every method only reads or writes a single
 * field, so there is no logic here and no call order to respect.
 */
package com.galdarix.uhome.uplus.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceClassResponseData {

    /**
     * Gson reads and writes the JSON key named in the annotation, not the Java field name.
     * Renaming the field is therefore harmless, but changing the string breaks the mapping. The
     * field stays null when the key is missing from the payload.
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
     * One product entry. It is declared static so it can be created without an enclosing
     * DeviceClassResponseData instance.
     */
    public static class ProdInfosBean {

        @SerializedName("brand")
        private String brand;
        @SerializedName("category")
        private String category;
        @SerializedName("class1")
        private String class1;
        @SerializedName("class2")
        private String class2;
        @SerializedName("desc")
        private String desc;
        @SerializedName("einsUrl")
        private String einsUrl;
        @SerializedName("imageAddr1")
        private String imageAddr1;
        @SerializedName("imageAddr2")
        private String imageAddr2;
        @SerializedName("launchDate")
        private String launchDate;
        @SerializedName("model")
        private String model;
        @SerializedName("prodarea")
        private String prodarea;
        @SerializedName("typeId")
        private String typeId;
        /**
         * Primitive int, so a missing or null key leaves 0. A caller cannot tell a real zero from
         * an absent value.
         */
        @SerializedName("warrantyDays")
        private int warrantyDays;

        /**
         * Null when the key is missing. The getter returns the same list reference the setter
         * stored, so changes made through either side show up in the other.
         */
        @SerializedName("configDesc")
        private List<String> configDesc;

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

        public String getClass1() {
            return class1;
        }

        public void setClass1(String class1) {
            this.class1 = class1;
        }

        public String getClass2() {
            return class2;
        }

        public void setClass2(String class2) {
            this.class2 = class2;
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

        /**
         * Declared after the accessors but mapped like every other field. Where a field sits in
         * the class has no effect on Gson's key matching.
         */
        @SerializedName("prodNo")
        private String prodNo;

        public String getProdNo() {
            return prodNo;
        }

        public void setProdNo(String prodNo) {
            this.prodNo = prodNo;
        }

        public List<String> getConfigDesc() {
            return configDesc;
        }

        public void setConfigDesc(List<String> configDesc) {
            this.configDesc = configDesc;
        }
    }
}

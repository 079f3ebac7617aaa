/*
 * Holds a parsed product-model response. Gson turns the "prodInfos" JSON array into ProdInfosBean
 * entries, filled from the SerializedName keys. Each entry carries the same product fields as
 * DeviceClassResponseData's entries, plus bindType, class2Id and configImage, and it adds a
 * toString that prints every field. The two ProdInfosBean classes are separate types, so an entry
 * from one response cannot be passed where the other is expected.
 */
package com.galdarix.uhome.uplus.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceModelResultData {

    /**
     * Null when "prodInfos" is missing, and an empty list when the array is empty. Callers
     * checking for "no results" must handle both cases.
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
     * Declared static so it can be created without an enclosing instance. It is not the same type
     * as DeviceClassResponseData.ProdInfosBean, despite the shared name.
     */
    public static class ProdInfosBean {

        /**
         * bindType is kept as a string, so whatever value the server sends is taken as is. Nothing
         * here checks it against a fixed set.
         */
        @SerializedName("bindType")
        private String bindType;
        @SerializedName("brand")
        private String brand;
        @SerializedName("category")
        private String category;
        @SerializedName("class1")
        private String class1;
        @SerializedName("class2")
        private String class2;
        /**
         * class2Id is an int while class2 is a string. A missing id reads back as 0, not null.
         */
        @SerializedName("class2Id")
        private int class2Id;
        @SerializedName("configImage")
        private String configImage;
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
        /**
         * prodNo sits here in field order, whereas DeviceClassResponseData declares it after its
         * accessors.
         */
        @SerializedName("prodNo")
        private String prodNo;
        @SerializedName("prodarea")
        private String prodarea;
        @SerializedName("typeId")
        private String typeId;
        /**
         * Primitive int, so an absent or null value leaves 0.
         */
        @SerializedName("warrantyDays")
        private int warrantyDays;
        @SerializedName("configDesc")
        private List<String> configDesc;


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

        public int getClass2Id() {
            return class2Id;
        }

        public void setClass2Id(int class2Id) {
            this.class2Id = class2Id;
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

        /**
         * Builds a one-line dump of all eighteen fields. String fields are wrapped in single
         * quotes, so a null string prints as 'null'. The two int fields print bare, for example
         * class2Id=7. configDesc prints through List.toString, such as [a, b], or as null when
         * unset. Any field added to the class must also be added here, or it will not appear in
         * the output.
         */
        @Override
        public String toString() {
            return "ProdInfosBean{" +
                    "bindType='" + bindType + '\'' +
                    ", brand='" + brand + '\'' +
                    ", category='" + category + '\'' +
                    ", class1='" + class1 + '\'' +
                    ", class2='" + class2 + '\'' +
                    ", class2Id=" + class2Id +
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
                    '}';
        }
    }
}

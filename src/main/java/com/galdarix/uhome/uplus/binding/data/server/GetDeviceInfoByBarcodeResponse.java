/*
 * Gson model of the scan-code device lookup reply that DeviceBindApi.getDeviceInfoByCode returns.
 * Its data object holds one device's barcode, MAC, binding flag and product details in a single
 * flat object. toBarcodeDeviceInfo splits that object into the two parts of a BarcodeDeviceInfo:
 * binding facts go to its BindingInfo and product facts to its ProductInfo, using the same flag
 * and category rules as the product-list reply.
 */
package com.galdarix.uhome.uplus.binding.data.server;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.binding.domain.model.BarcodeDeviceInfo;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.util.DeviceConfigTypeUtil;

import java.util.List;

public class GetDeviceInfoByBarcodeResponse extends CommonResponse {

    /**
     * Null when the reply has no data key; toBarcodeDeviceInfo reads it without a check.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Needs getData() to be non-null, because the first read of data would otherwise throw
     * NullPointerException. Values are written into the objects returned by getBindingInfo() and
     * getProductInfo() and never set back, so the result carries them only if those getters return
     * the instances it holds.
     */
    public BarcodeDeviceInfo toBarcodeDeviceInfo() {
        BarcodeDeviceInfo barcodeDeviceInfo = new BarcodeDeviceInfo();
        GetDeviceInfoByBarcodeResponse.DataBean data = getData();
        BindingInfo bindingInfo = barcodeDeviceInfo.getBindingInfo();
        // Only isBinding "1" marks the device bound; "0", null or anything else leaves it unbound.
        if ("1".equals(data.getIsBinding())) {
            bindingInfo.setBinded(true);
        } else {
            bindingInfo.setBinded(false);
        }
        bindingInfo.setBarcode(data.getBarcode());
        // The MAC from the reply serves as the device id.
        bindingInfo.setDeviceId(data.getMac());
        // Fixed to "5" for every scan result, whatever the reply's own bindType says; that field
        // only feeds the config type below.
        bindingInfo.setBindType("5");
        ProductInfo productInfo = barcodeDeviceInfo.getProductInfo();
        // class2 fills the device type. brand, class1 and einsUrl are not copied here, although
        // the product-list conversion copies all three.
        productInfo.setDeviceType(data.getClass2());
        productInfo.setConfigImage(data.getConfigImage());
        productInfo.setModel(data.getModel());
        productInfo.setProductNo(data.getProdNo());
        productInfo.setTypeId(data.getTypeId());
        productInfo.setConfigSteps(data.getConfigDesc());
        productInfo.setImageUrl1(data.getImageAddr1());
        productInfo.setImageUrl2(data.getImageAddr2());
        // Only "1" makes the product networked; anything else, null included, gives false.
        productInfo.setNetProduct("1".equals(data.getIsNetProd()));
        // Exact, case-sensitive match: "wifi" or "bluetooth" keep their names, and any other
        // value, null included, gives "nonintel". For example, category "wifi" yields mode "wifi".
        String category = data.getCategory();
        if ("wifi".equals(category)) {
            productInfo.setConnectionMode("wifi");
        } else if ("bluetooth".equals(category)) {
            productInfo.setConnectionMode("bluetooth");
        } else {
            productInfo.setConnectionMode("nonintel");
        }
        // The reply's bindType goes to DeviceConfigTypeUtil for the config type, even though the
        // binding info above always gets "5".
        productInfo.setConfigType(DeviceConfigTypeUtil.getConfigType(data.getBindType()));
        return barcodeDeviceInfo;
    }

    /**
     * Flat copy of the reply's data object. None of the fields carries a SerializedName, so each
     * field name must match its JSON key.
     */
    public static class DataBean {
        private String barcode;
        private String bindType;
        private String brand;
        private String category;
        private String class1;
        private String class2;
        /**
         * Stays 0 when the key is absent, because Gson leaves a missing int at its default.
         */
        private int class2Id;
        private String configImage;
        private String desc;
        private String einsUrl;
        private String imageAddr1;
        private String imageAddr2;
        /**
         * String flag read by toBarcodeDeviceInfo; only "1" counts as bound.
         */
        private String isBinding;
        private String launchDate;
        private String mac;
        private String model;
        private String prodNo;
        private String prodarea;
        private String typeId;
        private int warrantyDays;
        private List<String> configDesc;
        private String isNetProd;

        public String getBarcode() {
            return barcode;
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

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

        public String getIsBinding() {
            return isBinding;
        }

        public void setIsBinding(String isBinding) {
            this.isBinding = isBinding;
        }

        public String getLaunchDate() {
            return launchDate;
        }

        public void setLaunchDate(String launchDate) {
            this.launchDate = launchDate;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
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
    }
}

/*
 * Gathers one device's cloud record into a mutable holder: identity, type and brand, online state,
 * permission, owner and family, and order and warranty data. It can be filled through its own
 * setters or through the nested Builder. Builder writes each value straight into one ExtendedInfo
 * it creates up front, and build() returns that same instance. Because every field stays settable
 * afterwards, a record already handed out can still change, including the id that identify()
 * returns.
 */
package com.galdarix.uhome.uplus.device.domain.data;

/**
 * One device of the cloud's device list or detail answer, as RemoteDataParser reads it: base info
 * (id, online, owner, family, permission) and extended info (product, order, warranty). The
 * repository caches it under identify(), the device id.
 */
public class ExtendedInfo {

    /**
     * Null until set, in which case identify() returns null as well.
     */
    private String deviceId;
    /**
     * Defaults to false, so a record built without setOnline reads as offline.
     */
    private boolean online;
    private String typeId;
    private String category;
    private String deviceType;
    private String deviceCode;
    private String brand;
    private String model;
    /**
     * Held by reference: later changes to the Permission object are seen through this record.
     */
    private Permission permission;
    private String displayName;
    private String position;
    private String ownerId;
    private String familyId;
    private String bizId;
    private String connectionMode;
    private String deviceNo;
    private String productNo;
    /**
     * Two image addresses stored independently; neither is used as a fallback for the other.
     */
    private String imageUrl1;
    private String imageUrl2;
    /**
     * The array is stored as given, not copied. Later changes the caller makes to it show through
     * getConfigSteps, which returns that same array.
     */
    private String[] configSteps;
    /**
     * These int fields default to 0 when never set, so an unset value cannot be told apart from an
     * explicit zero.
     */
    private int remainDays;
    private int warranty;
    private int editable;
    private String orderNo;
    private String orderState;
    private int orderFrom;
    private String orderUrl;
    /**
     * Kept as text; no boolean parsing is done here.
     */
    private String isNetProd;
    private String bindType;

    /**
     * Returns the device id unchanged, so any key taken from it follows later calls to
     * setDeviceId.
     */
    public String identify() {
        return deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Changing the id also changes identify(), so anything stored under the old identify() value
     * no longer matches this record.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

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

    public Permission getPermission() {
        return permission;
    }

    public void setPermission(Permission permission) {
        this.permission = permission;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getConnectionMode() {
        return connectionMode;
    }

    public void setConnectionMode(String connectionMode) {
        this.connectionMode = connectionMode;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getImageUrl1() {
        return imageUrl1;
    }

    public void setImageUrl1(String imageUrl1) {
        this.imageUrl1 = imageUrl1;
    }

    public String getImageUrl2() {
        return imageUrl2;
    }

    public void setImageUrl2(String imageUrl2) {
        this.imageUrl2 = imageUrl2;
    }

    public String[] getConfigSteps() {
        return configSteps;
    }

    /**
     * The caller's array is kept as is; see the field note on sharing.
     */
    public void setConfigSteps(String[] configSteps) {
        this.configSteps = configSteps;
    }

    public int getRemainDays() {
        return remainDays;
    }

    public void setRemainDays(int remainDays) {
        this.remainDays = remainDays;
    }

    public int getWarranty() {
        return warranty;
    }

    public void setWarranty(int warranty) {
        this.warranty = warranty;
    }

    public int getEditable() {
        return editable;
    }

    public void setEditable(int editable) {
        this.editable = editable;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public int getOrderFrom() {
        return orderFrom;
    }

    public void setOrderFrom(int orderFrom) {
        this.orderFrom = orderFrom;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public String getIsNetProd() {
        return isNetProd;
    }

    public void setIsNetProd(String isNetProd) {
        this.isNetProd = isNetProd;
    }

    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    /**
     * Each setter forwards to the ExtendedInfo setter of the same name and returns this, so calls
     * can be chained in any order. A second call for the same field overwrites the first, and
     * fields never set keep their defaults: null, false or 0.
     */
    public static class Builder {

        /**
         * Created once with the builder; every setter writes into it directly, so values are
         * already on the object before build() is called.
         */
        private final ExtendedInfo info = new ExtendedInfo();

        public Builder setDeviceId(String deviceId) {
            info.setDeviceId(deviceId);
            return this;
        }

        public Builder setOnline(boolean online) {
            info.setOnline(online);
            return this;
        }

        public Builder setTypeId(String typeId) {
            info.setTypeId(typeId);
            return this;
        }

        public Builder setCategory(String category) {
            info.setCategory(category);
            return this;
        }

        public Builder setDeviceType(String deviceType) {
            info.setDeviceType(deviceType);
            return this;
        }

        public Builder setDeviceCode(String deviceCode) {
            info.setDeviceCode(deviceCode);
            return this;
        }

        public Builder setBrand(String brand) {
            info.setBrand(brand);
            return this;
        }

        public Builder setModel(String model) {
            info.setModel(model);
            return this;
        }

        public Builder setPermission(Permission permission) {
            info.setPermission(permission);
            return this;
        }

        public Builder setDisplayName(String displayName) {
            info.setDisplayName(displayName);
            return this;
        }

        public Builder setPosition(String position) {
            info.setPosition(position);
            return this;
        }

        public Builder setOwnerId(String ownerId) {
            info.setOwnerId(ownerId);
            return this;
        }

        public Builder setFamilyId(String familyId) {
            info.setFamilyId(familyId);
            return this;
        }

        public Builder setBizId(String bizId) {
            info.setBizId(bizId);
            return this;
        }

        public Builder setConnectionMode(String connectionMode) {
            info.setConnectionMode(connectionMode);
            return this;
        }

        public Builder setDeviceNo(String deviceNo) {
            info.setDeviceNo(deviceNo);
            return this;
        }

        public Builder setProductNo(String productNo) {
            info.setProductNo(productNo);
            return this;
        }

        public Builder setImageUrl1(String imageUrl1) {
            info.setImageUrl1(imageUrl1);
            return this;
        }

        public Builder setImageUrl2(String imageUrl2) {
            info.setImageUrl2(imageUrl2);
            return this;
        }

        /**
         * Stores the caller's array reference without copying, as setConfigSteps does.
         */
        public Builder setConfigSteps(String[] configSteps) {
            info.setConfigSteps(configSteps);
            return this;
        }

        public Builder setRemainDays(int remainDays) {
            info.setRemainDays(remainDays);
            return this;
        }

        public Builder setWarranty(int warranty) {
            info.setWarranty(warranty);
            return this;
        }

        public Builder setEditable(int editable) {
            info.setEditable(editable);
            return this;
        }

        public Builder setOrderNo(String orderNo) {
            info.setOrderNo(orderNo);
            return this;
        }

        public Builder setOrderState(String orderState) {
            info.setOrderState(orderState);
            return this;
        }

        public Builder setOrderFrom(int orderFrom) {
            info.setOrderFrom(orderFrom);
            return this;
        }

        public Builder setOrderUrl(String orderUrl) {
            info.setOrderUrl(orderUrl);
            return this;
        }

        public Builder setIsNetProd(String isNetProd) {
            info.setIsNetProd(isNetProd);
            return this;
        }

        public Builder setBindType(String bindType) {
            info.setBindType(bindType);
            return this;
        }

        /**
         * Returns the builder's single instance, not a copy. Calling build() twice yields the same
         * object, and setters called after build() still change the record already returned.
         */
        public ExtendedInfo build() {
            return info;
        }
    }
}

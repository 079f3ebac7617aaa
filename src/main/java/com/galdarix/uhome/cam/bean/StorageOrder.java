/*
 * Holds a list of cloud-storage orders, each a flat record of order, payment, product,
 * service-period and ownership values with a getter and setter per field. The outer class only
 * wraps the list, which is null until set; the setter keeps the caller's list rather than a copy.
 */
package com.galdarix.uhome.cam.bean;

import java.util.List;

public class StorageOrder {

    private List<CloudStorageOrder> cloudStorageOrderList;

    public List<CloudStorageOrder> getCloudStorageOrderList() {
        return cloudStorageOrderList;
    }

    public void setCloudStorageOrderList(List<CloudStorageOrder> cloudStorageOrderList) {
        this.cloudStorageOrderList = cloudStorageOrderList;
    }

    /**
     * Static nested, so orders can be created and filled without a StorageOrder instance.
     */
    public static class CloudStorageOrder {

        private String subject;
        private String payStatus;
        private String orderSn;
        /**
         * payDate and the open period are longs that default to 0 when never set, so 0 can mean a
         * missing value; the class does no unit conversion or range check and does not check that
         * openEndTime follows openBeginTime.
         */
        private long payDate;
        private long openBeginTime;
        private long openEndTime;
        private String cloudProductSn;
        private String cloudProductName;
        /**
         * Durations are strings while their units below are ints, so pairing a time with its unit,
         * e.g. cloudServiceTime with cloudServiceUnit, is left to the caller.
         */
        private String cloudServiceTime;
        private String cloudStorageTime;
        /**
         * Price is a long here but an int in StorageSupport's product info, so copying from here
         * to there needs a narrowing cast, which keeps only the low 32 bits of values above
         * 2147483647.
         */
        private long cloudProductPrice;
        private String useStatus;
        /**
         * The accessors are isActiveCode and setActiveCode, so bean-style tools see a property
         * named activeCode, while tools that map by field name see isActiveCode.
         */
        private boolean isActiveCode;
        private String userId;
        private String deviceId;
        private String recordSn;
        /**
         * The units are ints here, while StorageSupport keeps the matching units as strings.
         */
        private int cloudServiceUnit;
        private int cloudStorageUnit;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getRecordSn() {
            return recordSn;
        }

        public void setRecordSn(String recordSn) {
            this.recordSn = recordSn;
        }

        public long getOpenBeginTime() {
            return openBeginTime;
        }

        public void setOpenBeginTime(long openBeginTime) {
            this.openBeginTime = openBeginTime;
        }

        public long getOpenEndTime() {
            return openEndTime;
        }

        public void setOpenEndTime(long openEndTime) {
            this.openEndTime = openEndTime;
        }

        public String getCloudServiceTime() {
            return cloudServiceTime;
        }

        public void setCloudServiceTime(String cloudServiceTime) {
            this.cloudServiceTime = cloudServiceTime;
        }

        public int getCloudServiceUnit() {
            return cloudServiceUnit;
        }

        public void setCloudServiceUnit(int cloudServiceUnit) {
            this.cloudServiceUnit = cloudServiceUnit;
        }

        public String getCloudStorageTime() {
            return cloudStorageTime;
        }

        public void setCloudStorageTime(String cloudStorageTime) {
            this.cloudStorageTime = cloudStorageTime;
        }

        public int getCloudStorageUnit() {
            return cloudStorageUnit;
        }

        public void setCloudStorageUnit(int cloudStorageUnit) {
            this.cloudStorageUnit = cloudStorageUnit;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setPayDate(long payDate) {
            this.payDate = payDate;
        }

        public long getPayDate() {
            return payDate;
        }

        public String getCloudProductSn() {
            return cloudProductSn;
        }

        public void setCloudProductSn(String cloudProductSn) {
            this.cloudProductSn = cloudProductSn;
        }

        public String getCloudProductName() {
            return cloudProductName;
        }

        public void setCloudProductName(String cloudProductName) {
            this.cloudProductName = cloudProductName;
        }

        public long getCloudProductPrice() {
            return cloudProductPrice;
        }

        public void setCloudProductPrice(long cloudProductPrice) {
            this.cloudProductPrice = cloudProductPrice;
        }

        public String getUseStatus() {
            return useStatus;
        }

        public void setUseStatus(String useStatus) {
            this.useStatus = useStatus;
        }

        /**
         * A primitive boolean, so it reads false when never set.
         */
        public boolean isActiveCode() {
            return isActiveCode;
        }

        public void setActiveCode(boolean activeCode) {
            isActiveCode = activeCode;
        }

    }
}

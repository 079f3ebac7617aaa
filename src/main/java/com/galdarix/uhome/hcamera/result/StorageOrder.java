/*
 * Holds a list of cloud-storage orders, each a CloudStorageOrder with product, payment, validity
 * and device fields read and written through plain accessors. Nothing is checked or converted, and
 * the list is stored and returned as the same reference, so changes a caller makes to it show up
 * in the held list.
 */
package com.galdarix.uhome.hcamera.result;

import java.io.Serializable;
import java.util.List;

public class StorageOrder implements Serializable {
    /**
     * Null until set, so callers must check before iterating.
     */
    private List<CloudStorageOrder> cloudStorageOrderList;
    public List<CloudStorageOrder> getCloudStorageOrderList() {
        return cloudStorageOrderList;
    }

    public void setCloudStorageOrderList(List<CloudStorageOrder> cloudStorageOrderList) {
        this.cloudStorageOrderList = cloudStorageOrderList;
    }

    /**
     * One order record; several field names match StorageSupport.CloudProductInfosBean, but some
     * of them have different types there.
     */
    public static class CloudStorageOrder implements Serializable{
        private String cloudProductName;
        /**
         * An int here, while StorageSupport stores the same-named unit as a String, so moving a
         * value between the two needs parsing; the same holds for cloudStorageUnit.
         */
        private int cloudServiceUnit;
        /**
         * Kept as text, like cloudServiceTime, even though their units are ints.
         */
        private String cloudStorageTime;
        /**
         * payStatus and useStatus are free strings; this class defines no set of valid values.
         */
        private String payStatus;
        private String orderSn;
        private String userId;
        /**
         * openBeginTime and openEndTime are set independently, and nothing here makes sure the
         * begin is not after the end.
         */
        private long openBeginTime;
        private String subject;
        private String cloudServiceTime;
        /**
         * A long, whereas StorageSupport prices its products with an int cloudStoragePrice.
         */
        private long cloudProductPrice;
        private String cloudProductSn;
        private long openEndTime;
        /**
         * Read with isActiveCode() and written with setActiveCode(), so bean-style tools see a
         * property named activeCode, while field-based mappers see isActiveCode.
         */
        private boolean isActiveCode;
        private int cloudStorageUnit;
        private String useStatus;
        private String recordSn;
        /**
         * Defaults to 0 when never set; the class does not check the value.
         */
        private long payDate;
        private String deviceId;

        public String getCloudProductName() {
            return cloudProductName;
        }

        public long getCloudProductPrice() {
            return cloudProductPrice;
        }

        public String getCloudProductSn() {
            return cloudProductSn;
        }

        public String getCloudServiceTime() {
            return cloudServiceTime;
        }

        public int getCloudServiceUnit() {
            return cloudServiceUnit;
        }

        public String getCloudStorageTime() {
            return cloudStorageTime;
        }

        public int getCloudStorageUnit() {
            return cloudStorageUnit;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public long getOpenBeginTime() {
            return openBeginTime;
        }

        public long getOpenEndTime() {
            return openEndTime;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public long getPayDate() {
            return payDate;
        }

        public String getPayStatus() {
            return payStatus;
        }

        public String getRecordSn() {
            return recordSn;
        }

        public String getSubject() {
            return subject;
        }

        public String getUseStatus() {
            return useStatus;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isActiveCode() {
            return isActiveCode;
        }

        public void setActiveCode(boolean activeCode) {
            isActiveCode = activeCode;
        }

        public void setCloudProductName(String cloudProductName) {
            this.cloudProductName = cloudProductName;
        }

        public void setCloudProductPrice(long cloudProductPrice) {
            this.cloudProductPrice = cloudProductPrice;
        }

        public void setCloudProductSn(String cloudProductSn) {
            this.cloudProductSn = cloudProductSn;
        }

        public void setCloudServiceTime(String cloudServiceTime) {
            this.cloudServiceTime = cloudServiceTime;
        }

        public void setCloudServiceUnit(int cloudServiceUnit) {
            this.cloudServiceUnit = cloudServiceUnit;
        }

        public void setCloudStorageTime(String cloudStorageTime) {
            this.cloudStorageTime = cloudStorageTime;
        }

        public void setCloudStorageUnit(int cloudStorageUnit) {
            this.cloudStorageUnit = cloudStorageUnit;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setOpenBeginTime(long openBeginTime) {
            this.openBeginTime = openBeginTime;
        }

        public void setOpenEndTime(long openEndTime) {
            this.openEndTime = openEndTime;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public void setPayDate(long payDate) {
            this.payDate = payDate;
        }

        public void setPayStatus(String payStatus) {
            this.payStatus = payStatus;
        }

        public void setRecordSn(String recordSn) {
            this.recordSn = recordSn;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public void setUseStatus(String useStatus) {
            this.useStatus = useStatus;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}

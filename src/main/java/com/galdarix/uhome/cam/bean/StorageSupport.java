/*
 * Lists the cloud-storage products on offer, one CloudProductInfosBean per product, each a flat
 * record of identity, name, price, service and storage durations and a validity time. The list is
 * null until set, and the setter keeps the caller's list itself.
 */
package com.galdarix.uhome.cam.bean;

import java.util.List;

public class StorageSupport {

    private List<CloudProductInfosBean> cloudProductInfos;

    public List<CloudProductInfosBean> getCloudProductInfos() {
        return cloudProductInfos;
    }

    public void setCloudProductInfos(List<CloudProductInfosBean> cloudProductInfos) {
        this.cloudProductInfos = cloudProductInfos;
    }

    /**
     * Static nested, so product entries can be created without an outer StorageSupport.
     */
    public static class CloudProductInfosBean {

        private String cloudProductSn; //商品SN码
        private String cloudProductName;//商品名称
        /**
         * An int, so it reads 0 when absent and cannot exceed 2147483647; StorageOrder keeps its
         * price as a long.
         */
        private int cloudStoragePrice;//云存储价格
        /**
         * Durations and their units are all strings here, so each time must be read together with
         * its unit; StorageOrder stores the same units as ints.
         */
        private String cloudServiceTime;//云服务有效时长
        private String cloudServiceUnit;//云服务有效时长单位
        /**
         * A long that reads 0 when never set; nothing here interprets it or compares it with other
         * times.
         */
        private long cloudProductValidTime;//商品有效时间
        private String cloudStorageTime;//存储天数
        private String cloudStorageUnit;//存储天数单位

        public String getCloudStorageTime() {
            return cloudStorageTime;
        }

        public void setCloudStorageTime(String cloudStorageTime) {
            this.cloudStorageTime = cloudStorageTime;
        }

        public String getCloudServiceUnit() {
            return cloudServiceUnit;
        }

        public void setCloudServiceUnit(String cloudServiceUnit) {
            this.cloudServiceUnit = cloudServiceUnit;
        }

        public long getCloudProductValidTime() {
            return cloudProductValidTime;
        }

        public void setCloudProductValidTime(long cloudProductValidTime) {
            this.cloudProductValidTime = cloudProductValidTime;
        }

        public String getCloudStorageUnit() {
            return cloudStorageUnit;
        }

        public void setCloudStorageUnit(String cloudStorageUnit) {
            this.cloudStorageUnit = cloudStorageUnit;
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

        public int getCloudStoragePrice() {
            return cloudStoragePrice;
        }

        public void setCloudStoragePrice(int cloudStoragePrice) {
            this.cloudStoragePrice = cloudStoragePrice;
        }

        public String getCloudServiceTime() {
            return cloudServiceTime;
        }

        public void setCloudServiceTime(String cloudServiceTime) {
            this.cloudServiceTime = cloudServiceTime;
        }
    }
}

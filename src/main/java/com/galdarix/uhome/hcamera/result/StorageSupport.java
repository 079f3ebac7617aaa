/*
 * Holds a list of cloud-storage product entries, each a CloudProductInfosBean with name, serial,
 * validity, service and storage durations with their units, and a price. The list is stored and
 * returned as the same reference and is null until set.
 */
package com.galdarix.uhome.hcamera.result;

import java.io.Serializable;
import java.util.List;

public class StorageSupport implements Serializable {
    private List<CloudProductInfosBean> cloudProductInfos;
    public List<CloudProductInfosBean> getCloudProductInfos() {
        return cloudProductInfos;
    }

    public void setCloudProductInfos(List<CloudProductInfosBean> list) {
        this.cloudProductInfos = list;
    }

    /**
     * Plain value holder: setters store whatever they receive, including null strings, and nothing
     * ties a duration to its unit.
     */
    public static class CloudProductInfosBean implements Serializable{
        private String cloudProductName;//产品名称
        private String cloudProductSn;//产品sn
        /**
         * A long, unlike the durations below, which are kept as text paired with text units.
         */
        private long cloudProductValidTime;//产品有效期
        private String cloudServiceTime;//服务时长
        /**
         * Both unit fields are Strings here but ints in StorageOrder.CloudStorageOrder, so code
         * that matches a product to an order must convert one side.
         */
        private String cloudServiceUnit;//服务时长单位
        /**
         * An int, while StorageOrder keeps cloudProductPrice as a long, so copying from there to
         * here needs a checked narrowing.
         */
        private int cloudStoragePrice;//价格
        private String cloudStorageTime;// 云存储时长
        private String cloudStorageUnit;//云存储时长单位

        public String getCloudProductName() {
            return cloudProductName;
        }

        public String getCloudProductSn() {
            return cloudProductSn;
        }

        public long getCloudProductValidTime() {
            return cloudProductValidTime;
        }

        public String getCloudServiceTime() {
            return cloudServiceTime;
        }

        public String getCloudServiceUnit() {
            return cloudServiceUnit;
        }

        public int getCloudStoragePrice() {
            return cloudStoragePrice;
        }

        public String getCloudStorageTime() {
            return cloudStorageTime;
        }

        public String getCloudStorageUnit() {
            return cloudStorageUnit;
        }

        public void setCloudProductName(String cloudProductName) {
            this.cloudProductName = cloudProductName;
        }

        public void setCloudProductSn(String cloudProductSn) {
            this.cloudProductSn = cloudProductSn;
        }

        public void setCloudProductValidTime(long cloudProductValidTime) {
            this.cloudProductValidTime = cloudProductValidTime;
        }

        public void setCloudServiceTime(String cloudServiceTime) {
            this.cloudServiceTime = cloudServiceTime;
        }

        public void setCloudServiceUnit(String cloudServiceUnit) {
            this.cloudServiceUnit = cloudServiceUnit;
        }

        public void setCloudStoragePrice(int cloudStoragePrice) {
            this.cloudStoragePrice = cloudStoragePrice;
        }

        public void setCloudStorageTime(String cloudStorageTime) {
            this.cloudStorageTime = cloudStorageTime;
        }

        public void setCloudStorageUnit(String cloudStorageUnit) {
            this.cloudStorageUnit = cloudStorageUnit;
        }
    }
}

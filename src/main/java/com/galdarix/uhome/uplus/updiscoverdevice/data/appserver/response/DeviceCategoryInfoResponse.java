/*
 * Gson-mapped response of the device category call. It holds a data object with an md5 string and
 * a list of mid-type entries. Each entry carries big, mid and app type codes plus an app type name
 * and icon. It extends CommonResponse, which supplies the common response fields.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.response;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.List;

/**
 * 应用服务-请求家电类型
 */

public class DeviceCategoryInfoResponse extends CommonResponse {

    /**
     * Stays null when the JSON has no data object, so callers should check it before use.
     */
    private DeviceCategoryMidTypeData data;

    public DeviceCategoryMidTypeData getData() {
        return data;
    }

    public void setData(DeviceCategoryMidTypeData data) {
        this.data = data;
    }

    public class DeviceCategoryMidTypeData {

        private String md5;
        /**
         * Null when the key is absent, and empty when the server sends an empty array.
         */
        private List<DeviceCategoryMidTypes> midTypes;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public List<DeviceCategoryMidTypes> getMidTypes() {
            return midTypes;
        }

        public void setMidTypes(List<DeviceCategoryMidTypes> midTypes) {
            this.midTypes = midTypes;
        }

        public class DeviceCategoryMidTypes {

            /**
             * The annotations map the JSON keys, such as bigtypeCode, onto camelCase fields. Java
             * fields may be renamed freely, but changing an annotation value breaks parsing.
             */
            @SerializedName("bigtypeCode")
            private String bigTypeCode;

            @SerializedName("midtypeCode")
            private String midTypeCode;

            @SerializedName("apptypeCode")
            private String appTypeCode;

            @SerializedName("apptypeName")
            private String appTypeName;

            @SerializedName("apptypeIcon")
            private String appTypeIcon;


            public String getBigTypeCode() {
                return bigTypeCode;
            }

            public void setBigTypeCode(String bigTypeCode) {
                this.bigTypeCode = bigTypeCode;
            }

            public String getMidTypeCode() {
                return midTypeCode;
            }

            public void setMidTypeCode(String midTypeCode) {
                this.midTypeCode = midTypeCode;
            }

            public String getAppTypeCode() {
                return appTypeCode;
            }

            public void setAppTypeCode(String appTypeCode) {
                this.appTypeCode = appTypeCode;
            }

            public String getAppTypeName() {
                return appTypeName;
            }

            public void setAppTypeName(String appTypeName) {
                this.appTypeName = appTypeName;
            }

            public String getAppTypeIcon() {
                return appTypeIcon;
            }

            public void setAppTypeIcon(String appTypeIcon) {
                this.appTypeIcon = appTypeIcon;
            }

            /**
             * Prints all five fields, so a logged entry shows every parsed value.
             */
            @Override
            public String toString() {
                return "DeviceCategoryMidTypes{" +
                        "bigTypeCode='" + bigTypeCode + '\'' +
                        ", midTypeCode='" + midTypeCode + '\'' +
                        ", appTypeCode='" + appTypeCode + '\'' +
                        ", appTypeName='" + appTypeName + '\'' +
                        ", appTypeIcon='" + appTypeIcon + '\'' +
                        '}';
            }
        }
    }

}

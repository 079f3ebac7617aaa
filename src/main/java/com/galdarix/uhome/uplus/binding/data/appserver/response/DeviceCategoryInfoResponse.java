/*
 * Maps a response that carries a digest string together with a list of category entries, each with
 * big-type, mid-type and app-type codes plus an app-type name and icon. The payload sits under
 * data on top of the common response fields. Gson fills the nested classes field by field, and the
 * @SerializedName annotations link the server's lower-case keys to these camel-case fields.
 */
package com.galdarix.uhome.uplus.binding.data.appserver.response;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.List;

/**
 * 设备二级品类信息查询 应答响应实体
 */
public class DeviceCategoryInfoResponse extends CommonResponse {

    /**
     * Null when the response carries no data object, so callers must check it before reading md5
     * or the list.
     */
    private DeviceCategoryMidTypeData data;

    public DeviceCategoryMidTypeData getData() {
        return data;
    }

    public void setData(DeviceCategoryMidTypeData data) {
        this.data = data;
    }

    public class DeviceCategoryMidTypeData {

        /**
         * Arrives alongside the list; nothing in this class checks it against the list contents.
         */
        private String md5;
        /**
         * May be null when the key is absent; an empty JSON array gives an empty list.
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
             * Without these annotations Gson would look for keys such as "bigTypeCode", find none
             * in a payload keyed "bigtypeCode", and leave the field null.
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
        }
    }
}

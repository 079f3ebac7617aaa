/*
 * Gson-mapped response of the hotname lookup. Its data object holds an md5 string and a list of
 * WifiName entries. Each entry pairs a wifiname with an app type code, name and icon. With no
 * SerializedName annotations, field names double as the JSON keys.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.response;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.List;

/**
 * 应用服务-根据热点名称获取热点参数
 */
public class GetApInfoByApNameResponse extends CommonResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {

        private String md5;

        /**
         * The field name must equal the JSON key wifinames; renaming it makes the list parse as
         * null.
         */
        private List<WifiName> wifinames;

        public List<WifiName> getWifinames() {
            return wifinames;
        }

        public void setWifinames(List<WifiName> wifinames) {
            this.wifinames = wifinames;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        /**
         * The fields keep the server's lowercase key spelling, e.g. apptypeCode, because Gson
         * matches them by name.
         */
        public class WifiName {

            private String apptypeCode;

            private String apptypeIcon;

            private String apptypeName;

            private String wifiname;

            public String getApptypeIcon() {
                return apptypeIcon;
            }

            public void setApptypeIcon(String apptypeIcon) {
                this.apptypeIcon = apptypeIcon;
            }

            public String getApptypeName() {
                return apptypeName;
            }

            public void setApptypeName(String apptypeName) {
                this.apptypeName = apptypeName;
            }

            public String getWifiname() {
                return wifiname;
            }

            public void setWifiname(String wifiname) {
                this.wifiname = wifiname;
            }

            public String getApptypeCode() {
                return apptypeCode;
            }

            public void setApptypeCode(String apptypeCode) {
                this.apptypeCode = apptypeCode;
            }

            /**
             * Lists all four fields for debug logging.
             */
            @Override
            public String toString() {
                return "WifiName{" +
                        "apptypeIcon='" + apptypeIcon + '\'' +
                        ", apptypeName='" + apptypeName + '\'' +
                        ", wifiname='" + wifiname + '\'' +
                        ", apptypeCode='" + apptypeCode + '\'' +
                        '}';
            }
        }

    }
}

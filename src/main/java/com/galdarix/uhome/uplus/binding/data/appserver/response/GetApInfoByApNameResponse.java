/*
 * Maps a response that pairs Wi-Fi names with app-type code, name and icon, plus a digest string,
 * under data on top of the common response fields. No field carries @SerializedName, so each JSON
 * key must match its field name exactly, including the lower-case "wifinames" and "wifiname".
 */
package com.galdarix.uhome.uplus.binding.data.appserver.response;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.List;

/**
 * 获取wifi名称信息
 */
public class GetApInfoByApNameResponse extends CommonResponse {

    /**
     * Null when the response carries no data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        /**
         * Gson binds this only to a key spelled "wifinames"; renaming the field would silently
         * leave it null.
         */
        private List<WifiName> wifinames;
        private String md5;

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
         * One entry per Wi-Fi name, holding the app-type code, name and icon delivered with that
         * name.
         */
        public class WifiName {
            private String wifiname;
            private String apptypeCode;
            private String apptypeName;
            private String apptypeIcon;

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
        }

    }
}

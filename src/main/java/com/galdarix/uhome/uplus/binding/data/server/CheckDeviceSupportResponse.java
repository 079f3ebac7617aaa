/*
 * Gson model of the device-support check reply that DeviceBindApi.checkDeviceSupport returns. Its
 * data object carries a state number, a Wi-Fi name, type ids, success and failure texts with
 * images, and a list of step entries. castToProductInfo moves only part of that data into the
 * app's ProductInfo; the rest is reachable only through the getters.
 */
package com.galdarix.uhome.uplus.binding.data.server;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;

import java.util.List;

public class CheckDeviceSupportResponse extends CommonResponse {

    /**
     * Null until Gson fills it from the reply's data key, and it stays null if the reply has no
     * such key, so callers should check getData() before use.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Stays 0 when the reply omits state, because Gson leaves a missing int at its default.
         */
        private int state;
        private String wifiName;
        /**
         * Pins the JSON key to typeIds, so renaming the Java field does not change what Gson
         * reads.
         */
        @SerializedName("typeIds")
        private List<String> typeIds;
        private String bindSuccess;
        private String bindSuccessImg;
        private String bindFailed;
        private String bindFailedImg;
        private List<OfficialBeans> officialBeans;


        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getWifiName() {
            return wifiName;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        public List<String> getTypeIds() {
            return typeIds;
        }

        public void setTypeIds(List<String> typeIds) {
            this.typeIds = typeIds;
        }

        public String getBindSuccess() {
            return bindSuccess;
        }

        public void setBindSuccess(String bindSuccess) {
            this.bindSuccess = bindSuccess;
        }

        public String getBindSuccessImg() {
            return bindSuccessImg;
        }

        public void setBindSuccessImg(String bindSuccessImg) {
            this.bindSuccessImg = bindSuccessImg;
        }

        public String getBindFailed() {
            return bindFailed;
        }

        public void setBindFailed(String bindFailed) {
            this.bindFailed = bindFailed;
        }

        public String getBindFailedImg() {
            return bindFailedImg;
        }

        public void setBindFailedImg(String bindFailedImg) {
            this.bindFailedImg = bindFailedImg;
        }

        public List<OfficialBeans> getOfficialBeans() {
            return officialBeans;
        }

        public void setOfficialBeans(List<OfficialBeans> officialBeans) {
            this.officialBeans = officialBeans;
        }

        /**
         * Builds a fresh ProductInfo from only state and wifiName; typeIds, the bind texts and
         * images, and officialBeans are not copied. For state 2 and a null wifiName, the result
         * holds model state 2 and a null Wi-Fi name.
         */
        public ProductInfo castToProductInfo() {
            ProductInfo result = new ProductInfo();
            result.setDeviceModelState(getState());
            result.setDeviceWifiName(getWifiName());
            return result;
        }

        /**
         * One step entry, holding a step text and its image, both filled by Gson from each element
         * of officialBeans.
         */
        public class OfficialBeans {

            private String step;
            private String stepImg;

            public String getStep() {
                return step;
            }

            public void setStep(String step) {
                this.step = step;
            }

            public String getStepImg() {
                return stepImg;
            }

            public void setStepImg(String stepImg) {
                this.stepImg = stepImg;
            }
        }
    }
}

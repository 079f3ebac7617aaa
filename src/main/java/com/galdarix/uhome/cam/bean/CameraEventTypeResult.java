package com.galdarix.uhome.cam.bean;

import java.util.List;

/**
 * The event types a camera reports (motion, face, sound...): a code to query by and the name to show.
 */
public class CameraEventTypeResult extends BaseResult {

    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String code;
        private String value;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

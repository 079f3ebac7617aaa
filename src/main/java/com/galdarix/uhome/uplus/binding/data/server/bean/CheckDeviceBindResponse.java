package com.galdarix.uhome.uplus.binding.data.server.bean;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.List;

/**
 * Answer of the bound-check of device ids: per device, the users it is bound to (none when it is
 * free).
 */
public class CheckDeviceBindResponse extends CommonResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BindInfosBean> bindInfos;

        public List<BindInfosBean> getBindInfos() {
            return bindInfos;
        }

        public static class BindInfosBean {

            private String deviceId;

            private List<Object> users;

            public String getDeviceId() {
                return deviceId;
            }

            public List<Object> getUsers() {
                return users;
            }
        }
    }
}

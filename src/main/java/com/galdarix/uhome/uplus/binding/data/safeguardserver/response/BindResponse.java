/*
 * Maps the safeguard server's bind answer into data.bindResultInfo, a list holding the deviceId of
 * each result.
 */
package com.galdarix.uhome.uplus.binding.data.safeguardserver.response;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.List;

/**
 * Answer of the safeguard server's bind: one result per device of the request.
 */
public class BindResponse extends CommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<BindResultInfo> bindResultInfo;

        /**
         * Null when the answer has no bindResultInfo; no empty list is substituted.
         */
        public List<BindResultInfo> getBindResultInfo() {
            return bindResultInfo;
        }
    }

    public static class BindResultInfo {
        private String deviceId;

        public String getDeviceId() {
            return deviceId;
        }
    }
}

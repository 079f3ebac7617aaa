/*
 * Answer to the family device calls (unbind, remove and move), listing the device ids that
 * succeeded and those that failed; each list is null when absent.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;

import java.util.List;

/**
 * 解绑设备的答复.
 */
public class UnbindDevicesRespBody extends CommonDataResponse<UnbindDevicesRespBody.Data> {

    public static class Data {
        private List<String> successDevices;
        private List<String> failureDevices;

        public List<String> getSuccessDevices() {
            return successDevices;
        }

        public List<String> getFailureDevices() {
            return failureDevices;
        }
    }
}

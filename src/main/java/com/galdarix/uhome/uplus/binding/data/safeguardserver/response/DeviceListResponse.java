package com.galdarix.uhome.uplus.binding.data.safeguardserver.response;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices that finished network configuration with one configuration token.
 */
public class DeviceListResponse extends CommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Device> successDevices;

        /** Empty (never null) while no device has come online yet. */
        public List<Device> getSuccessDevices() {
            return successDevices == null ? new ArrayList<>() : successDevices;
        }
    }

    public static class Device {
        private String id;

        public String getId() {
            return id;
        }
    }
}

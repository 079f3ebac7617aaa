package com.galdarix.uhome.uplus.family.data.server;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of AppServerApi.getDeviceList: the devices of the user, each with the family it is in.
 */
public class GetDeviceListResponse extends CommonResponse {
    private DeviceListData data;

    public DeviceListData getData() {
        return data;
    }

    public void setData(DeviceListData data) {
        this.data = data;
    }

    public static class DeviceListData {
        @SerializedName("deviceinfos")
        private List<DeviceInfo> deviceList;

        public List<DeviceInfo> getDeviceList() {
            return deviceList;
        }

        /**
         * The family id of each device, one entry per device (repeats kept), so the family
         * holding the most devices can be counted. Devices without a family id are skipped.
         */
        public List<String> castServerToFamily() {
            List<String> familyIds = new ArrayList<>();
            if (deviceList == null) {
                return familyIds;
            }
            for (DeviceInfo device : deviceList) {
                if (device != null && device.baseInfo != null && device.baseInfo.familyId != null) {
                    familyIds.add(device.baseInfo.familyId);
                }
            }
            return familyIds;
        }
    }

    public static class DeviceInfo {
        private BaseInfo baseInfo;

        public BaseInfo getBaseInfo() {
            return baseInfo;
        }
    }

    public static class BaseInfo {
        private String deviceId;
        private String familyId;

        public String getDeviceId() {
            return deviceId;
        }

        public String getFamilyId() {
            return familyId;
        }
    }
}

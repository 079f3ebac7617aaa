/*
 * Models the reply to the device alarm query: the shared response wrapper carries a DeviceAlarm
 * payload, whose only field is the list of DeviceAlarmInfo entries, read and written through its
 * getter and setter.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.data;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model.DeviceAlarmInfo;

import java.util.List;

public class DeviceAlarmInfoResponse extends CommonDataResponse<DeviceAlarmInfoResponse.DeviceAlarm> {
    public class DeviceAlarm {
        private List<DeviceAlarmInfo> devAlarmInfo;

        public List<DeviceAlarmInfo> getDevAlarmInfo() {
            return devAlarmInfo;
        }

        public void setDevAlarmInfo(List<DeviceAlarmInfo> devAlarmInfo) {
            this.devAlarmInfo = devAlarmInfo;
        }
    }
}

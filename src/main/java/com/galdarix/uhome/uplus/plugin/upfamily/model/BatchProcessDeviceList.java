/*
 * Holds the result of a batch device operation as two lists of DeviceModel, one for succeeded
 * devices and one for failed ones. The setters keep the given list references without copying
 * them.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model;

import java.util.List;

public class BatchProcessDeviceList {

    private List<DeviceModel> successDevices;
    private List<DeviceModel> failureDevices;

    public void setSuccessList(List<DeviceModel> successDevices){this.successDevices = successDevices;}

    public void setFailureList(List<DeviceModel> failureDevices){this.failureDevices = failureDevices;}

    /**
     * Carries only an id and a name per device, and either may stay null.
     */
    public static class DeviceModel{

        private String deviceId;
        private String deviceName;

        public void setDeviceId(String deviceId){this.deviceId = deviceId;}

        public void setDeviceName(String deviceName){this.deviceName = deviceName;}
    }

}

/*
 * Response model for a gateway lookup: it extends CommonResponse with a Data object whose list
 * holds DeviceInfo entries, each describing a product and nesting its own list of DeviceNameInfo
 * records for individual devices. Callers walk getData(), then getDeviceinfos(), then each entry's
 * getDevices(), and any of these can be null because no getter supplies a default. Data,
 * DeviceInfo and DeviceNameInfo are non-static inner classes, so building one by hand needs an
 * enclosing GetGatewayResponse instance.
 */
package com.galdarix.uhome.uplus.binding.data.wisdomserver.response;

import com.galdarix.uhome.upcloud.common.CommonResponse;

import java.util.List;

public class GetGatewayResponse extends CommonResponse {

    /**
     * Null until setData is called, so check it before reading the device list.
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
         * No default list, so getDeviceinfos() returns null when the field was never set.
         */
        private List<DeviceInfo> deviceinfos;

        public List<DeviceInfo> getDeviceinfos() {
            return deviceinfos;
        }

        public void setDeviceinfos(List<DeviceInfo> deviceinfos) {
            this.deviceinfos = deviceinfos;
        }
    }

    /**
     * Per-product entry; accessType, configType and bindType are free strings, and nothing here
     * restricts them to the values named in the field comments.
     */
    public class DeviceInfo {
        private String brand;
        private String apptypeName;
        private String model;
        private String prodNo;
        private String imageAddr1;
        private String bindType;
        // 单设备还是多设备的标记 multi 表示多设备，single 表示单设备
        private String accessType;
        // 解绑和更名的标记 captch 表示解绑，nickname 表示更名
        private String configType;
        /**
         * Individual devices under this product entry; null when unset.
         */
        private List<DeviceNameInfo> devices;
        // true 直接写到devices，false 跳转H5
        private Boolean batchBind;

        public String getBrand() {
            return brand;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public String getApptypeName() {
            return apptypeName;
        }

        public void setApptypeName(String apptypeName) {
            this.apptypeName = apptypeName;
        }

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getProdNo() {
            return prodNo;
        }

        public void setProdNo(String prodNo) {
            this.prodNo = prodNo;
        }

        public String getImageAddr1() {
            return imageAddr1;
        }

        public void setImageAddr1(String imageAddr1) {
            this.imageAddr1 = imageAddr1;
        }

        public String getBindType() {
            return bindType;
        }

        public void setBindType(String bindType) {
            this.bindType = bindType;
        }

        public String getAccessType() {
            return accessType;
        }

        public void setAccessType(String accessType) {
            this.accessType = accessType;
        }

        public String getConfigType() {
            return configType;
        }

        public void setConfigType(String configType) {
            this.configType = configType;
        }

        public List<DeviceNameInfo> getDevices() {
            return devices;
        }

        public void setDevices(List<DeviceNameInfo> devices) {
            this.devices = devices;
        }

        /**
         * Returns a boxed Boolean that is null when unset, so unboxing it directly in a condition
         * throws NullPointerException; Boolean.TRUE.equals(getBatchBind()) treats null as false.
         */
        public Boolean getBatchBind() {
            return batchBind;
        }

        public void setBatchBind(Boolean batchBind) {
            this.batchBind = batchBind;
        }
    }

    /**
     * Per-device record in which every field, childDeviceNum included, is stored as a string, so a
     * count must be parsed by the caller and may be null or non-numeric.
     */
    public class DeviceNameInfo {
        private String deviceId;
        private String deviceName;
        private String room;

        // sub 表示子设备  single 表示单设备
        private String deviceRole;
        private String familyId;
        private String devFloorOrderId;
        private String childDeviceNum;

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getRoom() {
            return room;
        }

        public void setRoom(String room) {
            this.room = room;
        }

        public String getDeviceRole() {
            return deviceRole;
        }

        public void setDeviceRole(String deviceRole) {
            this.deviceRole = deviceRole;
        }

        public String getFamilyId() {
            return familyId;
        }

        public void setFamilyId(String familyId) {
            this.familyId = familyId;
        }

        public String getDevFloorOrderId() {
            return devFloorOrderId;
        }

        public void setDevFloorOrderId(String devFloorOrderId) {
            this.devFloorOrderId = devFloorOrderId;
        }

        public String getChildDeviceNum() {
            return childDeviceNum;
        }

        public void setChildDeviceNum(String childDeviceNum) {
            this.childDeviceNum = childDeviceNum;
        }
    }
}

/*
 * Models the body returned by the family device-list calls as classes that Gson fills by
 * reflection. The response's data payload is a Data holding a list of Device entries. Each Device
 * pairs a BaseInfo, with ids, names, online state, permission, owner and parent/sub-device fields,
 * with an ExtendedInfo, with catalogue, room, floor, card and aggregation values. The private
 * field names, plus the one @SerializedName key, set the JSON shape Gson expects. The getters and
 * setters only serve code that reads or builds these objects.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.device;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;

import java.util.List;

/**
 * The type argument fixes CommonDataResponse's generic parameter to Data in the class signature,
 * so Gson can resolve the payload type when decoding through this subclass.
 */
public class GetDeviceListRespBody extends CommonDataResponse<GetDeviceListRespBody.Data> {

    /**
     * Static nested, unlike the other holder classes, so Java code can create a Data without an
     * enclosing response instance.
     */
    public static class Data {
        /**
         * Maps the JSON key deviceinfos onto deviceList. Without it Gson would look for a key
         * named deviceList. The list is null when the key is missing and empty when the array is
         * empty.
         */
        @SerializedName(value = "deviceinfos")
        private List<Device> deviceList;

        /**
         * Returns the stored list reference itself, so changes made through it show up in this
         * Data.
         */
        public List<Device> getDeviceList() {
            return deviceList;
        }

        public void setDeviceList(List<Device> deviceList) {
            this.deviceList = deviceList;
        }
    }

    /**
     * A non-static inner class: each instance carries a hidden reference to an enclosing
     * GetDeviceListRespBody, so plain Java code must write outer.new Device() to build one.
     */
    public class Device {
        /**
         * Either half stays null when its JSON object is absent, so callers need a null check
         * before going deeper.
         */
        private BaseInfo baseInfo;
        private ExtendedInfo extendedInfo;

        public BaseInfo getBaseInfo() {
            return baseInfo;
        }

        public void setBaseInfo(BaseInfo baseInfo) {
            this.baseInfo = baseInfo;
        }

        public ExtendedInfo getExtendedInfo() {
            return extendedInfo;
        }

        public void setExtendedInfo(ExtendedInfo extendedInfo) {
            this.extendedInfo = extendedInfo;
        }

        /**
         * Concatenation calls the nested toString methods and prints the text null for a missing
         * half.
         */
        @Override
        public String toString() {
            return "Device{" +
                    "baseInfo=" + baseInfo +
                    ", extendedInfo=" + extendedInfo +
                    '}';
        }
    }

    /**
     * Inner class like Device, so building one in Java also needs an enclosing response instance.
     */
    public class BaseInfo {

        private String deviceId;
        /**
         * deviceName and devName are separate fields decoded from separate keys, and nothing in
         * this class keeps them in step.
         */
        private String deviceName;
        private String devName;
        private String deviceType;
        private String familyId;
        private String ownerId;
        private String wifiType;
        /**
         * Gson binds fields, not accessors, so the JSON key is isOnline even though the accessors
         * are isOnline() and setOnline(). A missing key leaves false.
         */
        private boolean isOnline;
        /**
         * Both nested objects stay null when the response omits them.
         */
        private Permission permission;
        private OwnerInfo ownerInfo;

        private String deviceRoleType;
        private String deviceRole;
        private String parentsDeviceId;
        private String[] subDeviceIds;
        /**
         * Kept as raw text. This class never parses it into a time value.
         */
        private String bindTime;
        private String deviceNetType;
        private String deviceGroupId;
        private String deviceGroupType;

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

        public String getDevName() {
            return devName;
        }

        public void setDevName(String devName) {
            this.devName = devName;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public String getFamilyId() {
            return familyId;
        }

        public void setFamilyId(String familyId) {
            this.familyId = familyId;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public String getWifiType() {
            return wifiType;
        }

        public void setWifiType(String wifiType) {
            this.wifiType = wifiType;
        }

        public boolean isOnline() {
            return isOnline;
        }

        public void setOnline(boolean online) {
            isOnline = online;
        }

        public Permission getPermission() {
            return permission;
        }

        public void setPermission(Permission permission) {
            this.permission = permission;
        }

        public OwnerInfo getOwnerInfo() {
            return ownerInfo;
        }

        public void setOwnerInfo(OwnerInfo ownerInfo) {
            this.ownerInfo = ownerInfo;
        }

        public String getDeviceRoleType() {
            return deviceRoleType;
        }

        public void setDeviceRoleType(String deviceRoleType) {
            this.deviceRoleType = deviceRoleType;
        }

        public String getDeviceRole() {
            return deviceRole;
        }

        public void setDeviceRole(String deviceRole) {
            this.deviceRole = deviceRole;
        }

        public String getParentsDeviceId() {
            return parentsDeviceId;
        }

        public void setParentsDeviceId(String parentsDeviceId) {
            this.parentsDeviceId = parentsDeviceId;
        }

        public String[] getSubDeviceIds() {
            return new String[0];
        }

        public void setSubDeviceIds(String[] subDeviceIds) {
            this.subDeviceIds = subDeviceIds;
        }

        public String getBindTime() {
            return bindTime;
        }

        public void setBindTime(String bindTime) {
            this.bindTime = bindTime;
        }

        public String getDeviceNetType() {
            return deviceNetType;
        }

        public void setDeviceNetType(String deviceNetType) {
            this.deviceNetType = deviceNetType;
        }

        public String getDeviceGroupId() {
            return deviceGroupId;
        }

        public void setDeviceGroupId(String deviceGroupId) {
            this.deviceGroupId = deviceGroupId;
        }

        public String getDeviceGroupType() {
            return deviceGroupType;
        }

        public void setDeviceGroupType(String deviceGroupType) {
            this.deviceGroupType = deviceGroupType;
        }

        /**
         * Prints only part of the record: wifiType, permission, the role fields, parentsDeviceId,
         * subDeviceIds and the group fields are left out. ownerInfo prints through
         * OwnerInfo.toString.
         */
        @Override
        public String toString() {
            return "BaseInfo{" +
                    "deviceId=" + deviceId +
                    ", deviceName=" + deviceName +
                    ", devName=" + devName +
                    ", deviceType=" + deviceType +
                    ", familyId=" + familyId +
                    ", ownerId=" + ownerId +
                    ", isOnline=" + isOnline +
                    ", ownerInfo=" + ownerInfo +
                    ", bindTime='" + bindTime +
                    ", deviceNetType='" + deviceNetType +
                    '}';
        }
    }

    /**
     * Groups the Auth flags with an authType string. It has no toString, so concatenating it
     * prints only the default Object form of class name and hash.
     */
    public class Permission {
        private Auth auth;
        private String authType;

        public Auth getAuth() {
            return auth;
        }

        public void setAuth(Auth auth) {
            this.auth = auth;
        }

        public String getAuthType() {
            return authType;
        }

        public void setAuthType(String authType) {
            this.authType = authType;
        }
    }

    public class Auth {
        /**
         * Each flag is a primitive, so a key missing from the JSON reads as false and cannot be
         * told apart from an explicit false.
         */
        private boolean control;
        /**
         * Gson fills this from the JSON key set. The accessors follow the boolean bean pattern as
         * isSet and setSet.
         */
        private boolean set;
        private boolean view;

        public boolean isControl() {
            return control;
        }

        public void setControl(boolean control) {
            this.control = control;
        }

        public boolean isSet() {
            return set;
        }

        public void setSet(boolean set) {
            this.set = set;
        }

        public boolean isView() {
            return view;
        }

        public void setView(boolean view) {
            this.view = view;
        }
    }

    /**
     * All three identifiers are decoded by key name and stay null when the owner object lacks
     * them.
     */
    public class OwnerInfo {
        private String userId;
        private String mobile;
        private String ucUserId;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUcUserId() {
            return ucUserId;
        }

        public void setUcUserId(String ucUserId) {
            this.ucUserId = ucUserId;
        }

        /**
         * Prints every field, mobile included, so any BaseInfo or Device string also carries the
         * owner's mobile value.
         */
        @Override
        public String toString() {
            return "OwnerInfo{" +
                    "userId=" + userId +
                    ", mobile=" + mobile +
                    ", ucUserId=" + ucUserId +
                    '}';
        }
    }

    /**
     * String fields stay null and int fields stay 0 when their keys are missing from the JSON.
     * Gson also accepts JSON numbers or booleans for the string fields and stores their text form,
     * for example 1 becomes "1".
     */
    public class ExtendedInfo {

        private String brand;
        private String apptypeName;
        private String apptypeCode;
        private String barcode;
        private String room;
        private String roomId;
        private String model;
        private String prodNo;
        private String imageAddr1;
        private String imageAddr2;
        private String bindType;
        private String categoryGrouping;
        private String accessType;
        private String configType;

        private String comunicationMode;

        private String devFloorId;
        /**
         * Stored as text, so ordering by it without parsing compares strings: "10" sorts before
         * "9".
         */
        private String devFloorOrderId;
        private String devFloorName;

        private String apptypeIcon;
        private String noKeepAlive;
        private String twoGroupingName;
        private String cardPageImg;
        private String cardPageIcon;
        /**
         * These int fields accept JSON numbers, and Gson's reader also parses a quoted number such
         * as "3". A fractional value like 2.5 or a non-numeric string makes decoding of the whole
         * body fail.
         */
        private int largeCardSort;
        private int smallCardSort;
        private int cardSort;
        private int cardStatus;
        private String aggregationParentId;
        /**
         * An int rather than a boolean, so the JSON must carry a number here. A JSON true or false
         * fails to decode as int.
         */
        private int supportAggregationFlag;
        private String deviceAggregateType;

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

        public String getApptypeCode() {
            return apptypeCode;
        }

        public void setApptypeCode(String apptypeCode) {
            this.apptypeCode = apptypeCode;
        }

        public String getBarcode() {
            return "";
        }

        public void setBarcode(String barcode) {
            this.barcode = barcode;
        }

        public String getRoom() {
            return room;
        }

        public void setRoom(String room) {
            this.room = room;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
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

        public String getImageAddr2() {
            return "";
        }

        public void setImageAddr2(String imageAddr2) {
            this.imageAddr2 = imageAddr2;
        }

        public String getBindType() {
            return bindType;
        }

        public void setBindType(String bindType) {
            this.bindType = bindType;
        }

        public String getCategoryGrouping() {
            return categoryGrouping;
        }

        public void setCategoryGrouping(String categoryGrouping) {
            this.categoryGrouping = categoryGrouping;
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

        public String getComunicationMode() {
            return comunicationMode;
        }

        public void setComunicationMode(String comunicationMode) {
            this.comunicationMode = comunicationMode;
        }

        public String getDevFloorId() {
            return devFloorId;
        }

        public void setDevFloorId(String devFloorId) {
            this.devFloorId = devFloorId;
        }

        public String getDevFloorOrderId() {
            return devFloorOrderId;
        }

        public void setDevFloorOrderId(String devFloorOrderId) {
            this.devFloorOrderId = devFloorOrderId;
        }

        public String getDevFloorName() {
            return devFloorName;
        }

        public void setDevFloorName(String devFloorName) {
            this.devFloorName = devFloorName;
        }

        public String getApptypeIcon() {
            return apptypeIcon;
        }

        public void setApptypeIcon(String apptypeIcon) {
            this.apptypeIcon = apptypeIcon;
        }

        public String getNoKeepAlive() {
            return noKeepAlive;
        }

        public void setNoKeepAlive(String noKeepAlive) {
            this.noKeepAlive = noKeepAlive;
        }

        public String getTwoGroupingName() {
            return twoGroupingName;
        }

        public void setTwoGroupingName(String twoGroupingName) {
            this.twoGroupingName = twoGroupingName;
        }

        public String getCardPageIcon() {
            return "";
        }

        public void setCardPageIcon(String cardPageIcon) {
            this.cardPageIcon = cardPageIcon;
        }

        public String getCardPageImg() {
            return cardPageImg;
        }

        public void setCardPageImg(String cardPageImg) {
            this.cardPageImg = cardPageImg;
        }

        public int getLargeCardSort() {
            return largeCardSort;
        }

        /**
         * Setters store any int as given, negatives included, with no range check.
         */
        public void setLargeCardSort(int largeCardSort) {
            this.largeCardSort = largeCardSort;
        }

        public int getSmallCardSort() {
            return smallCardSort;
        }

        public void setSmallCardSort(int smallCardSort) {
            this.smallCardSort = smallCardSort;
        }

        public int getCardSort() {
            return cardSort;
        }

        public void setCardSort(int cardSort) {
            this.cardSort = cardSort;
        }

        public int getCardStatus() {
            return cardStatus;
        }

        public void setCardStatus(int cardStatus) {
            this.cardStatus = cardStatus;
        }

        /**
         * Read straight from the field and null when the key is absent, as with the other string
         * getters here.
         */
        public String getAggregationParentId() {
            return aggregationParentId;
        }

        public void setAggregationParentId(String aggregationParentId) {
            this.aggregationParentId = aggregationParentId;
        }

        public int getSupportAggregationFlag() {
            return supportAggregationFlag;
        }

        public void setSupportAggregationFlag(int supportAggregationFlag) {
            this.supportAggregationFlag = supportAggregationFlag;
        }

        public String getDeviceAggregateType() {
            return deviceAggregateType;
        }

        public void setDeviceAggregateType(String deviceAggregateType) {
            this.deviceAggregateType = deviceAggregateType;
        }

        /**
         * Prints most fields but leaves out apptypeCode, barcode, imageAddr1, imageAddr2,
         * accessType, configType and apptypeIcon. A null string field prints as the text null.
         */
        @Override
        public String toString() {
            return "ExtendedInfo{" +
                    "brand=" + brand +
                    ", apptypeName=" + apptypeName +
                    ", room='" + room +
                    ", roomId='" + roomId +
                    ", model='" + model +
                    ", prodNo='" + prodNo +
                    ", bindType='" + bindType +
                    ", comunicationMode=" + comunicationMode +
                    ", devFloorId=" + devFloorId +
                    ", devFloorOrderId=" + devFloorOrderId +
                    ", devFloorName='" + devFloorName +
                    ", noKeepAlive=" + noKeepAlive +
                    ", categoryGrouping=" + categoryGrouping +
                    ", twoGroupingName=" + twoGroupingName +
                    ", cardPageImg=" + cardPageImg +
                    ", cardPageIcon=" + cardPageIcon +
                    ", largeCardSort=" + largeCardSort +
                    ", smallCardSort=" + smallCardSort +
                    ", cardSort=" + cardSort +
                    ", cardStatus=" + cardStatus +
                    ", aggregationParentId=" + aggregationParentId +
                    ", supportAggregationFlag=" + supportAggregationFlag +
                    ", deviceAggregateType=" + deviceAggregateType +
                    '}';
        }
    }

}

/*
 * Flat model of one device for the H5 layer. It combines identity and type data, online state,
 * binding details, floor placement, the room, the owner and permissions. The nested
 * PermissionDetail, AuthDetail and OwnerDetail types group the permission and owner parts and are
 * reached through the permission and ownerInfo fields, while room reuses RoomInfo. Every setter is
 * a plain assignment with no checks, so objects and nulls are stored by reference as given.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model.h5;

import com.galdarix.uhome.uplus.plugin.upfamily.model.RoomInfo;

public class DeviceInfoModel {

    private String apptypeName;
    private String brand;
    private String deviceId;//设备ID
    private String deviceName;//设备名称
    private String deviceType;//设备类型
    private String deviceRole;//设备角色
    private String deviceRoleType;//设备角色类型
    private String imageAddr1;//图片地址
    private String imageAddr2;//图片地址
    /**
     * The field is named isOnline but its setter is setOnline; being a primitive, it reads false
     * until set.
     */
    private boolean isOnline;//是否在线
    private String model;
    private String wifiType;
    private String prodNo;
    private String bindType;
    private String bindTime;
    private String comunicationMode;//设备的连接模式
    /**
     * Holds the caller's RoomInfo by reference, so later changes to that object show through here.
     */
    private RoomInfo room;//房间
    /**
     * ownerId is set independently of ownerInfo's userId, and nothing keeps the two in step.
     */
    private String ownerId;//主人ID
    private OwnerDetail ownerInfo;//主人信息
    private PermissionDetail permission;//权限列表
    /**
     * Floor id, order id and name are three separate strings, and setting one does not touch the
     * others.
     */
    private String devFloorId;
    private String devFloorOrderId;
    private String devFloorName;
    private String deviceNetType;
    /**
     * Primitive int, so it stays 0 until setNoKeepAlive is called.
     */
    private int noKeepAlive;

    public void setApptypeName(String apptypeName) {
        this.apptypeName = apptypeName;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceRole(String deviceRole) {
        this.deviceRole = deviceRole;
    }

    public void setDeviceRoleType(String deviceRoleType) {
        this.deviceRoleType = deviceRoleType;
    }

    public void setImageAddr1(String imageAddr1) {
        this.imageAddr1 = imageAddr1;
    }

    public void setImageAddr2(String imageAddr2) {
        this.imageAddr2 = imageAddr2;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public void setComunicationMode(String comunicationMode) {
        this.comunicationMode = comunicationMode;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerInfo(OwnerDetail ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    public void setPermission(PermissionDetail permission) {
        this.permission = permission;
    }

    public void setRoom(RoomInfo room) {
        this.room = room;
    }

    public void setDevFloorId(String devFloorId) {
        this.devFloorId = devFloorId;
    }

    public void setDevFloorOrderId(String devFloorOrderId) {
        this.devFloorOrderId = devFloorOrderId;
    }

    public void setDevFloorName(String devFloorName) {
        this.devFloorName = devFloorName;
    }

    public void setDeviceNetType(String deviceNetType) {
        this.deviceNetType = deviceNetType;
    }

    public void setNoKeepAlive(int noKeepAlive) {
        this.noKeepAlive = noKeepAlive;
    }

    /**
     * Pairs an authType string with the AuthDetail flags; auth stays null if never set.
     */
    public static class PermissionDetail {

        private String authType;
        private AuthDetail auth;

        public void setAuthType(String authType) {
            this.authType = authType;
        }

        public void setAuth(AuthDetail auth) {
            this.auth = auth;
        }
    }

    /**
     * Three independent primitive flags, so a new AuthDetail has control, set and view all false
     * until the setters run.
     */
    public static class AuthDetail {

        private boolean control;
        private boolean set;
        private boolean view;


        public void setControl(boolean control) {
            this.control = control;
        }

        public void setSet(boolean set) {
            this.set = set;
        }

        public void setView(boolean view) {
            this.view = view;
        }
    }


    /**
     * Owner identity as a user id plus mobile number, attached to the device through setOwnerInfo.
     */
    public static class OwnerDetail {

        private String userId;
        private String mobile;

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

}

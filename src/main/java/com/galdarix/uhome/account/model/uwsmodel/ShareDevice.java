/*
 * Carries one shared-device record mapped from JSON by @JSONField: the device's family id, brief
 * device info, name, owners, the user it is shared with, and a Permission object. Every accessor
 * stores or returns the field as is, with no checks, so any field may be null after parsing.
 */
package com.galdarix.uhome.account.model.uwsmodel;

import com.galdarix.library.json.annotation.JSONField;

public class ShareDevice {
    @JSONField(name = "devFamilyId")
    private String devFamilyId;
    @JSONField(name = "devInfo")
    private DeviceBriefInfo devInfo;
    @JSONField(name = "devName")
    private String devName;
    /**
     * Owners are an array while devShareUser is a single UserBriefInfo; the getter and setter hand
     * over the array reference itself, so a caller that changes an element changes this record.
     */
    @JSONField(name = "devOwner")
    private UserBriefInfo[] devOwner;
    @JSONField(name = "devShareUser")
    private UserBriefInfo devShareUser;
    @JSONField(name = "permission")
    private Permission permission;

    public DeviceBriefInfo getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(DeviceBriefInfo devInfo) {
        this.devInfo = devInfo;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public UserBriefInfo getDevShareUser() {
        return devShareUser;
    }

    public void setDevShareUser(UserBriefInfo devShareUser) {
        this.devShareUser = devShareUser;
    }

    public String getDevFamilyId() {
        return devFamilyId;
    }

    public void setDevFamilyId(String devFamilyId) {
        this.devFamilyId = devFamilyId;
    }

    public UserBriefInfo[] getDevOwner() {
        return devOwner;
    }

    public void setDevOwner(UserBriefInfo[] devOwner) {
        this.devOwner = devOwner;
    }

    public Permission getPermission() {
        return permission;
    }

    public void setPermission(Permission permission) {
        this.permission = permission;
    }
}

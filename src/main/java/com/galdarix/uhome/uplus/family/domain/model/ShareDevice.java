/*
 * Plain mutable holder for a device shared into a family: its brief info, nickname, owning family
 * id, owner member and permission array, each exposed through a getter and setter with no
 * validation.
 */
package com.galdarix.uhome.uplus.family.domain.model;

/**
 * 共享设备简略信息
 */

public class ShareDevice {
    /**
     * 设备信息
     */
    private ShareDeviceBrief devInfo;

    /**
     * 设备昵称
     */
    private String devName;

    /**
     * 设备所属家庭id
     */
    private String devFamilyId;

    /**
     * 设备所有者
     */
    private Member devOwner;

    /**
     * The setter stores the caller's array itself and the getter returns that same reference, so
     * edits made on either side show up on the other. The field stays null until set.
     */
    private ShareDevicePerm[] permissions;

    public ShareDeviceBrief getShareDeviceBrief() {
        return devInfo;
    }

    public void setShareDeviceBrief(ShareDeviceBrief devInfo) {
        this.devInfo = devInfo;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevFamilyId() {
        return devFamilyId;
    }

    public void setDevFamilyId(String devFamilyId) {
        this.devFamilyId = devFamilyId;
    }

    public Member getDevOwner() {
        return devOwner;
    }

    public void setDevOwner(Member devOwner) {
        this.devOwner = devOwner;
    }

    public ShareDevicePerm[] getPermissions() {
        return permissions;
    }

    public void setPermissions(ShareDevicePerm[] permissions) {
        this.permissions = permissions;
    }
}

/*
 * Gathers one family for the H5 layer: ids, creation time, a location-change flag, the owner, the
 * family detail, and lists of floors, shared devices (as DeviceInfoModel) and members (as
 * H5MemberInfo). Setters assign references directly, so lists are not copied and later changes by
 * the caller remain visible here.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model.h5;

import com.galdarix.uhome.uplus.plugin.upfamily.model.FamilyDetail;
import com.galdarix.uhome.uplus.plugin.upfamily.model.FloorInfoModel;

import java.util.List;

public class H5FamilyModel {

    private String familyId;//家庭ID
    /**
     * familyOwner is the owner's id string, while owner holds the H5FamilyOwner object; they are
     * set separately and never checked against each other.
     */
    private String familyOwner;//家庭创建者ID
    private boolean locationChangeFlag;//家庭位置变更标志
    private String createTime;//创建时间
    private H5FamilyOwner owner;//家庭创建者信息
    /**
     * firstMember is set on its own, and nothing here adds it to members.
     */
    private H5MemberInfo firstMember;
    private FamilyDetail info;//家庭信息
    private List<FloorInfoModel> floorInfos;//楼层信息列表
    private List<DeviceInfoModel> sharedDevices;//共享设备列表
    private List<H5MemberInfo> members;//成员详情

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFirstMember(H5MemberInfo firstMember) {
        this.firstMember = firstMember;
    }

    public void setInfo(FamilyDetail info) {
        this.info = info;
    }

    public void setLocationChangeFlag(boolean locationChangeFlag) {
        this.locationChangeFlag = locationChangeFlag;
    }

    public void setMembers(List<H5MemberInfo> members) {
        this.members = members;
    }

    public void setOwner(H5FamilyOwner owner) {
        this.owner = owner;
    }

    public void setFloorInfos(List<FloorInfoModel> floorInfos) {
        this.floorInfos = floorInfos;
    }

    public void setSharedDevices(List<DeviceInfoModel> sharedDevices) {
        this.sharedDevices = sharedDevices;
    }

    public void setFamilyOwner(String familyOwner) {
        this.familyOwner = familyOwner;
    }
}

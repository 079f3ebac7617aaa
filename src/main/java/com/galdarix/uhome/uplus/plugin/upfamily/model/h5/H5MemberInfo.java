/*
 * Describes one member's place in a family for the H5 layer: role, display name, family id, join
 * time, a MemberDetail and a shared-device count. Setters store values unchanged.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model.h5;

import com.galdarix.uhome.uplus.plugin.upfamily.model.MemberDetail;

public class H5MemberInfo {

    private String memberRole;//成员类型
    private String memberName;//成员名称
    private String familyId;//家庭ID
    private MemberDetail memberInfo;//成员信息
    /**
     * Primitive int, so it reads 0 until set; nothing here derives it from any device list.
     */
    private int shareDeviceCount;//分享设备数量
    private String joinTime;//加入家庭时间

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public void setMemberInfo(MemberDetail memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setShareDeviceCount(int shareDeviceCount) {
        this.shareDeviceCount = shareDeviceCount;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setMemberRole(String memberRole) {
        this.memberRole = memberRole;
    }
}

/*
 * Read-only view of one family member: name, user info, role, join time and shared device count.
 */
package com.galdarix.uhome.uplus.foundation.family;

/**
 * 家庭中的一个成员: 在该家庭中的名称, 用户信息, 角色, 加入时间与共享设备数.
 */
public interface FamilyMember {
    String getMemberName();

    MemberInfo getMemberInfo();

    String getFamilyId();

    String getMemberRole();

    int getSharedDeviceCount();

    String getJoinTime();
}

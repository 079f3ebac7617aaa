/*
 * One member's record within a family; members are Comparable, so member lists can be sorted.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.family;

public interface FamilyMember extends Comparable<FamilyMember> {
    String getMemberName();
    MemberInfo getMemberInfo();
    String getFamilyId();
    int getSharedDeviceCount();
    String getJoinTime();
}

/*
 * Read-only view of a family's details: identity, position and location, owner and members, floors
 * with rooms, and counts. getDefaultFamily returns a boxed Boolean and the device count is a
 * String.
 */
package com.galdarix.uhome.uplus.foundation.family;

import java.util.List;

/**
 * 家庭详情.
 */
public interface FamilyInfo {
    String getAppId();

    String getFamilyId();

    String getFamilyName();

    String getFamilyPosition();

    boolean isLocationChangeFlag();

    FamilyLocation getFamilyLocation();

    Boolean getDefaultFamily();

    List<FamilyMember> getMemberList();

    FamilyMember getFirstMember();

    MemberInfo getOwner();

    String getOwnerId();

    String getCreateTime();

    List<FloorInfo> getFloorList();

    String getFamilyDeviceCount();
}

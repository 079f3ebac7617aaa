/*
 * Detail record of a family: name, location, owner and members, floors with their rooms, and
 * creation time.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.family;

import java.util.List;

public interface FamilyInfo {
    String getAppId();
    String getFamilyId();
    String getFamilyName();
    String getFamilyPosition();
    String getFamilyDeviceCount();
    boolean isLocationChangeFlag();
    FamilyLocation getFamilyLocation();

    /**
     * Boxed form of the default flag, which can therefore be null; isDefaultFamily gives the
     * primitive form.
     */
    Boolean getDefaultFamily();

    List<FamilyMember> getMemberList();

    FamilyMember getFirstMember();

    MemberInfo getOwner();

    String getOwnerId();

    String getCreateTime();

    List<FloorInfo> getFloorList();

    boolean isDefaultFamily();
}

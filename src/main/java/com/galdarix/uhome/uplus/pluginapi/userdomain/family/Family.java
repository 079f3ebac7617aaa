/*
 * One family of the user, exposing its owner, members, devices and a detail record. Only the
 * default-family flag is writable here.
 */
package com.galdarix.uhome.uplus.pluginapi.userdomain.family;

import com.galdarix.uhome.uplus.pluginapi.userdomain.device.Device;

import java.util.List;

public interface Family {
    boolean isDefaultFamily();

    void setDefaultFamily(boolean defaultFamily);

    MemberInfo getOwnerInfo();

    List<FamilyMember> getMemberList();

    String familyId();

    FamilyInfo getInfo();

    List<Device> getDeviceList();
}

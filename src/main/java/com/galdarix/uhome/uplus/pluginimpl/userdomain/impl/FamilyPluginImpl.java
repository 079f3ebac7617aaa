/*
 * Wraps a foundation-layer family entity as the plugin Family. Reads and the default-family setter
 * go straight to the wrapped entity, so setting the flag here changes the underlying family.
 * Nested info, owner, members and devices are converted through UserDomainTransformUtil on each
 * call.
 */
package com.galdarix.uhome.uplus.pluginimpl.userdomain.impl;

import com.galdarix.uhome.uplus.pluginapi.userdomain.device.Device;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.Family;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.FamilyInfo;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.FamilyMember;
import com.galdarix.uhome.uplus.pluginapi.userdomain.family.MemberInfo;
import com.galdarix.uhome.uplus.pluginimpl.userdomain.UserDomainTransformUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyPluginImpl implements Family {
    private com.galdarix.uhome.uplus.foundation.entity.Family family;

    public FamilyPluginImpl(com.galdarix.uhome.uplus.foundation.entity.Family originalFamily) {
        this.family = originalFamily;
    }

    @Override
    public FamilyInfo getInfo() {
        return UserDomainTransformUtil.transformToNewFamilyInfo(family.getInfo());
    }

    /**
     * The change is made on the wrapped entity; this wrapper keeps no copy of the flag.
     */
    @Override
    public void setDefaultFamily(boolean value) {
        family.setDefaultFamily(value);
    }

    @Override
    public boolean isDefaultFamily() {
        return family.isDefaultFamily();
    }

    @Override
    public String familyId() {
        return family.familyId();
    }

    @Override
    public List<FamilyMember> getMemberList() {
      List<FamilyMember> newFamilyMemberList = new ArrayList<FamilyMember>();
      List<com.galdarix.uhome.uplus.foundation.family.FamilyMember> familyMember = family.getMemberList();
      // A null member list yields an empty new list; otherwise members are converted one by one in
      // their original order.
      if(familyMember != null){
          for(com.galdarix.uhome.uplus.foundation.family.FamilyMember member : familyMember){
              newFamilyMemberList.add(UserDomainTransformUtil.transformToNewFamilyMember(member));
          }
      }
        return newFamilyMemberList;
    }

    @Override
    public MemberInfo getOwnerInfo() {
        return UserDomainTransformUtil.transformToNewMemberInfo(family.getOwnerInfo());
    }

    /**
     * Handling of a null device list is left to the conversion utility; unlike getMemberList, this
     * method makes no null check.
     */
    @Override
    public List<Device> getDeviceList() {
        return UserDomainTransformUtil.transformToNewDeviceList(family.getDeviceList());
    }

}
